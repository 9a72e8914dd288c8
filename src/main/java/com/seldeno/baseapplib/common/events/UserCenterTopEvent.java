package com.seldeno.baseapplib.common.events;

/**
 * 个人中心一键置顶
 */
public class UserCenterTopEvent {
}
