/*
 * Holds one response with an online count, a list of StreamInfo entries and a list of User
 * entries. The count is kept as a String, not an int as in StreamList. Every getter returns the
 * stored reference or null.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.user.User;

import java.util.List;

public class StreamHostList {


    private String onlineCount;


    private List<StreamInfo> contentList;

    private List<User> userList;

    public String getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(String onlineCount) {
        this.onlineCount = onlineCount;
    }

    public List<StreamInfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<StreamInfo> contentList) {
        this.contentList = contentList;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

}
