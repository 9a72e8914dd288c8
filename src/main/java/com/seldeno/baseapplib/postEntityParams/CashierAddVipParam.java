/*
 * Request body for adding a new member at the checkout. It is a mutable bean: callers fill it
 * through setters and read it back through getters, and it does no validation and derives no
 * values of its own.
 */
package com.seldeno.baseapplib.postEntityParams;

/**
 * 收银台新增会员请求实体。time 为生日 "年-月-日"，gender 0 男 1 女，vipMember 是否开通会员。
 */
public class CashierAddVipParam {
    private String sellerId;
    private String name;
    private String mobile;
    private String smsCode;
    /**
     * A primitive int defaults to 0 when setGender is never called, and 0 is the value the class
     * comment gives for male.
     */
    private int gender;
    /**
     * Age is held as text next to the birthday in time, and nothing here derives one from the
     * other.
     */
    private String age;
    private String time;
    private String avatar;
    /**
     * The region is carried twice, as display names (province, city, area) and as ids (provinceid,
     * cityid, areaid), and the setters do not keep the two in step.
     */
    private String province;
    private String city;
    private String area;
    private String provinceid;
    private String cityid;
    private String areaid;
    private String address;
    /**
     * This defaults to false, so a new customer is not enrolled as a member unless a caller sets
     * it.
     */
    private boolean vipMember;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isVipMember() {
        return vipMember;
    }

    public void setVipMember(boolean vipMember) {
        this.vipMember = vipMember;
    }
}
