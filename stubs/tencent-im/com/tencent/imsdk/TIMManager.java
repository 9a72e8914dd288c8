// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * IM 入口：登录、登出、取会话、注册消息监听
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /** 登录前设置监听等用户配置 */
    public void setUserConfig(TIMUserConfig config) {
        ImLocalStore.userConfig = config;
    }

    public TIMUserConfig getUserConfig() {
        return ImLocalStore.userConfig;
    }

    /**
     * 登录：帐号为空时失败（6017），否则记下登录用户，通知连接监听后回调成功
     */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        // Any non-empty identifier logs in at once, and the callback runs before login returns;
        // userSig is ignored here, while the real SDK checks it with the server and answers
        // asynchronously.
        if (identifier == null || identifier.isEmpty()) {
            cb.onError(6017, "invalid identifier");
            return;
        }
        ImLocalStore.loginUser = identifier;
        ImLocalStore.profile(identifier);
        TIMUserConfig config = ImLocalStore.userConfig;
        if (config != null && config.getConnectionListener() != null) {
            config.getConnectionListener().onConnected();
        }
        cb.onSuccess();
    }

    public void logout(TIMCallBack cb) {
        ImLocalStore.loginUser = null;
        if (cb != null) cb.onSuccess();
    }

    /** 当前登录帐号，未登录时为空串 */
    public String getLoginUser() {
        String user = ImLocalStore.loginUser;
        return user == null ? "" : user;
    }

    /**
     * 取会话，同一类型和对方总是同一个对象
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return ImLocalStore.conversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!ImLocalStore.listeners.contains(listener)) ImLocalStore.listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        ImLocalStore.listeners.remove(listener);
    }
}
