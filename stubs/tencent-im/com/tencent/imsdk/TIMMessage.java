// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一条消息，由若干元素组成。发出或收到后才有会话、发送者和时间
 */
public class TIMMessage {
    private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

    private final List<TIMElem> elems = new ArrayList<>();
    private final long uniqueId = sNextId.incrementAndGet();
    TIMConversation conversation;
    String sender;
    boolean self;
    boolean read;
    /** 秒 */
    long timestamp = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    private int customInt;
    private String customStr = "";

    /**
     * @return 0 成功，其他为错误码
     */
    public int addElement(TIMElem elem) {
        if (elem == null) return 6017;
        elems.add(elem);
        return 0;
    }

    /** 下标越界时返回 null */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** 消息时间，秒 */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    /** 发送者资料，本地没有该用户资料时为 null */
    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : ImLocalStore.profiles.get(sender);
    }

    /** 群消息发送者的群成员资料，单聊为 null */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (conversation == null || conversation.getType() != TIMConversationType.Group) return null;
        return new TIMGroupMemberInfo(sender);
    }

    public String getMsgId() {
        return String.valueOf(uniqueId);
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        // Fixed at ReceiveAndNotify in this stub, whereas the real SDK reports the group's actual
        // receive option.
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public void setCustomInt(int value) {
        customInt = value;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomStr(String value) {
        customStr = value;
    }

    public String getCustomStr() {
        return customStr;
    }

    /**
     * 从本地会话中删除这条消息
     */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return conversation != null && conversation.removeMessage(this);
    }

    /** 发出时由会话调用 */
    void prepareElems() {
        for (TIMElem elem : elems) {
            elem.onSend();
        }
    }
}
