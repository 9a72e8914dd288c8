/*
 * Implements an OkHttp Interceptor that writes each request and its response to Logcat at debug
 * level under one tag. intercept logs the request, lets the chain proceed, then logs the response,
 * and returns either the original response or a copy with a fresh body. Bodies are printed only
 * when their media type counts as text, so file uploads and binary downloads are not read for
 * logging.
 */
package com.seldeno.commonlib.http.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 调试日志：打印请求的方法、url、请求头和文本请求体，以及响应的 url、状态码；
 * showResponse 为 true 时还打印文本响应体（读出后重新包一个同样内容的响应体返回）。
 */
public class LoggerInterceptor implements Interceptor {
    public static final String TAG = "OkHttpUtils";
    private String tag;
    private boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        // An empty or null tag falls back to "OkHttpUtils".
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        this.showResponse = showResponse;
        this.tag = tag;
    }

    public LoggerInterceptor(String tag) {
        this(tag, false);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logForRequest(request);
        // The request is logged before it is sent, so its log appears even when proceed throws.
        Response response = chain.proceed(request);
        return logForResponse(response);
    }

    private void logForRequest(Request request) {
        Log.d(tag, "========request'log=======");
        Log.d(tag, "method : " + request.method());
        Log.d(tag, "url : " + request.url());
        if (request.headers().size() > 0) {
            Log.d(tag, "headers : " + request.headers().toString());
        }
        RequestBody requestBody = request.body();
        // A body without a content type is not logged.
        if (requestBody != null && requestBody.contentType() != null) {
            MediaType mediaType = requestBody.contentType();
            Log.d(tag, "requestBody's contentType : " + mediaType);
            // Non-text bodies such as multipart uploads are not read, so large files are never
            // copied into memory for logging.
            if (isText(mediaType)) {
                Log.d(tag, "requestBody's content : " + bodyToString(requestBody));
            } else {
                Log.d(tag, "requestBody's content : maybe [file part] , too large too print , ignored!");
            }
        }
        Log.d(tag, "========request'log=======end");
    }

    private Response logForResponse(Response response) throws IOException {
        Log.d(tag, "========response'log=======");
        Log.d(tag, "url : " + response.request().url());
        Log.d(tag, "code : " + response.code());
        Log.d(tag, "protocol : " + response.protocol());
        if (!TextUtils.isEmpty(response.message())) {
            Log.d(tag, "message : " + response.message());
        }
        if (showResponse) {
            ResponseBody body = response.body();
            // The body is read only when showResponse is on and the content type is text-like.
            if (body != null && body.contentType() != null && isText(body.contentType())) {
                MediaType mediaType = body.contentType();
                // string() reads the whole body and consumes it, so the original response can no
                // longer be read after this.
                String resp = body.string();
                Log.d(tag, "responseBody's content : " + resp);
                Log.d(tag, "========response'log=======end");
                // A new body is built from the string already read so that later interceptors and
                // the caller can still read the content.
                return response.newBuilder().body(ResponseBody.create(mediaType, resp)).build();
            }
        }
        Log.d(tag, "========response'log=======end");
        return response;
    }

    private boolean isText(MediaType mediaType) {
        if ("text".equals(mediaType.type())) {
            return true;
        }
        String subtype = mediaType.subtype();
        return subtype.equals("json") || subtype.equals("xml") || subtype.equals("html")
                || subtype.equals("webviewhtml") || subtype.equals("x-www-form-urlencoded");
    }

    private String bodyToString(RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            // Writes the whole body into an in-memory buffer and decodes it as UTF-8.
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "something error when show requestBody.";
        }
    }
}
