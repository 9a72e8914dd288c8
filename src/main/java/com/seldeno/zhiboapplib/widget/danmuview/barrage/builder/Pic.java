/*
 * Chain step that stores the avatar image address in Builder's shared static field.
 */
package com.seldeno.zhiboapplib.widget.danmuview.barrage.builder;

public class Pic extends Builder {

    /**
     * 设定头像图片地址
     */
    public Builder picUrl(String url) {
        Builder._picUrl = url;
        return this;
    }
}
