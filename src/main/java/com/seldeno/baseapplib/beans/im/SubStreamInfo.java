/*
 * Read-only description of a linked sub-stream. parentId ties it to the main stream and userId to
 * the linked user. Every field is null until filled from the message JSON, since no setters exist.
 */
package com.seldeno.baseapplib.beans.im;

/**
 * 连线时的子推流：推流、播放、回放地址，连线用户和所属的主直播。
 */
public class SubStreamInfo {

    private String uuid;
    private String parentId;
    private String userId;
    private String playUri;
    private String publishUri;
    private String playbackUri;

    public String getUuid() {
        return uuid;
    }

    public String getParentId() {
        return parentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlayUri() {
        return playUri;
    }

    public String getPublishUri() {
        return publishUri;
    }

    public String getPlaybackUri() {
        return playbackUri;
    }
}
