/*
 * Stream, replay or post record that doubles as the level-0 expandable row of the interaction
 * list. Int flags from the server become booleans through isOnline, isSecret and isVR, and
 * getStreamType combines the online and VR flags into a label. isMyself, expanded and subItems are
 * transient screen state, so Java serialization skips them. A deserialized copy therefore comes
 * back with false, false and null, and its children must be re-added through addSubItemList.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldeno.baseapplib.beans.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播 / 回放 / 动态的信息。isOnline、isSecret、isVR 为服务端的 int 标志：isOnline 非 0 即直播中，
 * isSecret、isVR 只有等于 1 才算。
 * 在互动列表（InteractionExpandAdapter）中作为第 0 层可展开条目，子条目为 Interaction。
 */
public class StreamInfo implements Serializable, MultiItemEntity, IExpandable<Interaction> {

    private String uuid;
    private String title;
    private String description;
    private String cover;
    private String playUri;
    private String playbackUri;
    private String publishUri;
    private String started;
    private String duration;
    private String position;
    private String playCount;
    /**
     * A long here, while playCount and buyCount are strings; getLikeCount converts it on read.
     */
    private long likeCount;
    private String buyCount;
    private String category;
    /** 文字内容（动态的文字、预告的介绍） */
    private String content;
    /** 预告的封面 */
    private String picUrl;
    /** 预告的开播时间 */
    private String playTime;
    /**
     * Integer price as a long; paid is a separate flag set on its own.
     */
    private long price;
    private boolean paid;
    private int isSecret;
    private int isVR;
    /**
     * Starts at 1 like MixItemDetail, so a stream built locally counts as online.
     */
    private int isOnline = 1;
    private String terminalId;
    private String clearSecret;
    private User user;

    /**
     * 由打开播放页的界面设置：当前用户是否是主播本人（本人可看到明文密码）。不来自服务端。
     */
    public transient boolean isMyself;

    /** 互动列表中的展开状态与子条目，只在界面上使用 */
    private transient boolean expanded;
    /**
     * Null until the first addSubItemList call, so getSubItems returns null for a row never
     * filled.
     */
    private transient List<Interaction> subItems;

    public StreamInfo() {
    }

    /**
     * Builds a playable item from a url and title; isOnline stays 1 and isVR 0, so getStreamType
     * returns "直播".
     */
    public StreamInfo(String playUri, String title) {
        this.playUri = playUri;
        this.title = title;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlayUri() {
        return playUri;
    }

    public void setPlayUri(String playUri) {
        this.playUri = playUri;
    }

    public String getPlaybackUri() {
        return playbackUri;
    }

    public void setPlaybackUri(String playbackUri) {
        this.playbackUri = playbackUri;
    }

    public String getPublishUri() {
        return publishUri;
    }

    public void setPublishUri(String publishUri) {
        this.publishUri = publishUri;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The field keeps what was set and only this getter substitutes, so after setPosition("") it
     * returns the placeholder.
     */
    public String getPosition() {
        // 和 MixItemDetail 一样，没有位置时显示 "火星"
        return TextUtils.isEmpty(position) ? "火星" : position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    /**
     * 和 MixItemDetail 一样以文字返回，未设置时为 "0"。
     */
    public String getLikeCount() {
        // String.valueOf prints plain digits with no grouping; for example, 12000 gives "12000".
        return String.valueOf(likeCount);
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public int getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    /**
     * Only exactly 1 is secret, so 2 gives false, unlike isOnline, which accepts any non-zero
     * value.
     */
    public boolean isSecret() {
        return 1 == isSecret;
    }

    public int getIsVR() {
        return isVR;
    }

    public void setIsVR(int isVR) {
        this.isVR = isVR;
    }

    /**
     * Same exact-1 rule as isSecret, and the same test getStreamType uses for the VR prefix.
     */
    public boolean isVR() {
        return 1 == isVR;
    }

    /**
     * No getIsOnline exists; read this state through isOnline or getStreamType.
     */
    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isOnline() {
        // Any non-zero value counts, so 2 or -1 reads as online.
        return isOnline != 0;
    }

    /**
     * "直播" / "回放"，VR 时加前缀 "VR"。
     */
    public String getStreamType() {
        // Checks 0 == isOnline first, matching isOnline(). isOnline 0 with isVR 1 gives "VR回放",
        // isOnline 5 with isVR 0 gives "直播", and isVR 2 adds no prefix.
        return 0 == isOnline ?
                1 == isVR ? "VR回放" : "回放" : 1 == isVR ? "VR直播" : "直播";
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getClearSecret() {
        return clearSecret;
    }

    public void setClearSecret(String clearSecret) {
        this.clearSecret = clearSecret;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 设置子条目；clear 为 true 时先清掉已有的子条目。
     */
    public void addSubItemList(List<Interaction> list, boolean clear) {
        // Creates the list on first use, which also covers a deserialized copy whose transient
        // list is null.
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        if (clear) {
            // With clear false new items are appended, so passing the same list twice duplicates
            // every child.
            subItems.clear();
        }
        // list must be non-null; addAll throws on null, after any clearing has already happened.
        subItems.addAll(list);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<Interaction> getSubItems() {
        // Returns the live list, not a copy, so changes made through it alter this row's children.
        return subItems;
    }

    @Override
    public int getLevel() {
        // Always 0: streams are the top level, with their Interaction children beneath.
        return 0;
    }

    /**
     * 互动列表中的第 0 层（InteractionExpandAdapter.TYPE_LEVEL_0）。
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
