// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话（单聊对方或群）。按时间顺序保存本会话的消息、草稿和已读位置
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** 单聊为对方帐号，群聊为群 id */
    public String getPeer() {
        return peer;
    }

    public String getGroupName() {
        return type == TIMConversationType.Group ? ImLocalStore.groupName(peer) : "";
    }

    /**
     * 发送消息：未登录时失败（6014）；否则保存到本会话，回调成功，再在主线程交给消息监听
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        // Unlike the real SDK, nothing is sent to a server. The message is stored here, and
        // success is reported at once on the caller's thread.
        if (!send(msg, cb)) return;
        synchronized (this) {
            messages.remove(msg);
            messages.add(msg);
        }
        if (cb != null) cb.onSuccess(msg);
        ImLocalStore.deliver(msg);
    }

    /**
     * 在线消息（如“正在输入”）：不保存，也没有其他在线的接收方
     */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        if (send(msg, cb) && cb != null) cb.onSuccess(msg);
    }

    private boolean send(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String user = ImLocalStore.loginUser;
        if (user == null) {
            msg.status = TIMMessageStatus.SendFail;
            if (cb != null) cb.onError(6014, "not logged in");
            return false;
        }
        msg.prepareElems();
        msg.conversation = this;
        msg.sender = user;
        msg.self = true;
        msg.read = true;
        // The time comes from the device clock in seconds, whereas the real SDK stamps messages
        // with server time.
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = TIMMessageStatus.SendSucc;
        return true;
    }

    /** 收到一条别人的消息（由 ImLocalStore.receive 调用） */
    synchronized void add(TIMMessage msg) {
        msg.conversation = this;
        messages.add(msg);
    }

    /**
     * 取 lastMsg 之前（不含）的至多 count 条消息，新的在前；lastMsg 为 null 时从最新一条开始
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (this) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            if (end < 0) end = messages.size();
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        cb.onSuccess(result);
    }

    /** 本地版与 getMessage 相同 */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        getMessage(count, lastMsg, cb);
    }

    /** 最新一条消息，没有时为 null */
    public synchronized TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.read) n++;
        }
        return n;
    }

    /**
     * 把 lastReadMsg 及之前的消息标为已读；lastReadMsg 为 null 时全部已读
     */
    public void setReadMessage(TIMMessage lastReadMsg, TIMCallBack cb) {
        synchronized (this) {
            int end = lastReadMsg == null ? messages.size() - 1 : messages.indexOf(lastReadMsg);
            for (int i = 0; i <= end; i++) {
                messages.get(i).read = true;
            }
        }
        if (cb != null) cb.onSuccess();
    }

    /**
     * 撤回自己发的一条消息：状态变为 HasRevoked，仍留在会话里
     */
    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        boolean found;
        synchronized (this) {
            found = messages.contains(msg);
        }
        if (cb == null) cb = ImLocalStore.NO_CALLBACK;
        if (!found) {
            cb.onError(6004, "message not found");
        } else if (!msg.isSelf()) {
            cb.onError(20016, "can only revoke own messages");
        } else {
            msg.status = TIMMessageStatus.HasRevoked;
            cb.onSuccess();
        }
    }

    /** 保存草稿，传 null 清除 */
    public synchronized void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public synchronized TIMMessageDraft getDraft() {
        return draft;
    }

    public synchronized boolean hasDraft() {
        return draft != null;
    }

    /** 删除本会话的全部本地消息 */
    public void deleteLocalMessage(TIMCallBack cb) {
        synchronized (this) {
            for (TIMMessage m : messages) {
                m.status = TIMMessageStatus.HasDeleted;
            }
            messages.clear();
        }
        if (cb != null) cb.onSuccess();
    }

    synchronized boolean removeMessage(TIMMessage msg) {
        return messages.remove(msg);
    }

    synchronized boolean isEmpty() {
        return messages.isEmpty();
    }
}
