/*
 * Serializable live-stream preview choice whose only constructor sets the title, so uuid stays
 * null until setUuid is called.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

/**
 * 直播预告（开播前选择）。只有标题的条目（如 "不选择"）没有 uuid。
 */
public class Trailer implements Serializable {
    private String uuid;
    private String title;

    public Trailer(String title) {
        this.title = title;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
