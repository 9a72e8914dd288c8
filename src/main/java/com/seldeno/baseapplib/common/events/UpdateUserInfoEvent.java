/*
 * Event asking receivers to reload user info; the no-arg constructor leaves type at 0.
 */
package com.seldeno.baseapplib.common.events;

/**
 * 用户信息已修改，接收方重新加载资料。type 为 1 时连同动态一起刷新。
 */
public class UpdateUserInfoEvent {
    private int type;

    public UpdateUserInfoEvent() {
    }

    public UpdateUserInfoEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
