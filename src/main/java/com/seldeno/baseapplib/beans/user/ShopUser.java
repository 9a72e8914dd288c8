/*
 * Serializable shop record made of a uuid and a UserInfo profile, held in User's seller field.
 */
package com.seldeno.baseapplib.beans.user;

import java.io.Serializable;

public class ShopUser implements Serializable {
    /**
     * Changing this value makes previously serialized ShopUser data fail to deserialize.
     */
    private static final long serialVersionUID = -7226990356703977338L;

    private String uuid;
    private UserInfo profile;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    //会员个人信息
    public UserInfo getProfile() {
        // Never returns null: a missing profile yields a new UserInfo on each call, which is not
        // stored, so edits to it are discarded unless passed to setProfile.
        return profile == null ? new UserInfo() : profile;
    }

    public void setProfile(UserInfo profile) {
        this.profile = profile;
    }
}
