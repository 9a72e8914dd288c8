/*
 * Holds push-stream settings: filter mode, output size, bitrate, frame rate, rendering mode,
 * default camera, per-camera direction flags and RTMP address. The constructor is private, so
 * instances come from obtain(), which fills the defaults through the setters; callers then
 * override single values with the public setters.
 */
package me.lake.librestreaming.model;

import android.hardware.Camera;

/**
 * 推流配置：滤镜模式、目标尺寸、码率、帧率、渲染模式、摄像头及其方向、推流地址
 */
public class RESConfig {

    /**
     * Selects between GL filters (BaseHardVideoFilter) and CPU filters working on NV21 frames
     * (BaseSoftVideoFilter).
     */
    public static class FilterMode {
        public static final int HARD = 1;
        public static final int SOFT = 2;
    }

    public static class RenderingMode {
        public static final int NativeWindow = 1;
    }

    /**
     * 方向标志可以按位组合，如 ROATATION_270 | FLIP_HORIZONTAL
     */
    public static class DirectionMode {
        /**
         * Flip uses the low bit and each rotation its own high bit, so one rotation can be OR'd
         * with the flip: 0x80 | 0x01 = 0x81 means 270 degrees and mirrored.
         */
        public static final int FLAG_DIRECTION_FLIP_HORIZONTAL = 0x01;
        public static final int FLAG_DIRECTION_ROATATION_0 = 0x10;
        public static final int FLAG_DIRECTION_ROATATION_90 = 0x20;
        public static final int FLAG_DIRECTION_ROATATION_180 = 0x40;
        public static final int FLAG_DIRECTION_ROATATION_270 = 0x80;
    }

    /**
     * Holds a FilterMode constant.
     */
    private int filterMode;
    private Size targetVideoSize;
    private int bitRate;
    private int videoFPS;
    private int renderingMode;
    /**
     * Holds a Camera.CameraInfo facing constant.
     */
    private int defaultCamera;
    /**
     * Holds a DirectionMode bit combination for the front camera.
     */
    private int frontCameraDirectionMode;
    private int backCameraDirectionMode;
    /**
     * Stays null until setRtmpAddr is called; obtain() does not set it.
     */
    private String rtmpAddr;

    /**
     * Private, so obtain() is the only way to create a config.
     */
    private RESConfig() {
    }

    /**
     * 默认：软滤镜、1280x720、2Mbps、15fps、后置摄像头、不旋转
     */
    public static RESConfig obtain() {
        // Every default goes through the public setters, the same path callers use to override
        // them.
        RESConfig res = new RESConfig();
        res.setFilterMode(FilterMode.SOFT);
        res.setRenderingMode(RenderingMode.NativeWindow);
        res.setTargetVideoSize(new Size(1280, 720));
        res.setVideoFPS(15);
        // In bits per second.
        res.setBitRate(2000000);
        res.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        res.setFrontCameraDirectionMode(DirectionMode.FLAG_DIRECTION_ROATATION_0);
        res.setBackCameraDirectionMode(DirectionMode.FLAG_DIRECTION_ROATATION_0);
        return res;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public Size getTargetVideoSize() {
        return targetVideoSize;
    }

    public void setTargetVideoSize(Size targetVideoSize) {
        this.targetVideoSize = targetVideoSize;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Has a setter only; the value is read inside this class alone.
     */
    public void setVideoFPS(int videoFPS) {
        this.videoFPS = videoFPS;
    }

    public void setRenderingMode(int renderingMode) {
        this.renderingMode = renderingMode;
    }

    public int getDefaultCamera() {
        return defaultCamera;
    }

    public void setDefaultCamera(int defaultCamera) {
        this.defaultCamera = defaultCamera;
    }

    public int getFrontCameraDirectionMode() {
        return frontCameraDirectionMode;
    }

    public void setFrontCameraDirectionMode(int frontCameraDirectionMode) {
        this.frontCameraDirectionMode = frontCameraDirectionMode;
    }

    public int getBackCameraDirectionMode() {
        return backCameraDirectionMode;
    }

    public void setBackCameraDirectionMode(int backCameraDirectionMode) {
        this.backCameraDirectionMode = backCameraDirectionMode;
    }

    public void setRtmpAddr(String rtmpAddr) {
        this.rtmpAddr = rtmpAddr;
    }
}
