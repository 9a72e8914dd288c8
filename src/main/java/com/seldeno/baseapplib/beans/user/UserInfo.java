/*
 * Serializable user profile that is read-only apart from the avatar setter. birthdate is kept as a
 * string and lastLogin as a long, and two helpers turn int codes into display values.
 */
package com.seldeno.baseapplib.beans.user;

import com.seldeno.baseapplib.beans.Label;
import com.seldeno.baseapplib.common.cons.BaseAppCons;

import java.io.Serializable;
import java.util.List;

/**
 * 用户个人资料（User.profile）。gender 0 为男，其他为女；isFollow 为 1 表示已关注。
 */
public class UserInfo implements Serializable {
    private String nickname;
    private String avatar;
    private int gender;
    private int age;
    private String birthdate;
    private int level;
    private String zodiac;
    private String lastLocation;
    private long lastLogin;
    private String storeUrl;
    private String homeUrl;
    private String houseUrl;
    private int isFollow;
    /**
     * Either label list may be null when absent; nothing here replaces it with an empty list.
     */
    private List<Label> labelList;
    private List<Label> likeLabelList;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getGenderStr() {
        // Only BaseAppCons.MALE gives "男"; any other value, including unknown codes, gives "女".
        return gender == BaseAppCons.MALE ? "男" : "女";
    }

    public int getAge() {
        return age;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public int getLevel() {
        return level;
    }

    public String getZodiac() {
        return zodiac;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public long getLastLogin() {
        return lastLogin;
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

    public boolean hasFollow() {
        // Only exactly 1 counts as followed; the default 0 and any other value read as not
        // followed.
        return 1 == isFollow;
    }

    public List<Label> getLabelList() {
        return labelList;
    }

    public List<Label> getLikeLabelList() {
        return likeLabelList;
    }
}
