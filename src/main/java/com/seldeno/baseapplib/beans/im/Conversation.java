/*
 * Abstract base for one entry in the conversation list. Subclasses supply the last message time
 * and summary, the unread count, read-all and the display name; this class holds the peer id, the
 * type, a cached name and two numbers set by the list. equals and hashCode combine id and type,
 * and compareTo puts the newest last message first.
 */
package com.seldeno.baseapplib.beans.im;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话列表里的一个会话。按最后一条消息的时间从新到旧排序；
 * identify 和类型相同即为同一个会话。回复次数和阅后即焚时间由列表另外查来后记在这里。
 */
public abstract class Conversation implements Comparable<Conversation> {

    /** 会话对方的 id（单聊为用户 id，群聊为群 id） */
    protected String identify;

    protected TIMConversationType type;

    protected String name;

    /** 聊天的回复次数 */
    private int replyCount;

    /** 阅后即焚时间（分钟），0 为不焚毁 */
    private int burnTime;

    /**
     * 最后一条消息的时间，单位秒；没有消息时为 0
     */
    public abstract long getLastMessageTime();

    /**
     * 最后一条消息是否已被自己读过
     */
    public abstract boolean isLastMessageRead();

    public abstract long getUnreadNum();

    /**
     * 把会话的消息全部设为已读
     */
    public abstract void readAllMessage();

    public abstract String getLastMessageSummary();

    public abstract String getName();

    public String getIdentify() {
        return identify;
    }

    public TIMConversationType getType() {
        return type;
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means two different subclasses are never equal, even with the same id
        // and type.
        if (o == null || getClass() != o.getClass()) return false;
        Conversation that = (Conversation) o;
        // A null identify equals nothing except the same object.
        return identify != null && identify.equals(that.identify) && type == that.type;
    }

    @Override
    public int hashCode() {
        int result = identify == null ? 0 : identify.hashCode();
        result = 31 * result + (type == null ? 0 : type.hashCode());
        return result;
    }

    /**
     * 最后消息较新的排在前面
     */
    @Override
    public int compareTo(Conversation another) {
        // The reversed subtraction gives descending order: with this at 100 s and another at 200 s
        // the gap is 100, so it returns 1 and this sorts after.
        long timeGap = another.getLastMessageTime() - getLastMessageTime();
        if (timeGap > 0) return 1;
        else if (timeGap < 0) return -1;
        return 0;
    }
}
