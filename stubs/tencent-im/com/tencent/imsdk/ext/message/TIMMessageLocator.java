// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by com.tencent.imsdk.ImLocalStore; no network.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

/**
 * 定位一条消息（用于撤回通知）
 */
public class TIMMessageLocator {
    private final long msgUniqueId;
    private final TIMConversationType conversationType;
    private final String conversationId;

    TIMMessageLocator(long msgUniqueId, TIMConversationType conversationType, String conversationId) {
        this.msgUniqueId = msgUniqueId;
        this.conversationType = conversationType;
        this.conversationId = conversationId;
    }

    long getMsgUniqueId() {
        return msgUniqueId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationId() {
        return conversationId;
    }
}
