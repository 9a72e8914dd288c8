/*
 * Carries the state of a live room as received: counters, child stream and user lists, the host
 * user, a title, integer flags, and activity and seller details. Counters are handed out as
 * strings, and integer flags become booleans by comparing with 1, or with 2 for status. The host
 * user and the red-packet text are replaced by non-null defaults when absent; apart from those
 * fallbacks every getter returns the stored reference as it is.
 */
package com.seldeno.zhiboapplib.bean;

import com.seldeno.baseapplib.beans.BonusActivity;
import com.seldeno.baseapplib.beans.ShopInfo;
import com.seldeno.baseapplib.beans.im.StreamPushUser;

import java.util.List;

public class StreamRoomInfo {
    private int onLineCount;
    private int praiseCount;
    /**
     * Only the value 2 is interpreted, as stream ended; there is no getter for the raw value.
     */
    private int status;
    private String groupId;
    private String uuid;

    private String redPacketText;//红包文案
    private List<SubRoomInfo> childStreams;
    private List<StreamPushUser> listUser;

    /**
     * May be null in storage; read it through getUser, which never returns null.
     */
    private StreamPushUser user;

    private String title;
    /**
     * The raw int is exposed through getIsFollow, and hasFollow gives the boolean view of the same
     * field.
     */
    private int isFollow;
    private int isRob;
    private int isReleasePro;
    private int isFavorited;//收藏
    private int isShutUp;//禁言
    private String bannerId;
    private BonusActivity bonusActivity;
    private ShopInfo sellerDetail;//销售详情

    public String getOnLineCount() {
        // Converted with String.valueOf, so an unset count reads as "0".
        return String.valueOf(onLineCount);
    }

    public void setOnLineCount(int onLineCount) {
        this.onLineCount = onLineCount;
    }

    public String getPraiseCount() {
        return String.valueOf(praiseCount);
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<SubRoomInfo> getChildStreams() {
        return childStreams;
    }

    public void setChildStreams(List<SubRoomInfo> childStreams) {
        this.childStreams = childStreams;
    }

    public List<StreamPushUser> getListUser() {
        return listUser;
    }

    public void setListUser(List<StreamPushUser> listUser) {
        this.listUser = listUser;
    }

    public StreamPushUser getUser() {
        // When no user is set, each call returns a new empty StreamPushUser without storing it, so
        // changes made to that object are lost and two calls give different instances.
        return user == null ? new StreamPushUser() : user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(StreamPushUser user) {
        this.user = user;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsRob() {
        return isRob;
    }

    public void setIsRob(int isRob) {
        this.isRob = isRob;
    }

    public int getIsReleasePro() {
        return isReleasePro;
    }

    public void setIsReleasePro(int isReleasePro) {
        this.isReleasePro = isReleasePro;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public boolean isStreamEnded() {
        // Status 2 means ended; 0, 1 and any other value mean not ended.
        return 2 == this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean hasFollow() {
        // Flag checks like this one treat only 1 as true, so 0, an unset field and any unexpected
        // value all read as false.
        return 1 == this.isFollow;
    }

    public boolean hasGoodsShow() {
        return 1 == this.isReleasePro;
    }

    public boolean canRobTask() {
        return 1 == this.isRob;
    }

    public boolean isFavorited() {
        return 1 == isFavorited;
    }

    public void setIsFavorited(int isFavorited) {
        this.isFavorited = isFavorited;
    }

    public boolean isShutUp() {
        return 1 == isShutUp;
    }

    public void setIsShutUp(int isShutUp) {
        this.isShutUp = isShutUp;
    }

    public BonusActivity getBonusActivity() {
        return bonusActivity;
    }

    public void setBonusActivity(BonusActivity bonusActivity) {
        this.bonusActivity = bonusActivity;
    }

    public String getRedPacketText() {
        // Returns an empty string instead of null.
        return redPacketText == null ? "" : redPacketText;
    }

    public void setRedPacketText(String redPacketText) {
        this.redPacketText = redPacketText;
    }

    public ShopInfo getSellerDetail() {
        return sellerDetail;
    }

    public void setSellerDetail(ShopInfo sellerDetail) {
        this.sellerDetail = sellerDetail;
    }
}
