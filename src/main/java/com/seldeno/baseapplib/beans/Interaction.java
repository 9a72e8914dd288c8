/*
 * Reward-task or bid record shown as a child row under its stream in the expandable interaction
 * list, since getItemType always returns 1. Everything is read-only except status, which setStatus
 * changes in place, and getStatusStr turns that status into a label.
 */
package com.seldeno.baseapplib.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldeno.baseapplib.beans.user.User;

/**
 * Description:直播互动（悬赏任务或投标）。在互动列表里是直播条目下的二级条目。
 */
public class Interaction implements MultiItemEntity {

    private String uuid;
    private String streamId;
    private String creator;             // 发起人 id
    private User createUserInfo;
    private String description;
    private int price;
    /**
     * 0 待确认 1 已确认 其他为已拒绝
     */
    private int status;

    public String getUuid() {
        return uuid;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getCreator() {
        return creator;
    }

    public User getCreateUserInfo() {
        return createUserInfo;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusStr() {
        // Nested ternary checks 0 first, then 1; for example, status 1 skips the first branch and
        // returns the confirmed label.
        return status == 0 ? "待确认" : status == 1 ? "已确认" : "已拒绝";
    }

    /**
     * 互动列表中的二级条目（InteractionExpandAdapter.TYPE_LEVEL_1）
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
