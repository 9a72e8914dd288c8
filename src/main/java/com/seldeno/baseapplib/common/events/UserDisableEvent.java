/*
 * Event whose string type tells receivers which of the two account-loss cases occurred.
 */
package com.seldeno.baseapplib.common.events;

/**
 * 账号被禁用（"UserDisable"）或在别处登录（"SingleSignOn"）。
 */
public class UserDisableEvent {
    private String type;

    public UserDisableEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
