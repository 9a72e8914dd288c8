package com.seldeno.baseapplib.common.events;

/**
 * 暂停推流
 */
public class StreamPauseEvent {
}
