package com.seldeno.baseapplib.common.events;

/**
 * 有新的返利
 */
public class NewRebateEvent {
}
