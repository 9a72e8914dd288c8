/*
 * Stands in for com.ksyun.media.streamer.kit.KSYStreamer of the KSY (Kingsoft Cloud) live
 * streamer SDK, which is not served here: the camera, encoders and RTMP pusher. This stand-in
 * takes its settings, keeps the preview and stream state and reports them to the listeners on
 * the main thread as the SDK does (camera ready, stream opened), as if the RTMP server had
 * answered. It captures, encodes and sends nothing.
 */
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    /** onInfo: the camera preview is running */
    public static final int KSY_STREAMER_CAMERA_INIT_DONE = 1000;
    /** onInfo: the RTMP connection is open and pushing */
    public static final int KSY_STREAMER_OPEN_STREAM_SUCCESS = 0;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        /**
         * Nothing in this stub ever calls onError, so error handling is never exercised; the real
         * streamer reports camera, encoder and connection failures through this listener.
         */
        void onError(int what, int msg1, int msg2);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final GLRender mGLRender = new GLRender();
    private final ImgTexFilterMgt mImgTexFilterMgt = new ImgTexFilterMgt();
    private Context mContext;
    private GLSurfaceView mDisplayPreview;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;

    private String mUrl;
    private boolean mFrontCameraMirror;
    private int mPreviewWidth, mPreviewHeight;
    private int mTargetWidth, mTargetHeight;
    private int mInitVideoKBitrate, mMaxVideoKBitrate, mMinVideoKBitrate;
    private int mCameraFacing;
    private int mAudioSampleRate;
    private int mAudioKBitrate;
    private int mEncodeMethod;
    private boolean mEnableRepeatLastFrame = true;
    private int mRotateDegrees;
    private boolean mAudioOnly;
    private boolean mUseDummyAudioCapture;

    private boolean mPreviewing;
    private boolean mStreaming;
    private boolean mPaused;

    public KSYStreamer(Context context) {
        mContext = context;
    }

    public void setDisplayPreview(GLSurfaceView preview) {
        mDisplayPreview = preview;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setFrontCameraMirror(boolean mirror) {
        mFrontCameraMirror = mirror;
    }

    /**
     * Like most setters here, this only stores the value and nothing applies it; the real streamer
     * uses these settings to configure capture and encoding.
     */
    public void setPreviewResolution(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setTargetResolution(int width, int height) {
        mTargetWidth = width;
        mTargetHeight = height;
    }

    public int getTargetWidth() {
        return mTargetWidth;
    }

    public int getTargetHeight() {
        return mTargetHeight;
    }

    /** 初始视频码率，bps */
    public int getInitVideoBitrate() {
        return mInitVideoKBitrate * 1000;
    }

    /** 最大视频码率，bps */
    public int getMaxVideoBitrate() {
        return mMaxVideoKBitrate * 1000;
    }

    /** 最小视频码率，bps */
    public int getMinVideoBitrate() {
        return mMinVideoKBitrate * 1000;
    }

    public void setVideoKBitrate(int initVideoKBitrate, int maxVideoKBitrate, int minVideoKBitrate) {
        mInitVideoKBitrate = initVideoKBitrate;
        mMaxVideoKBitrate = maxVideoKBitrate;
        mMinVideoKBitrate = minVideoKBitrate;
    }

    /**
     * @param facing 1 前置，0 后置
     */
    public void setCameraFacing(int facing) {
        mCameraFacing = facing;
    }

    public void setAudioSampleRate(int sampleRate) {
        mAudioSampleRate = sampleRate;
    }

    public void setAudioKBitrate(int kBitrate) {
        mAudioKBitrate = kBitrate;
    }

    /**
     * @param method 2 硬编，3 软编
     */
    public void setEncodeMethod(int method) {
        mEncodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return mEncodeMethod;
    }

    public int getCameraFacing() {
        return mCameraFacing;
    }

    public void setEnableRepeatLastFrame(boolean enable) {
        mEnableRepeatLastFrame = enable;
    }

    public void setRotateDegrees(int degrees) {
        mRotateDegrees = degrees;
    }

    public void setAudioOnly(boolean audioOnly) {
        mAudioOnly = audioOnly;
    }

    public void setUseDummyAudioCapture(boolean useDummy) {
        mUseDummyAudioCapture = useDummy;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public GLRender getGLRender() {
        return mGLRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return mImgTexFilterMgt;
    }

    /**
     * Starts the camera; reports KSY_STREAMER_CAMERA_INIT_DONE.
     */
    public void startCameraPreview() {
        if (mPreviewing) {
            return;
        }
        mPreviewing = true;
        postInfo(KSY_STREAMER_CAMERA_INIT_DONE);
    }

    public void stopCameraPreview() {
        mPreviewing = false;
    }

    /**
     * Opens the connection to the url; reports KSY_STREAMER_OPEN_STREAM_SUCCESS. False when
     * already streaming or no url is set.
     */
    public boolean startStream() {
        if (mStreaming || mUrl == null || mUrl.isEmpty()) {
            return false;
        }
        mStreaming = true;
        postInfo(KSY_STREAMER_OPEN_STREAM_SUCCESS);
        return true;
    }

    public boolean stopStream() {
        if (!mStreaming) {
            return false;
        }
        mStreaming = false;
        return true;
    }

    public boolean isRecording() {
        return mStreaming;
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
    }

    /**
     * This only flips the stored facing value between 1 and 0 and reopens no camera, unlike the
     * real streamer, which switches the camera.
     */
    public void switchCamera() {
        mCameraFacing = mCameraFacing == 1 ? 0 : 1;
    }

    public void release() {
        mStreaming = false;
        mPreviewing = false;
        mOnInfoListener = null;
        mOnErrorListener = null;
        mDisplayPreview = null;
    }

    private void postInfo(final int what) {
        final OnInfoListener listener = mOnInfoListener;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfo(what, 0, 0);
                }
            }
        });
    }
}
