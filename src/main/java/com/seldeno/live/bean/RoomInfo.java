/*
 * Mutable holder for a home room card; both fields stay null until their setters are called, and
 * nothing is validated.
 */
package com.seldeno.live.bean;

/**
 * 首页直播间卡片：封面图和标题
 */
public class RoomInfo {

    private String imgUrl;

    private String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
