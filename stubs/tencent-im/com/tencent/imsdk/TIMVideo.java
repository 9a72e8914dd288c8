// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 短视频的视频部分（方法名 setDuaration 与腾讯 SDK 一致）
 */
public class TIMVideo {
    private String type = "";
    private long duaration;
    String uuid = "";
    String path;

    public void setType(String type) {
        this.type = type;
    }

    public void setDuaration(long duaration) {
        this.duaration = duaration;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * 把视频保存到 path
     */
    public void getVideo(String path, TIMCallBack cb) {
        ImLocalStore.copy(this.path, path, cb);
    }
}
