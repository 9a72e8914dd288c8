/*
 * Mutable splash-ad holder: picUrl, title and content each have a plain getter and setter, start
 * null, and are not validated here, so callers check content before opening it.
 */
package com.seldeno.baseapplib.beans;

/**
 * 启动页广告：picUrl 为图片，点击后用 title 作标题打开 content（网页地址）。
 */
public class Splash {
    private String picUrl;
    private String title;
    private String content;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
