// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 登录前设置的用户配置（各种监听）
 */
public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connListener;

    public TIMUserConfig() {
    }

    /** 复制另一份配置的监听 */
    public TIMUserConfig(TIMUserConfig config) {
        if (config != null) {
            userStatusListener = config.userStatusListener;
            connListener = config.connListener;
        }
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connListener = listener;
        return this;
    }

    public TIMConnListener getConnectionListener() {
        return connListener;
    }
}
