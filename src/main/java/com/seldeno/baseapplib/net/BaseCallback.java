/*
 * Request result hooks: an error code with a message, a parsed result, or an optional progress
 * report.
 */
package com.seldeno.baseapplib.net;

public abstract class BaseCallback<T> {
    public abstract void onError(final int errorCode, final String err);
    public abstract void onSuccess(T t);

    protected void inProgress(float progress, long total,int id) {};
}
