// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 连接状态监听
 */
public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
