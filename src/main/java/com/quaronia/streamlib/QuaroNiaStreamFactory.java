/*
 * Hands out an IStream for the caller; getStreamPusher builds a fresh KsyLiveStream on each call,
 * which does nothing until its init is called.
 */
package com.quaronia.streamlib;

import com.quaronia.streamlib.i.IStream;
import com.quaronia.streamlib.impl.KsyLiveStream;

/**
 * 直播工厂类，目前无论传入哪种SDK都返回金山云推流实现
 */
public class QuaroNiaStreamFactory {
    public static final int QCLOUD_SDK = 0;
    public static final int QUARONIA_SDK = 1;
    public static final int YEASE_SDK = 2;
    public static final int KSY_SDK = 3;
    public static final int BAIDU_SDK = 4;

    public static IStream getStreamPusher(int sdkInt) {
        return new KsyLiveStream();
    }
}
