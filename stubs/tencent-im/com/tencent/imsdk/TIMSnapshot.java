// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 短视频的封面图
 */
public class TIMSnapshot {
    private String type = "";
    private long width;
    private long height;
    String uuid = "";
    String path;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getWidth() {
        return width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getHeight() {
        return height;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * 把封面图保存到 path
     */
    public void getImage(String path, TIMCallBack cb) {
        ImLocalStore.copy(this.path, path, cb);
    }
}
