// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 用户状态监听（被踢下线、票据过期）
 */
public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
