/*
 * Static shortcut that hands any event object to the process-wide default EventBus.
 */
package com.seldeno.commonlib.service;

import org.greenrobot.eventbus.EventBus;

/**
 * 通过默认的 EventBus 发送事件。
 */
public class EventHelper {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
