// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

import java.io.File;
import java.util.UUID;

/**
 * 文件元素
 */
public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName = "";
    private String uuid = "";
    private long fileSize;

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * 把文件保存到 path
     */
    public void getToFile(String path, TIMCallBack cb) {
        ImLocalStore.copy(this.path, path, cb);
    }

    @Override
    void onSend() {
        if (uuid.isEmpty()) uuid = UUID.randomUUID().toString();
        if (path != null) {
            fileSize = new File(path).length();
            if (fileName.isEmpty()) fileName = new File(path).getName();
        }
    }
}
