// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by com.tencent.imsdk.ImLocalStore; no network.
package com.tencent.imsdk.ext.group;

/**
 * 本地缓存的群信息
 */
public class TIMGroupCacheInfo {
    private final String groupId;
    private final String groupName;

    public TIMGroupCacheInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
