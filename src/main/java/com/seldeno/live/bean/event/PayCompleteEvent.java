/*
 * Carries no data; the event's type alone is the signal.
 */
package com.seldeno.live.bean.event;

/**
 * 支付完成通知
 */
public class PayCompleteEvent {


    public PayCompleteEvent() {

    }
}
