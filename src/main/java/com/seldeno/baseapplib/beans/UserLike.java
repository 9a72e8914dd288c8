/*
 * Serializable card for a user in a like, block or pin list, carrying display fields plus a sign
 * count and a can-sign flag. Identity rests on userId alone, so HashSet or HashMap lookups and
 * List contains or remove treat two cards with the same userId as one, whatever their other fields
 * hold.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 喜欢 / 拉黑 / 钉住的用户。两个 UserLike 的 userId 相同即视为同一个用户（equals）。
 */
public class UserLike implements Serializable {
    private String userId;
    private String nickname;
    private String avatar;
    private int age;
    private String zodiac;
    private int signTimes;
    private boolean canSign;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public int getSignTimes() {
        return signTimes;
    }

    public void setSignTimes(int signTimes) {
        this.signTimes = signTimes;
    }

    public boolean isCanSign() {
        return canSign;
    }

    public void setCanSign(boolean canSign) {
        this.canSign = canSign;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserLike)) {
            return false;
        }
        // TextUtils.equals treats two null ids as equal, so two cards that both lack a userId also
        // match.
        return TextUtils.equals(userId, ((UserLike) o).userId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, in step with the null-equals-null case above, so equal objects
        // share a hash.
        return userId == null ? 0 : userId.hashCode();
    }
}
