// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by com.tencent.imsdk.ImLocalStore; no network.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.ImLocalStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;

/**
 * 会话列表和删除会话
 */
public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt();

    private TIMManagerExt() {
    }

    public static TIMManagerExt getInstance() {
        return instance;
    }

    /** 有消息的会话，最近的在前 */
    public List<TIMConversation> getConversationList() {
        return ImLocalStore.conversationList();
    }

    /** 删除会话，保留本地消息 */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return ImLocalStore.deleteConversation(type, peer, false);
    }

    /** 删除会话及其本地消息 */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return ImLocalStore.deleteConversation(type, peer, true);
    }
}
