/*
 * Callbacks that KsyLiveStream uses to report init and push results, with StreamCode values as the
 * codes.
 */
package com.quaronia.streamlib.i;

import android.os.Bundle;

/**
 * 推流监听
 */
public interface StreamListener {

    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 初始化或连接失败
     */
    void onInitFailed(String message, int code);

    /**
     * 推流开始
     */
    void onPushSuccess();

    /**
     * 推流失败
     */
    void onPushFailed(String message, int code);

    void onPushEvent(Bundle bundle);
}
