/*
 * One phone contact with a name, mobile, user id and follow flag; name, mobile and isFollow can be
 * set, but userId can only be read.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:通讯录联系人；userId 为空表示该号码还没有注册
 */
public class ContactUser {

    private String name;
    private String mobile;
    private String userId;
    private int isFollow;       // 1 已关注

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

    public String getUserId() {
        return userId;
    }

    /**
     * Int flag; no meaning is given here to values other than 1.
     */
    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
