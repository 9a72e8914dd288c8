/*
 * Outgoing message bean carrying the target group id, the sender account and a list of chat
 * messages; it exposes only setters.
 */
package com.seldeno.zhiboapplib.bean;

import com.seldeno.baseapplib.beans.im.StreamChatMessage;

import java.util.List;

/**
 * Description:经服务端发到 IM 群的消息：群 id、发送者账号和消息体（TIMCustomElem 元素）
 */
public class MessageInfo {

    private String groupId;
    private String fromAccount;
    /**
     * A list, so one request can carry several elements.
     */
    private List<StreamChatMessage> msgBody;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setMsgBody(List<StreamChatMessage> msgBody) {
        this.msgBody = msgBody;
    }
}
