/*
 * Base class for a single request: the constructor puts the URL, tag and headers on an OkHttp
 * Request.Builder. Subclasses supply the body and the method. generateRequest runs in a fixed
 * order: it builds the body, lets a subclass wrap it, then builds the Request. wrapWithProgress
 * offers a ready-made wrapper that reports upload progress to the callback on the main thread.
 */
package com.seldeno.commonlib.http.request;

import com.seldeno.commonlib.http.OkHttpUtils;
import com.seldeno.commonlib.http.callback.Callback;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一次请求的描述：由构建器填入 url、tag、参数、请求头和 id，子类给出请求体和方法。
 */
public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    /**
     * One builder per request object; the constructor sets the URL, tag and headers, and
     * buildRequest adds the method.
     */
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        // Checked after the fields are stored but before the builder is touched, so a null URL
        // fails here with a clear message.
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        builder.url(url).tag(tag);
        // Runs inside the base constructor, so it sees only the fields set above, not those a
        // subclass sets after super().
        appendHeaders();
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    /**
     * 子类可以把请求体包一层（例如统计上传进度），默认原样返回。
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, Callback callback) {
        return requestBody;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest(Callback callback) {
        // The body is built here, not in the constructor, so a subclass's buildRequestBody can use
        // fields its own constructor set after super().
        RequestBody requestBody = buildRequestBody();
        RequestBody wrappedRequestBody = wrapRequestBody(requestBody, callback);
        return buildRequest(wrappedRequestBody);
    }

    protected void appendHeaders() {
        // Null or empty headers leave the builder's headers untouched.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headerBuilder.add(entry.getKey(), entry.getValue());
        }
        // Sets the builder's whole header list at once from the map.
        builder.headers(headerBuilder.build());
    }

    public int getId() {
        return id;
    }

    /**
     * 上传进度包装：把请求体写出的字节数换成比例，切到主线程交给 callback.inProgress。
     */
    protected RequestBody wrapWithProgress(RequestBody requestBody, final Callback callback) {
        // Without a callback or a body there is nothing to report, so the body is returned
        // unwrapped.
        if (callback == null || requestBody == null) {
            return requestBody;
        }
        return new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(final long bytesWritten, final long contentLength) {
                // Progress arrives on the thread writing the body; each report is posted to the
                // main thread through the OkHttpUtils singleton.
                OkHttpUtils.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // An unknown or zero length gives progress 0. Example: 512 of 2048 bytes
                        // gives 0.25.
                        callback.inProgress(contentLength > 0 ? bytesWritten * 1.0f / contentLength : 0f, contentLength, id);
                    }
                });
            }
        });
    }
}
