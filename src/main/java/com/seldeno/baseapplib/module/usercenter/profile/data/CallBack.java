/*
 * Receives either a request's result data or an error code and message.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

public interface CallBack<D> {

    void onSuccess(D data);
    void onError(int code, String msg);
}
