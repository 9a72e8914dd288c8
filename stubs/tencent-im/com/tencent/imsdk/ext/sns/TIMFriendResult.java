// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by com.tencent.imsdk.ImLocalStore; no network.
package com.tencent.imsdk.ext.sns;

/**
 * 好友、黑名单操作对一个帐号的结果（方法名 getIdentifer 与腾讯 SDK 一致）
 */
public class TIMFriendResult {
    private final String identifier;

    public TIMFriendResult(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifer() {
        return identifier;
    }
}
