// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by com.tencent.imsdk.ImLocalStore; no network.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * 会话的扩展操作：取消息、未读数、已读上报、撤回、草稿
 */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** lastMsg 之前的至多 count 条消息，新的在前 */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        conversation.getMessage(count, lastMsg, cb);
    }

    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        conversation.getLocalMessage(count, lastMsg, cb);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    /** lastReadMsg 为 null 时全部标为已读，cb 可为 null */
    public void setReadMessage(TIMMessage lastReadMsg, TIMCallBack cb) {
        conversation.setReadMessage(lastReadMsg, cb);
    }

    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        conversation.revokeMessage(msg, cb);
    }

    public void setDraft(TIMMessageDraft draft) {
        conversation.setDraft(draft);
    }

    public TIMMessageDraft getDraft() {
        return conversation.getDraft();
    }

    public boolean hasDraft() {
        return conversation.hasDraft();
    }

    public void deleteLocalMessage(TIMCallBack cb) {
        conversation.deleteLocalMessage(cb);
    }

    public TIMMessage getLastMsg() {
        return conversation.getLastMsg();
    }
}
