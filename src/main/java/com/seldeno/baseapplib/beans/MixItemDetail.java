/*
 * Serializable bean for one mixed content item that can carry product data (prices, freight,
 * rebate and discount settings, category) as well as live or recorded stream data (play, playback
 * and publish URIs, VR and secret flags, location, counts, background music). Most members are
 * plain accessors. The few computed ones turn stored int flags into booleans or a label, or
 * substitute fallback values for null or empty strings. The rebate getter reads two fields
 * together: only when the discount flag is set and a discount activity object is present does that
 * activity's own rebate flag replace the stored one.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.module.content.richeditor.RichObject;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including user, content, addressInfo and
 * discountActivity, so serializing an instance throws NotSerializableException if any of those
 * objects is not Serializable.
 */
public class MixItemDetail implements Serializable {

    private String uuid;
    private String name;
    private String description;
    private String type;
    private int status;
    private long created;
    private String updater;
    private long updated;
    /**
     * price is a long while memberPrice and virtualCoinPrice are ints, and nothing here converts
     * between them or fixes their units.
     */
    private long price;
    private int memberPrice;// 会员价格
    private int virtualCoinPrice;//虚拟币价格
    private String categoryName;
    private int rebates;
    //运费
    private int freightCost;
    /**
     * Read by isRebateOn, which takes this object's rebate flag over rebateOn when
     * discountActivited is true.
     */
    private ProductNew.AddressInfoBean addressInfo;
    private ProductNew.DiscountActivityBean discountActivity;
    //返利状态
    private boolean rebateOn;
    private String rebateType;
    /**
     * Gate for isRebateOn: false keeps the local rebateOn flag in use even if discountActivity is
     * set.
     */
    private boolean discountActivited;
    private String category;
    private User user;
    /**
     * content and picUrls are stored and returned as the same list references, so edits by a
     * caller show up in this item; both may be null.
     */
    private List<RichObject> content;
    private String userId;
    private boolean favorited;
    private List<String> picUrls;
    private String position;
    /**
     * started and ended are kept as strings, unlike the long created and updated fields, and
     * nothing here parses them.
     */
    private String ended;
    private String appName;
    private String parentId;
    private String bannerId;
    private String cover;
    private String playUri;
    private String playbackUri;
    private String publishUri;
    /**
     * latitude and longitude default to 0.0 when never set, and no accessor here tells that apart
     * from a real coordinate.
     */
    private double longitude;
    private String started;
    private double latitude;
    private String duration;
    private String title;
    private long likeCount;
    /**
     * isSecret and isVR are int flags: the boolean accessors treat only 1 as true, so 0, 2 or -1
     * all read as false, while getIsSecret and getIsVR return the raw number.
     */
    private int isSecret;
    private int isVR;
    private String terminalId;
    private String streamUrl;
    private String clearSecret;
    private String volume;
    /**
     * Counts such as buyCount, playCount and viewCount are strings returned as stored, possibly
     * null; only volume and recommendCount get a "0" fallback in their getters.
     */
    private String buyCount;
    /**
     * Starts at 1, so an item whose flag is never written reads as online and its stream type as
     * live; no method in this class assigns it.
     */
    private int isOnline = 1;
    private String playCount;
    private String recommendCount;
    private String viewCount;
    /**
     * 直播备注
     */
    private String remark;
    /**
     * 收藏后的购买状态
     */
    private boolean paid;
    /**
     * 商家申请状态
     */
    private int applyStatus;
    /**
     * 返利已经设置的情况下申请状态
     */
    private int rebateApplyStatus;
    /**
     * 签到次数
     */
    private int signTimes;
    /**
     * 是否已经签到
     */
    private boolean signed;

    /**
     * 直播标签
     */
    private String labelNames;
    /**
     * 背景音乐URL
     */
    private String backgroundMusicUrl;
    /**
     * 背景音乐封面
     */
    private String backgroundMusicCover;
    /**
     * 背景音乐id
     */
    private String backgroundMusicId;
    /**
     * 已分享人数
     */
    private int sharedCount;
    /**
     * 临时直播间标志
     */
    private boolean isErrorTemp;

    /**
     * 返利只看的获取
     */
    public boolean isRebateOn() {
        // With discountActivited true and discountActivity non-null, for example local rebateOn
        // true but the activity's rebate off, the result is false; if either condition fails,
        // rebateOn is returned unchanged. The && binds tighter than ?:, so both checks together
        // form the condition.
        return isDiscountActivited() && discountActivity != null ? discountActivity.isRebateOn() : rebateOn;
    }

    public void setRebateOn(boolean rebateOn) {
        this.rebateOn = rebateOn;
    }

    /**
     * 不参与优惠的返利类型
     */
    public String getRebateType() {
        return rebateType;
    }

    public void setRebateType(String rebateType) {
        this.rebateType = rebateType;
    }

    /**
     * 是否参与优惠活动
     */
    public boolean isDiscountActivited() {
        return discountActivited;
    }

