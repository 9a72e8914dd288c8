/*
 * Implements every StreamListener callback as an empty method, so a caller can subclass it and
 * override only the events it needs.
 */
package com.quaronia.streamlib.i;

import android.os.Bundle;

/**
 * 监听推流的适配器
 */
public class StreamListenerAdapter implements StreamListener {
    @Override
    public void onInitSuccess() {

    }

    @Override
    public void onInitFailed(String message, int code) {

    }

    @Override
    public void onPushSuccess() {

    }

    @Override
    public void onPushFailed(String message, int code) {

    }

    @Override
    public void onPushEvent(Bundle bundle) {

    }
}
