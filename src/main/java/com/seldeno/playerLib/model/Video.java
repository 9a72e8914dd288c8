/*
 * Serializable data holder for one video record, carrying its metadata plus size and address
 * fields per resolution, together with playback state. A list of VideoUrl candidates is set with
 * setVideoUrl, and one of them becomes the current play address either directly or by index
 * through setPlayUrl(int). A local path and an online flag, true by default, describe where the
 * video is held. equal compares two videos by uuid, using getUuid's empty-string fallback on the
 * other side.
 */
package com.seldeno.playerLib.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing a Video also serializes its VideoUrl list and current VideoUrl, so that type must be
 * serializable whenever those fields are non-null, or writing throws NotSerializableException.
 */
public class Video implements Serializable {

    private String category;
    private String confirmer;
    private String created;
    private String description;
    /**
     * Duration is held as text, not a number.
     */
    private String duration;
    private String editor;
    private String filename;
    private int id;
    private String keywords;
    /**
     * originalsize is an int while the per-resolution sizes below are strings.
     */
    private int originalsize;
    private String originaluri;
    private String published;
    private int rank;
    private String size1080pmp4;
    private String size480pmp4;
    private String size720pmp4;
    private int status;
    private String tags;
    private String title;
    /**
     * Spelled upadated, and its getter and setter keep that spelling.
     */
    private String upadated;
    private String uri1080phls;
    private String uri1080pmp4;
    private String uri480phls;
    private String uri480pmp4;
    private String uri720phls;
    private String uri720pmp4;
    private String uuid;
    private String localPath; // 下载到本地后的存放位置

    /**
     * Candidate list indexed by setPlayUrl(int); it must be set before that call.
     */
    private ArrayList<VideoUrl> mVideoUrl; //播放地址
    /**
     * Null until one of the setPlayUrl overloads assigns it.
     */
    private VideoUrl mPlayUrl; //当前播放地址
    private boolean isOnlineVideo = true;  //是否是在线地址资源

    public void setCategory(String category) {
        this.category = category;
    }

    public void setConfirmer(String confirmer) {
        this.confirmer = confirmer;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setOriginalsize(int originalsize) {
        this.originalsize = originalsize;
    }

    public void setOriginaluri(String originaluri) {
        this.originaluri = originaluri;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSize1080pmp4(String size1080pmp4) {
        this.size1080pmp4 = size1080pmp4;
    }

    public void setSize480pmp4(String size480pmp4) {
        this.size480pmp4 = size480pmp4;
    }

    public void setSize720pmp4(String size720pmp4) {
        this.size720pmp4 = size720pmp4;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpadated(String upadated) {
        this.upadated = upadated;
    }

    public void setUri1080phls(String uri1080phls) {
        this.uri1080phls = uri1080phls;
    }

    public void setUri1080pmp4(String uri1080pmp4) {
        this.uri1080pmp4 = uri1080pmp4;
    }

    public void setUri480phls(String uri480phls) {
        this.uri480phls = uri480phls;
    }

    public void setUri480pmp4(String uri480pmp4) {
        this.uri480pmp4 = uri480pmp4;
    }

    public void setUri720phls(String uri720phls) {
        this.uri720phls = uri720phls;
    }

    public void setUri720pmp4(String uri720pmp4) {
        this.uri720pmp4 = uri720pmp4;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCategory() {
        return category;
    }

    public String getConfirmer() {
        return confirmer;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getEditor() {
        return editor;
    }

    public String getFilename() {
        return filename;
    }

    public int getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getOriginalsize() {
        return originalsize;
    }

    public String getOriginaluri() {
        return originaluri;
    }

    public String getPublished() {
        return published;
    }

    public int getRank() {
        return rank;
    }

    public String getSize1080pmp4() {
        return size1080pmp4;
    }

    public String getSize480pmp4() {
        return size480pmp4;
    }

    public String getSize720pmp4() {
        return size720pmp4;
    }

    public int getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getUpadated() {
        return upadated;
    }

    public String getUri1080phls() {
        return uri1080phls;
    }

    public String getUri1080pmp4() {
        return uri1080pmp4;
    }

    public String getUri480phls() {
        return uri480phls;
    }

    public String getUri480pmp4() {
        return uri480pmp4;
    }

    public String getUri720phls() {
        return uri720phls;
    }

    public String getUri720pmp4() {
        return uri720pmp4;
    }

    /**
     * Maps both null and "" to "", so callers never get null here; a stored "a1" returns "a1".
     */
    public String getUuid() {
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    public ArrayList<VideoUrl> getVideoUrl() {
        return mVideoUrl;
    }

    /**
     * Stores the list reference as given; setPlayUrl(int) later indexes into this same list.
     */
    public void setVideoUrl(ArrayList<VideoUrl> videoUrl) {
        mVideoUrl = videoUrl;
    }

    public VideoUrl getPlayUrl() {

        return mPlayUrl;
    }

    /**
     * Assigns directly, with no check that the address belongs to the candidate list.
     */
    public void setPlayUrl(VideoUrl playUrl) {
        mPlayUrl = playUrl;
    }

    /**
     * Out-of-range positions are ignored and keep the current play address: with three entries, 1
     * selects the second one, while 3 or -1 change nothing. mVideoUrl must be non-null, or size()
     * throws NullPointerException.
     */
    public void setPlayUrl(int position) {
        if (position >= 0 && position < mVideoUrl.size()) {
            setPlayUrl(mVideoUrl.get(position));
        }
    }

    public boolean isOnlineVideo() {
        return isOnlineVideo;
    }

    public void setIsOnlineVideo(boolean isOnlineVideo) {
        this.isOnlineVideo = isOnlineVideo;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Reads the other video's uuid through getUuid, which is never null, but this video's raw
     * field: with "v1" on both sides it returns true, and a null argument returns false. When this
     * field is null the result is false even if the other is also null or empty, since
     * "".equals(null) is false, while a field of "" matches another whose uuid is null or "".
     */
    public boolean equal(Video nowPlayVideo) {

        return nowPlayVideo != null && nowPlayVideo.getUuid().equals(uuid);
    }
}
