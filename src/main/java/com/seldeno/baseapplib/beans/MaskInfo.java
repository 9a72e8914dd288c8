/*
 * Plain holder for one mask entry's reply count, burn time and user id, with getters and setters
 * only; the ints default to 0 and userId to null.
 */
package com.seldeno.baseapplib.beans;

public class MaskInfo {
    /**
     * 消费/查看的人数
     */
    private int replyCount;
    /**
     * 销毁时间(回复/点赞后几天销毁)
     */
    private int burnTime;
    private String userId;

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getBurnTime() {
        return burnTime;
    }

    public void setBurnTime(int burnTime) {
        this.burnTime = burnTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
