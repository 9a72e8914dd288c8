/*
 * Serializable value object for one favorited chat message. The constructor fixes type, which has
 * no setter. The nickname, text, media address and duration are then set one by one, and which of
 * them matter depends on type.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

/**
 * Description:收藏的 IM 消息内容（收藏的 extAttr）。type 为 TEXT、IMAGE 或 VOICE；
 * 图片和语音的地址都放在 playUrl，语音时长（秒）放在 duration。
 */
public class FavorImExt implements Serializable {

    private String type;
    private String nickname;
    private String content;
    private String playUrl;
    /**
     * Stays 0 unless setDuration is called, so a missing duration reads as zero seconds.
     */
    private long duration;

    public FavorImExt(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
