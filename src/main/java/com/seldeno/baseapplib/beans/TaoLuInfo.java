/*
 * Serializable holder for one chat picture entry, with an id, a display name and an image address,
 * read and written only through plain getters and setters that do no checks.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

/**
 * 一条"套路"（聊天用的图片）：name 为名称，pictureUrl 为图片地址。
 */
public class TaoLuInfo implements Serializable {
    private String uuid;
    private String name;
    private String pictureUrl;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
