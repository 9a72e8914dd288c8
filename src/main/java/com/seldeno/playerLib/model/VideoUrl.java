package com.seldeno.playerLib.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One playable address of a video: a format name shown to the user (自动, 标清, 高清, 本地视频...)
 * and its URL or local path.
 */
public class VideoUrl implements Serializable {

    private String mFormatName;//视频格式名称，例如高清，标清
    private String mFormatUrl;//视频地址
    private boolean isOnlineVideo = true;//是否在线视频

    public VideoUrl(String formatName, String formatUrl) {
        mFormatName = formatName;
        mFormatUrl = formatUrl;
    }

    public String getFormatName() {
        return mFormatName;
    }

    public String getFormatUrl() {
        return mFormatUrl;
    }

    public boolean isOnlineVideo() {
        return isOnlineVideo;
    }

    public void setIsOnlineVideo(boolean isOnlineVideo) {
        this.isOnlineVideo = isOnlineVideo;
    }

    /**
     * Same format name and same address. A null argument gives false.
     */
    public boolean equal(VideoUrl url) {
        return url != null && TextUtils.equals(mFormatName, url.getFormatName())
                && TextUtils.equals(mFormatUrl, url.getFormatUrl());
    }
}
