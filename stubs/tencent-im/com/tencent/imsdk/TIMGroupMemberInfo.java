// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 群成员资料
 */
public class TIMGroupMemberInfo {
    private String user = "";
    private String nameCard = "";

    public TIMGroupMemberInfo() {
    }

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    /** 群名片，没有时为空串 */
    public String getNameCard() {
        return nameCard;
    }
}
