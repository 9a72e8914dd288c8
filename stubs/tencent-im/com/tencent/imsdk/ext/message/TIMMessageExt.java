// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by com.tencent.imsdk.ImLocalStore; no network.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息的扩展操作：已读状态、删除、定位、自定义整数
 */
public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /** 自己是否已读（自己发的消息总是已读） */
    public boolean isRead() {
        return message.isRead();
    }

    /** 从本地删除 */
    public boolean remove() {
        return message.remove();
    }

    public TIMMessageLocator getMessageLocator() {
        TIMConversation c = message.getConversation();
        return new TIMMessageLocator(message.getMsgUniqueId(), c == null ? null : c.getType(), c == null ? "" : c.getPeer());
    }

    /** 是否就是 locator 指向的那条消息 */
    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && locator.getMsgUniqueId() == message.getMsgUniqueId();
    }

    public void setCustomInt(int value) {
        message.setCustomInt(value);
    }

    public int getCustomInt() {
        return message.getCustomInt();
    }

    public void setCustomStr(String value) {
        message.setCustomStr(value);
    }

    public String getCustomStr() {
        return message.getCustomStr();
    }
}
