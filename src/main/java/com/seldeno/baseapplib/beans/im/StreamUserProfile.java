/*
 * Holds a live-room user's profile as read from message JSON. Only getters exist, so absent
 * numbers stay 0, and a gender of 0 reads as male per the class note.
 */
package com.seldeno.baseapplib.beans.im;

/**
 * 直播间用户的资料：昵称、头像、等级、性别（0 男）和云女的店铺、主页、房间链接。
 */
public class StreamUserProfile {

    private String nickname;
    private String avatar;
    private int level;
    private int gender;
    private String storeUrl;
    private String homeUrl;
    private String houseUrl;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public int getGender() {
        return gender;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public String getHouseUrl() {
        return houseUrl;
    }
}
