/*
 * Serializable, fully mutable shop profile with a setter for every field. Follow state is an int
 * flag read through hasFollow instead of a plain getter. followCount is a separate field that
 * setIsFollow never adjusts, so code changing follow state must update both.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

/**
 * 店铺信息。isFollow 为 1 表示已关注；streamId 为店铺正在进行的直播（可为空）；
 * mainProductId 为店铺主分类，店铺详情页用它作分页游标。
 */
public class ShopInfo implements Serializable {
    private String uuid;
    private String name;
    private String avatar;
    /**
     * Location parts are kept separately alongside address; nothing here joins them.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    private int followCount;
    private int isFollow;
    private String streamId;
    private String mainProductId;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean hasFollow() {
        // Only exactly 1 counts: isFollow 0, 2 or -1 all return false.
        return 1 == isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getMainProductId() {
        return mainProductId;
    }

    public void setMainProductId(String mainProductId) {
        this.mainProductId = mainProductId;
    }
}
