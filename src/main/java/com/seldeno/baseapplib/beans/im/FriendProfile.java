/*
 * Read-only view over an SDK user profile that answers id, display name and avatar from it on each
 * call, keeping no copy of its fields.
 */
package com.seldeno.baseapplib.beans.im;

import android.text.TextUtils;

import com.tencent.imsdk.TIMUserProfile;

/**
 * IM好友的资料：名字优先用昵称，没有昵称时用 id。
 */
public class FriendProfile {

    private final TIMUserProfile profile;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    public String getIdentify() {
        return profile.getIdentifier();
    }

    public String getName() {
        // isEmpty treats both a null and an empty nickname as missing.
        if (!TextUtils.isEmpty(profile.getNickName())) {
            return profile.getNickName();
        }
        return getIdentify();
    }

    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }
}
