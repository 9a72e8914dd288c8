package com.quaronia.streamlib.i;

import android.content.Context;

import com.quaronia.streamlib.constants.StreamConfig;

/**
 * 推流接口
 */
public interface IStream<CameraView, StreamPusher> {

    /**
     * 初始化推流
     */
    void init(Context context, StreamConfig<CameraView> streamConfig);

    /**
     * 开始预览
     */
    void startPreview(CameraView cameraView, int w, int h);

    /**
     * 更新预览
     */
    void updatePreview(CameraView cameraView, int w, int h);

    /**
     * 关闭预览
     */
    void destroyPreview(CameraView cameraView, int w, int h);

    /**
     * 开始推流
     */
    void startStream(String name);

    /**
     * 暂停推流
     */
    void pauseStream();

    /**
     * 恢复推流
     */
    void resumeStream();

    /**
     * 停止推流，判断是否彻底释放
     */
    void stopStream(boolean isReleased);

    /**
     * 释放
     */
    void release();

    /**
     * 推流失败，重新连接
     */
    void restartStream(String name);

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 美颜开关
     */
    void toggleBeauty();

    /**
     * 获取推流
     */
    @Deprecated
    StreamPusher getStreamPusher();

    /**
     * 设置推流监听
     */
    void setStreamListener(StreamListener listener);

    /**
     * 设置网络状况监听
     */
    void setNetStatusListener(NetworkStatusListener listener);


}
