/*
 * Conversation backed by an SDK TIMConversation. Peer id and type are copied from it at
 * construction, and unread count and read-all go through TIMConversationExt on each call. Time,
 * read flag and summary come from the Message the list sets. With no last message the time is 0,
 * the read flag false and the summary empty, so such a conversation sorts after any with a
 * message.
 */
package com.seldeno.baseapplib.beans.im;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.utils.ImUtil;

/**
 * 单聊/群聊会话：包着 SDK 的会话，另记下最后一条消息（由列表在收到消息时设置）。
 */
public class NormalConversation extends Conversation {

    private final TIMConversation conversation;

    private Message lastMessage;

    public NormalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    @Override
    public TIMConversationType getType() {
        // Reads the type live from the SDK conversation rather than from the field copied at
        // construction.
        return conversation.getType();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    @Override
    public long getLastMessageTime() {
        if (lastMessage == null) return 0;
        return lastMessage.getMessage().timestamp();
    }

    @Override
    public boolean isLastMessageRead() {
        if (lastMessage == null) return false;
        return ImUtil.isMessageReadBySelf(lastMessage.getMessage(), new TIMMessageExt(lastMessage.getMessage()));
    }

    @Override
    public long getUnreadNum() {
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    @Override
    public String getLastMessageSummary() {
        if (lastMessage == null) return "";
        return lastMessage.getSummary();
    }

    /**
     * 群聊用群名，单聊用好友资料里的名字；都没有时用 id
     */
    @Override
    public String getName() {
        // The name is recomputed on each call and stored in the inherited field; for example, a
        // group with no recorded name, or a single chat with no friend profile, shows its id.
        if (type == TIMConversationType.Group) {
            name = GroupInfo.getInstance().getGroupName(identify);
            if (name.equals("")) name = identify;
        } else {
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
            name = profile == null ? identify : profile.getName();
        }
        return name;
    }
}
