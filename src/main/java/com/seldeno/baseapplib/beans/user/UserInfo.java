package com.seldeno.baseapplib.beans.user;

import com.seldeno.baseapplib.beans.Label;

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
    private List<Label> labelList;
    private List<Label> likeLabelList;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getGenderStr() {
        return gender == 0 ? "男" : "女";
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getHouseUrl() {
        return houseUrl;
    }

    public void setHouseUrl(String houseUrl) {
        this.houseUrl = houseUrl;
    }

    public boolean hasFollow() {
        return 1 == isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public List<Label> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<Label> labelList) {
        this.labelList = labelList;
    }

    public List<Label> getLikeLabelList() {
        return likeLabelList;
    }

    public void setLikeLabelList(List<Label> likeLabelList) {
        this.likeLabelList = likeLabelList;
    }
}
