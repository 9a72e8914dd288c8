/*
 * Holds one advert's id, title, page address, picture, type, status and share text; only the title
 * can be changed once the object exists.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:广告/活动
 */
public class Advert {

    private String uuid;
    private String title;
    private String content;     // 活动页地址
    private String picUrl;
    private String type;        // 类型，"6" 表示不显示图片
    private int status;         // 1 为有效
    /**
     * Sharing flag; shareTitle and shareDesc are the matching share texts.
     */
    private boolean canShare;
    private String shareTitle;
    private String shareDesc;

    public String getUuid() {
        return uuid;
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

    public String getPicUrl() {
        return picUrl;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }
}
