package com.seldeno.commonlib.http.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调。parseNetworkResponse 在 OkHttp 的线程里执行，其余方法都在主线程执行。
 *
 * @param <T> parseNetworkResponse 解析出的类型
 */
public abstract class Callback<T> {

    /**
     * 请求发出前，在调用 execute 的线程执行。
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * onResponse 或 onError 之后执行。
     */
    public void onAfter(int id) {
    }

    /**
     * 上传进度，progress 为 0~1 的比例，total 为请求体总字节数。
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * 返回 false 时不解析，转到 onError。默认只接受 2xx。
     */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * @param status 响应码；没有拿到响应时为 -1
     */
    public abstract void onError(Call call, Exception e, int id, int status);

    public abstract void onResponse(T response, int id);

    public static Callback CALLBACK_DEFAULT = new Callback() {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id, int status) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
