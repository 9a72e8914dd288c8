// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

import java.util.UUID;

/**
 * 短视频元素：视频文件和封面图
 */
public class TIMVideoElem extends TIMElem {
    private String videoPath;
    private String snapshotPath;
    private TIMVideo videoInfo = new TIMVideo();
    private TIMSnapshot snapshotInfo = new TIMSnapshot();

    public TIMVideoElem() {
        type = TIMElemType.Video;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setVideoInfo(TIMVideo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public TIMVideo getVideoInfo() {
        return videoInfo;
    }

    public void setSnapshotInfo(TIMSnapshot snapshotInfo) {
        this.snapshotInfo = snapshotInfo;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshotInfo;
    }

    @Override
    void onSend() {
        // The uuids are made up locally at send time, and the paths just point at the local files;
        // the real SDK gets its uuids by uploading the files to the server.
        if (videoInfo.uuid.isEmpty()) videoInfo.uuid = UUID.randomUUID().toString();
        if (snapshotInfo.uuid.isEmpty()) snapshotInfo.uuid = "snap_" + videoInfo.uuid;
        videoInfo.path = videoPath;
        snapshotInfo.path = snapshotPath;
    }
}
