/*
 * Read-only entry with title, picture and target url; all three stay null unless filled, since
 * there are no setters or constructor.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:图文栏目条目，点击打开 url
 */
public class ImageAuditoriumInfo {

    private String title;
    private String picture;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }
}
