package com.seldeno.baseapplib.common.events;

/**
 * 多种内容切换刷新事件
 */
public class MultiContentRefreshEvent {
}
