/*
 * Carries a single video address with a plain getter and setter; fileUrl is null until set.
 */
package com.seldeno.baseapplib.beans;

/**
 * 图片合成视频上传后的结果：fileUrl 为视频地址。
 */
public class PicVideo {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
