/*
 * Holds the settings for one streamer. Instances come only from obtain, which fills in defaults
 * that the caller then overrides with the setters. KsyLiveStream.init reads the config once, so
 * later changes do not reach a streamer that already exists. The type parameter is the preview
 * view type, which is GLSurfaceView for KsyLiveStream.
 */
package com.quaronia.streamlib.constants;

/**
 * 推流配置
 */
public class StreamConfig<CameraView> {

    /**
     * KsyLiveStream.init uses this choice to pick both the encode method and the audio bitrate.
     */
    public enum EncodeMode {
        SOFT,
        HARD
    }

    //编码模式
    private EncodeMode encodeMode;

    //视频分辨率尺寸，目前支持360*640,540*960,720*1280,默认是中等540*960
    private int videoResolutionType;

    //帧率，默认24
    private long fps;
    //最大码率
    private long maxBitrate;
    //最小码率
    private long minBitrate;

    //音频采样率
    private long audioSample;
    //音频码率
    private long audioBitrate;

    //是否使用横屏，默认竖屏
    private boolean isLandscape;
    //是否使用前置摄像头，默认前置摄像头
    private boolean isFrontCamera;
    //是否启用美颜，默认开启
    private boolean enableBeauty;
    //是否启用后台推流，默认关闭
    private boolean enableBackgroundStream;
    //rtmp地址，推流地址
    private String rtmpUrl;
    //视频View，就是CameraView
    private CameraView cameraView;

    /**
     * Private so that every instance starts from the defaults set in obtain.
     */
    private StreamConfig() {
    }

    /**
     * Returns a raw StreamConfig with hardware encoding, 540x960, 24 fps, bitrates from 800 to
     * 1200, front camera, beauty on, background streaming off and portrait. audioSample and
     * audioBitrate stay 0, and rtmpUrl and cameraView stay null. The caller must set the URL and
     * the view before init, which hands both to the streamer.
     */
    public static StreamConfig obtain() {
        StreamConfig streamConfig = new StreamConfig();
        streamConfig.setEncodeMode(EncodeMode.HARD);
        streamConfig.setVideoResolutionType(StreamConstants.VIDEO_RESOLUTION_TYPE_540_960);
        streamConfig.setFps(24);
        streamConfig.setMinBitrate(800);
        streamConfig.setMaxBitrate(1200);
        streamConfig.setFrontCamera(true);
        streamConfig.setEnableBeauty(true);
        streamConfig.setEnableBackgroundStream(false);
        streamConfig.setLandscape(false);
        return streamConfig;
    }

    public EncodeMode getEncodeMode() {
        return encodeMode;
    }

    public void setEncodeMode(EncodeMode encodeMode) {
        this.encodeMode = encodeMode;
    }

    public int getVideoResolutionType() {
        return videoResolutionType;
    }

    /**
     * Expects one of the VIDEO_RESOLUTION_TYPE values in StreamConstants; KsyLiveStream.init
     * treats any other value as 540x960.
     */
    public void setVideoResolutionType(int videoResolutionType) {
        this.videoResolutionType = videoResolutionType;
    }

    public long getFps() {
        return fps;
    }

    public void setFps(long fps) {
        this.fps = fps;
    }

    public long getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(long maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public long getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(long minBitrate) {
        this.minBitrate = minBitrate;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    /**
     * When true, KsyLiveStream.init rotates the stream by 90 degrees; when false it sets 0.
     */
    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public boolean isEnableBeauty() {
        return enableBeauty;
    }

    public void setEnableBeauty(boolean enableBeauty) {
        this.enableBeauty = enableBeauty;
    }

    public boolean isEnableBackgroundStream() {
        return enableBackgroundStream;
    }

    /**
     * When true, KsyLiveStream.init turns off repeat-last-frame on the streamer; when false it
     * leaves the streamer's own setting.
     */
    public void setEnableBackgroundStream(boolean enableBackgroundStream) {
        this.enableBackgroundStream = enableBackgroundStream;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    public void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }
}