    public void setDiscountActivited(boolean discountActivited) {
        this.discountActivited = discountActivited;
    }


    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getUpdater() {
        return this.updater;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }

    public long getUpdated() {
        return this.updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public long getPrice() {
        return this.price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(int memberPrice) {
        this.memberPrice = memberPrice;
    }

    public int getVirtualCoinPrice() {
        return virtualCoinPrice;
    }

    public void setVirtualCoinPrice(int virtualCoinPrice) {
        this.virtualCoinPrice = virtualCoinPrice;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getRebates() {
        return rebates;
    }

    public void setRebates(int rebates) {
        this.rebates = rebates;
    }

    public int getFreightCost() {
        return freightCost;
    }

    public void setFreightCost(int freightCost) {
        this.freightCost = freightCost;
    }

    public ProductNew.AddressInfoBean getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(ProductNew.AddressInfoBean addressInfo) {
        this.addressInfo = addressInfo;
    }

    public ProductNew.DiscountActivityBean getDiscountActivity() {
        return discountActivity;
    }

    public void setDiscountActivity(ProductNew.DiscountActivityBean discountActivity) {
        this.discountActivity = discountActivity;
    }

    public User getUser() {
        // Never returns null: with no user set it builds a new empty User on each call, so changes
        // made to that returned object are not kept in this item.
        return user == null ? new User() : user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<RichObject> getContent() {
        return content;
    }

    public void setContent(List<RichObject> content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getPosition() {
        // Null and empty both map to a fixed placeholder text through TextUtils.isEmpty; a
        // whitespace-only position is not empty and is returned as is.
        return TextUtils.isEmpty(position) ? "火星" : position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEnded() {
        return ended;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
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

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLikeCount() {
        // Converts the stored long to text on each call, e.g. 1200 becomes "1200" and an unset
        // count "0"; the setter takes a long, so getter and setter types differ.
        return String.valueOf(likeCount);
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsSecret() {
        return this.isSecret;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    public int getIsVR() {
        return this.isVR;
    }

    public void setIsVR(int isVR) {
        this.isVR = isVR;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getClearSecret() {
        return clearSecret;
    }

    public void setClearSecret(String clearSecret) {
        this.clearSecret = clearSecret;
    }

    public String getVolume() {
        // Null or empty volume yields "0"; any other text, numeric or not, passes through
        // unchanged.
        return TextUtils.isEmpty(volume) ? "0" : volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public boolean isOnline() {
        // Any non-zero value counts as online, not only 1, matching getStreamType, which tests for
        // 0 to pick the replay branch.
        return this.isOnline != 0;
    }

    public String getStreamType() {
        // Picks one of four fixed labels: isOnline 0 selects the replay pair and any other value
        // the live pair, and within each pair only isVR exactly 1 selects the VR variant; e.g.
        // isOnline 1 with isVR 2 gives the plain live label.
        return 0 == this.isOnline ?
                1 == this.isVR ? "VR回放" : "回放" : 1 == this.isVR ? "VR直播" : "直播";
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public boolean isSecret() {
        return 1 == this.isSecret;
    }

    public boolean isVR() {
        return 1 == this.isVR;
    }

    public boolean isPublished() {
        // Only status 1 counts as published; every other value, including the default 0, returns
        // false.
        return 1 == status;
    }

    public String getRecommendCount() {
        // Unlike getVolume, only null is replaced by "0"; an empty string is returned as is.
        return recommendCount == null ? "0" : recommendCount;
    }

    public void setRecommendCount(String recommendCount) {
        this.recommendCount = recommendCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public int getRebateApplyStatus() {
        return rebateApplyStatus;
    }

    public void setRebateApplyStatus(int rebateApplyStatus) {
        this.rebateApplyStatus = rebateApplyStatus;
    }

    public int getSignTimes() {
        return signTimes;
    }

    public void setSignTimes(int signTimes) {
        this.signTimes = signTimes;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(String labelNames) {
        this.labelNames = labelNames;
    }

    public String getBackgroundMusicUrl() {
        return backgroundMusicUrl;
    }

    public void setBackgroundMusicUrl(String backgroundMusicUrl) {
        this.backgroundMusicUrl = backgroundMusicUrl;
    }

    public String getBackgroundMusicCover() {
        return backgroundMusicCover;
    }

    public void setBackgroundMusicCover(String backgroundMusicCover) {
        this.backgroundMusicCover = backgroundMusicCover;
    }

    public int getSharedCount() {
        return sharedCount;
    }

    public void setSharedCount(int sharedCount) {
        this.sharedCount = sharedCount;
    }

    public boolean isErrorTemp() {
        return isErrorTemp;
    }

    public void setErrorTemp(boolean errorTemp) {
        isErrorTemp = errorTemp;
    }

    public String getBackgroundMusicId() {
        return backgroundMusicId;
    }

    public void setBackgroundMusicId(String backgroundMusicId) {
        this.backgroundMusicId = backgroundMusicId;
    }
}
