/*
 * Event pairing the source string of a role application message with its integer review status.
 */
package com.seldeno.baseapplib.common.events;

/**
 * 用户角色申请结果变化，type 为消息来源（如 "ApplyForPartner"、"ApplyEditor"），status 为审核状态。
 */
public class UserRoleChangeEvent {
    private String type;
    private int status;

    public UserRoleChangeEvent(String type, int status) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
