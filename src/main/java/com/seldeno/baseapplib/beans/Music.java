/*
 * Background-music track. The constructor fills only uuid, name, musicUrl and cover, leaving the
 * other fields null or 0. No setters exist, so a locally built track has no singer, duration or
 * status.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

/**
 * Description:背景音乐
 */
public class Music {

    private String uuid;
    private String name;
    private String showName;    // 显示名，没有时显示 name
    private String singer;
    private String musicUrl;
    private String cover;
    private long duration;      // 时长，毫秒
    private String creator;     // 上传人
    private int usedTimes;
    private int status;         // 1 已下架

    public Music(String uuid, String name, String musicUrl, String cover) {
        this.uuid = uuid;
        this.name = name;
        this.musicUrl = musicUrl;
        this.cover = cover;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        // An empty showName counts as missing and falls back to name; for constructor-built tracks
        // showName is always null, so name is returned.
        return TextUtils.isEmpty(showName) ? name : showName;
    }

    public String getSinger() {
        return singer;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    public String getCreator() {
        return creator;
    }

    public int getUsedTimes() {
        return usedTimes;
    }

    public int getStatus() {
        return status;
    }
}
