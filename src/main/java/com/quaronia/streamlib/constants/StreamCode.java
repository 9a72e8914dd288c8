/*
 * Status codes passed to StreamListener and NetworkStatusListener: 99 and 100 mark success, the
 * negative values mark failures, and the small positive values name further error kinds.
 */
package com.quaronia.streamlib.constants;

/**
 * 推流状态码
 */
public class StreamCode {
    public static final int INIT_SUCCESS = 99;

    public static final int RTMP_PUSH_SUCCESS = 100;

    public static final int INIT_FAILED = -98;
    /**
     * KsyLiveStream sends INIT_FAILED_RETRY while a retry is still expected, and INIT_FAILED once
     * restartStream has run three times.
     */
    public static final int INIT_FAILED_RETRY = -99;
    public static final int RTMP_PUSH_FAILED = -100;

    public static final int RTMP_NETWORK_WEAK = -101;
    public static final int RTMP_NETWORK_CHANGED = -102;
    public static final int RTMP_NETWORK_DISCOUNECTED = -103;

    public static final int SOCKET_ERROR = 2; //socket解析错误
    public static final int IO_ERROR = 3; //IO错误
    public static final int ARGS_INVALID_ERROR = 4; //参数错误，rtmp_url填写错误
    public static final int RTMP_STATE_ERROR = 5; //其他rtmp状态错误
}
