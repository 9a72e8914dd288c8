/*
 * Holds one entry of a rebate ranking list: the user's id, nickname and avatar, a customer-service
 * id, an integer total used as the sort value, a follow flag and a cursor id. hasFollow turns the
 * integer follow flag into a boolean for callers.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

public class RebateRankInfo implements Serializable {
    private static final long serialVersionUID = 7385665238710307852L;
    private String cursorId;//游标
    private int isFollow;//是否已关注
    private int allRebates;//排序数值
    private String nickName;//昵称
    private String avatar;//头像
    private String userId;//用户id
    private String customerServiceId;//客服id

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getAllRebates() {
        return allRebates;
    }

    public void setAllRebates(int allRebates) {
        this.allRebates = allRebates;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustomerServiceId() {
        return customerServiceId;
    }

    public void setCustomerServiceId(String customerServiceId) {
        this.customerServiceId = customerServiceId;
    }

    public String getCursorId() {
        return cursorId;
    }

    public void setCursorId(String cursorId) {
        this.cursorId = cursorId;
    }

    /**
     * Only the value 1 counts as followed; 0, negative numbers and any other value give false.
     */
    public boolean hasFollow(){
        return 1 == this.isFollow;
    }
}
