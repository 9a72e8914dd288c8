/* Stands in for com.pili.pldroid.player.AVOptions of the Pili (Qiniu) PLDroidPlayer SDK, which is not served here. */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放参数：键值对。替身只读取 KEY_LIVE_STREAMING 和 KEY_START_ON_PREPARED，其它键只保存。
 */
public class AVOptions {

    /** 1 为直播流：没有时长，不会自己播完 */
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    /** 1 为准备好后自动开始播放；0 或不设时要调用 start() */
    public static final String KEY_START_ON_PREPARED = "start-on-prepared";

    private final Map<String, Integer> mIntegers = new HashMap<>();

    public void setInteger(String key, int value) {
        mIntegers.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = mIntegers.get(key);
        return value == null ? defaultValue : value;
    }
}
