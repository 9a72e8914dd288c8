/*
 * Carries one live-room IM message in both directions. A received custom message's JSON is mapped
 * onto these fields. An outgoing group message uses the same type as an envelope that holds an
 * element type and the inner message's JSON. Which fields are filled depends on messageSource, so
 * any getter may return null, 0 or false for a kind that does not use it. The 0/1 int flags are
 * read through boolean helpers, and sender VIP state comes through the nested StreamPushUser.
 */
package com.seldeno.baseapplib.beans.im;

import com.seldeno.baseapplib.beans.Interaction;
import com.seldeno.baseapplib.beans.StreamInfo;

import java.util.List;

/**
 * 直播间聊天/信令消息：IM 自定义消息的 ext 里带的 JSON。messageSource 说明消息种类
 * （Group、Barrage、SendGift、RoomInfo、ConnectingConfirm、UserDisable、receiveRebate ...），
 * 其余字段按种类各有取舍。发群消息时也用它包一层：msgType 为 "TIMCustomElem"，ext 为内层消息的 JSON。
 */
public class StreamChatMessage {

    private String msgType;         // 发送时的元素类型，如 TIMCustomElem
    private String ext;             // 发送时内层消息的 JSON

    private String messageSource;   // 消息来源
    private String type;            // Barrage 的子类型：BonusTask、Bid
    private String text;
    private String groupId;
    private String accountId;       // 被操作的账号（禁言、踢出、禁用）
    private String userId;
    private int status;
    private StreamPushUser userInfo;    // 发送者
    private String giftPic;
    private int isRob;              // 1 表示可以抢任务
    private SubStreamInfo childStream;  // 连线的子推流
    private StreamPushRoomInfo room;    // 直播间信息
    /**
     * Kept as a string, so parse it before doing any arithmetic on the count.
     */
    private String count;           // 新订单数
    private List<String> luckUsers; // 直播结束时得到奖励的用户 id
    private String redPacketId;
    private StreamInfo streamInfo;  // 开播/预约提醒的直播
    private Interaction interaction;    // 悬赏任务或投标

    public StreamChatMessage() {
    }

    /**
     * 发送用的外层元素，msgType 为元素类型
     */
    public StreamChatMessage(String msgType) {
        // Sets only msgType; the inner message's JSON must be added through setExt, and until then
        // ext is null.
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public StreamPushUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(StreamPushUser userInfo) {
        this.userInfo = userInfo;
    }

    public String getGiftPic() {
        return giftPic;
    }

    /**
     * 发送者是否 VIP，没有发送者时为 false
     */
    public boolean isVip() {
        // A message with no userInfo, such as an envelope built only for sending, gives false
        // instead of throwing. Otherwise it defers to StreamPushUser.isVip, where only an isVip of
        // 1 counts.
        return userInfo != null && userInfo.isVip();
    }

    public boolean canRobTask() {
        // Only an isRob of exactly 1 is true; when the field is absent it stays 0, so the result
        // is false.
        return 1 == isRob;
    }

    public SubStreamInfo getChildStream() {
        return childStream;
    }

    public StreamPushRoomInfo getRoom() {
        return room;
    }

    public String getCount() {
        return count;
    }

    public List<String> getLuckUsers() {
        return luckUsers;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public Interaction getInteraction() {
        return interaction;
    }
}
