// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 会话类型
 */
public enum TIMConversationType {
    Invalid, C2C, Group, System
}
