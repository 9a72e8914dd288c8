// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

import java.io.File;
import java.util.UUID;

/**
 * 语音元素
 */
public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    private String uuid = "";
    private long dataSize;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** 时长，秒 */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public long getDataSize() {
        return dataSize;
    }

    /**
     * 把语音保存到 path
     */
    public void getSoundToFile(String path, TIMCallBack cb) {
        ImLocalStore.copy(this.path, path, cb);
    }

    @Override
    void onSend() {
        if (uuid.isEmpty()) uuid = UUID.randomUUID().toString();
        if (path != null) dataSize = new File(path).length();
    }
}
