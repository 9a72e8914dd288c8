/*
 * Describes one live-room user as mapped from message JSON. Two flags are derived rather than
 * stored: VIP from the int isVip, and the "0003" role from the roles list.
 */
package com.seldeno.baseapplib.beans.im;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.user.UserRole;

import java.util.List;

/**
 * 直播间里的用户：主播、观众、聊天消息的发送者。isVip 为 1 表示 VIP。
 */
public class StreamPushUser {

    private String uuid;
    private String avatar;
    private String nickname;
    private int isVip;
    private StreamUserProfile profile;
    private List<UserRole> roles;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isVip() {
        // Only 1 means VIP; the default 0, or any other value passed to setIsVip, reads back as
        // false.
        return 1 == isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public StreamUserProfile getProfile() {
        return profile;
    }

    public void setProfile(StreamUserProfile profile) {
        this.profile = profile;
    }

    /**
     * 角色里有编码 "0003"（云女）时为 true，同 User.isYunNv
     */
    public boolean isYunNv() {
        // A missing roles list counts as no roles, so the result is false rather than an
        // exception.
        if (roles == null) {
            return false;
        }
        // Stops at the first role whose code equals "0003"; TextUtils.equals accepts a null code,
        // which simply does not match.
        for (UserRole role : roles) {
            if (TextUtils.equals(role.getCode(), "0003")) {
                return true;
            }
        }
        return false;
    }
}
