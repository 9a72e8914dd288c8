/*
 * Mutable record of one cashier member. Every field has a getter and setter, and no method derives
 * anything, so codes such as gender and status are returned raw for the caller to interpret.
 */
package com.seldeno.baseapplib.beans.user;

/**
 * 收银台会员。birthdate 为毫秒时间戳（0 表示未填）；gender 0 男；status 1 已锁定；costTotal 为消费总额。
 */
public class CashierVipUser {
    private String uuid;
    private String nickname;
    private String avatar;
    private String mobile;
    /**
     * Milliseconds since the epoch; 0 means no birthdate was entered, so check for 0 before
     * formatting it as a date.
     */
    private long birthdate;
    private int gender;
    private double costTotal;
    private String id_name;
    private String address;
    /**
     * Raw code; the class note gives 1 as locked, and no method here turns it into a boolean.
     */
    private int status;
    /**
     * A separate boolean, independent of status; it stays false unless set.
     */
    private boolean vipMember;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public double getCostTotal() {
        return costTotal;
    }

    public void setCostTotal(double costTotal) {
        this.costTotal = costTotal;
    }

    public String getId_name() {
        return id_name;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isVipMember() {
        return vipMember;
    }

    public void setVipMember(boolean vipMember) {
        this.vipMember = vipMember;
    }
}
