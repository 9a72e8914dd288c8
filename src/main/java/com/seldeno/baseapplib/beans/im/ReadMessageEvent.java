package com.seldeno.baseapplib.beans.im;

/**
 * 会话列表刷新或登录 IM 后发出，收到后重新统计未读消息数。
 */
public class ReadMessageEvent {
}
