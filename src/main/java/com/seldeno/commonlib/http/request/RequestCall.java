/*
 * Wraps one OkHttpRequest and turns it into an OkHttp Call on the shared client from OkHttpUtils.
 * execute builds the Request and the Call, notifies the callback through onBefore with the request
 * id, then hands itself to OkHttpUtils.execute. getCall is null until buildCall has run, and each
 * build replaces the previous Request and Call.
 */
package com.seldeno.commonlib.http.request;

import com.seldeno.commonlib.http.OkHttpUtils;
import com.seldeno.commonlib.http.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 由构建器得到的可执行请求：execute(Callback) 异步发出，结果回到主线程。
 */
public class RequestCall {
    private OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public Call buildCall(Callback callback) {
        request = okHttpRequest.generateRequest(callback);
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        return call;
    }

    public void execute(Callback callback) {
        buildCall(callback);
        if (callback != null) {
            callback.onBefore(request, okHttpRequest.getId());
        }
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public Call getCall() {
        return call;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }
}
