/*
 * Shared constants: a bundle key, the resolution types stored in StreamConfig, and the room type
 * values.
 */
package com.quaronia.streamlib.constants;

/**
 * 推流常量
 */
public class StreamConstants {
    /**
     * Key under which KsyLiveStream puts the slow frame-send figure, as a string, in the
     * weak-network bundle.
     */
    public static final String NET_STATUS_NET_SPEED = "NET_SPEED";

    public static final int VIDEO_RESOLUTION_TYPE_360_640 = 0x00;
    public static final int VIDEO_RESOLUTION_TYPE_540_960 = 0x01;
    public static final int VIDEO_RESOLUTION_TYPE_720_1280 = 0x02;

    /**
     * 视频流
     */
    public static final int ROOM_TYPE_STREAM = 1;
    /**
     * 视频回放
     */
    public static final int ROOM_TYPE_PLAYER = 2;

}
