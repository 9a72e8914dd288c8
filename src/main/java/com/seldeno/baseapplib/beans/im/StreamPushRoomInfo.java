/*
 * Read-only room snapshot carried by a RoomInfo message; counts default to 0 and lists to null
 * when absent from the JSON.
 */
package com.seldeno.baseapplib.beans.im;

import java.util.List;

/**
 * RoomInfo 消息里带的直播间信息：在线人数、点赞数、观众列表、主播，isRob 为 1 表示可以抢任务。
 */
public class StreamPushRoomInfo {

    private String groupId;
    private List<StreamPushUser> listUser;
    private int onLineCount;
    private int praiseCount;
    private int isRob;
    private StreamPushUser user;

    public String getGroupId() {
        return groupId;
    }

    public List<StreamPushUser> getListUser() {
        return listUser;
    }

    public int getOnLineCount() {
        return onLineCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getIsRob() {
        // Returns the raw flag rather than a boolean; compare it with 1, as
        // StreamChatMessage.canRobTask does.
        return isRob;
    }

    public StreamPushUser getUser() {
        return user;
    }
}
