/*
 * Event id strings for reporting live-stream and playback errors.
 */
package com.seldeno.baseapplib.common.cons;

public class UmengCons {
    public static final String PLAY_STREAM_ERROR = "PLAY_STREAM_ERROR";
    public static final String PLAYBACK_ERROR = "PLAYBACK_ERROR";
}
