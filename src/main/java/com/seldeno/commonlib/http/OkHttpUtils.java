/*
 * Holds one shared OkHttpClient behind a lazily created singleton and hands out a request builder
 * for each HTTP method. A builder's build() produces a RequestCall, and execute enqueues that
 * call's OkHttp Call. On the OkHttp thread the response is checked and parsed, then the result is
 * posted through a main-looper Handler so onResponse or onError, followed by onAfter, run on the
 * main thread. cancelTag cancels queued and running calls in the client's dispatcher by request
 * tag.
 */
package com.seldeno.commonlib.http;

import android.os.Handler;
import android.os.Looper;

import com.seldeno.commonlib.http.builder.GetBuilder;
import com.seldeno.commonlib.http.builder.OtherRequestBuilder;
import com.seldeno.commonlib.http.builder.PostFileBuilder;
import com.seldeno.commonlib.http.builder.PostFormBuilder;
import com.seldeno.commonlib.http.builder.PostStringBuilder;
import com.seldeno.commonlib.http.callback.Callback;
import com.seldeno.commonlib.http.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络请求入口：持有唯一的 OkHttpClient，按方法给出请求构建器，异步执行请求，
 * 并把结果（解析后的对象或异常）通过主线程 Handler 交给 Callback。
 */
public class OkHttpUtils {

    /** 请求没有得到 HTTP 响应（断网、超时、取消）时交给 onError 的 status */
    public static final int STATUS_NO_RESPONSE = -1;

    /**
     * volatile so the double-checked locking in initClient publishes a fully constructed instance
     * to other threads.
     */
    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so every Runnable posted through runOnMain runs on the UI thread
     * whatever thread posts it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient) {
        // A null client, which is what getInstance passes, falls back to an OkHttpClient with
        // default settings.
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /**
     * 只有第一次调用生效，之后传入的 client 被忽略。
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // Double-checked locking: the unsynchronized read keeps later calls cheap, and the second
        // check inside the lock stops two threads from both creating an instance.
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return sInstance;
    }

    /**
     * 未调用 initClient 时使用默认配置的 OkHttpClient。
     */
    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder(METHOD.DELETE);
    }

    /**
     * 异步执行。非 2xx 响应（validateReponse 为 false）与解析异常都走 onError，
     * status 为响应码；没有响应时 status 为 STATUS_NO_RESPONSE。
     */
    public void execute(final RequestCall requestCall, Callback callback) {
        // A null callback is replaced by a no-op default, so the steps below never test for null.
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        final Callback finalCallback = callback;
        // The id is read once here and passed to every callback method, so callers can tell
        // concurrent requests apart.
        final int id = requestCall.getOkHttpRequest().getId();

        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, finalCallback, id, STATUS_NO_RESPONSE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call cancelled after its response arrived is still reported as a failure
                    // without a response, not parsed.
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled!"), finalCallback, id, STATUS_NO_RESPONSE);
                        return;
                    }
                    // Non-accepted responses report the HTTP code as status. Example: a 404 with
                    // the default check gives onError with status 404.
                    if (!finalCallback.validateReponse(response, id)) {
                        sendFailResultCallback(call, new IOException("request failed , reponse's code is : " + response.code()),
                                finalCallback, id, response.code());
                        return;
                    }
                    // Parsing runs on the OkHttp thread; only the parsed object is handed to the
                    // main thread.
                    sendSuccessResultCallback(finalCallback.parseNetworkResponse(response, id), finalCallback, id);
                } catch (Exception e) {
                    // Exceptions from validateReponse or parseNetworkResponse land here and are
                    // reported with the response code, not STATUS_NO_RESPONSE.
                    sendFailResultCallback(call, e, finalCallback, id, response.code());
                } finally {
                    // The body is closed on every path, including after parsing, so
                    // parseNetworkResponse must read all it needs before returning.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * 在主线程执行 r。
     */
    public void runOnMain(Runnable r) {
        mMainHandler.post(r);
    }

    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id, final int status) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // onAfter always follows onError in the same main-thread Runnable.
                callback.onError(call, e, id, status);
                callback.onAfter(id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
                callback.onAfter(id);
            }
        });
    }

    /**
     * 取消所有 tag 相同（equals）的排队中和执行中的请求。
     */
    public void cancelTag(Object tag) {
        // tag must be non-null, since equals is called on it. Queued calls are cancelled before
        // running ones.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Method names that OtherRequest compares with equals to choose the OkHttp builder call.
     */
    public static class METHOD {
        public static final String HEAD = "HEAD";
        public static final String DELETE = "DELETE";
    }
}
