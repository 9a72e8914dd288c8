/*
 * Serializable tag used for user tags and music categories; all fields are read-only and
 * getShowName is the only getter with logic.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

import android.text.TextUtils;

/**
 * Description:标签（用户标签、音乐分类）
 */
public class Label implements Serializable {

    private String uuid;
    private String name;
    private String showName;    // 显示名，没有时显示 name
    private String type;        // 标签分组
    private String pictureUrl;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        // TextUtils.isEmpty treats null and "" alike, so showName "" with name "Pop" returns
        // "Pop".
        return TextUtils.isEmpty(showName) ? name : showName;
    }

    public String getType() {
        return type;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
