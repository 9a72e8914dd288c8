// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 图片消息里的一种规格。本地版的 url 就是发送时的文件路径
 */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String url;
    private final long width;
    private final long height;
    private final long size;

    TIMImage(TIMImageType type, String uuid, String url, long width, long height, long size) {
        this.type = type;
        this.uuid = uuid;
        this.url = url;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    /**
     * 把图片保存到 path
     */
    public void getImage(String path, TIMCallBack cb) {
        ImLocalStore.copy(url, path, cb);
    }
}
