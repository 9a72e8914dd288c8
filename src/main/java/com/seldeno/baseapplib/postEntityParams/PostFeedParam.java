/*
 * Request body for publishing a feed post, filled in field by field as the post is built and its
 * media is uploaded. It implements Serializable so the whole object can be passed as one value,
 * and that only succeeds if labelIds holds a List implementation that is itself serializable.
 */
package com.seldeno.baseapplib.postEntityParams;

import java.io.Serializable;
import java.util.List;

/**
 * 发布动态的请求实体。通过 Intent 传给 FeedPostService，发布失败时以 JSON 缓存（CacheData）。
 * type: "Normal" 视频 / "PICTURE" 图片；localPath 为待上传的本地文件，上传后填入 cover / playbackUri。
 */
public class PostFeedParam implements Serializable {
    private String type;
    private String title;
    /**
     * The setter stores the caller's list reference without copying it, so later changes to that
     * list show up here.
     */
    private List<String> labelIds;
    private String position;
    /**
     * The coordinates are kept as strings, so no parsing or range check happens in this class.
     */
    private String latitude;
    private String longitude;
    private String backgroundMusicId;
    /**
     * cover and playbackUri stay null until a caller sets them, and the class never reads or
     * changes localPath itself.
     */
    private String cover;
    private String playbackUri;
    private String localPath;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getLabelIds() {
        return labelIds;
    }

    public void setLabelIds(List<String> labelIds) {
        this.labelIds = labelIds;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBackgroundMusicId() {
        return backgroundMusicId;
    }

    public void setBackgroundMusicId(String backgroundMusicId) {
        this.backgroundMusicId = backgroundMusicId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlaybackUri() {
        return playbackUri;
    }

    public void setPlaybackUri(String playbackUri) {
        this.playbackUri = playbackUri;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
