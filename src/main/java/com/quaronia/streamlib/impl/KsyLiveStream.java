/*
 * Adapts KSYStreamer to the IStream interface. init builds one streamer and configures it from a
 * StreamConfig. The other public methods forward preview, push, pause, camera and beauty commands
 * to that streamer, and do nothing while it is null. The class registers itself as the streamer's
 * info and error listener and turns library codes into StreamListener and NetworkStatusListener
 * calls carrying StreamCode values. Retries span two methods: restartStream stops the push and
 * starts it again three seconds later, counting attempts in retryCount. onError then uses that
 * count and a five-second window on previousTime to choose between a retryable failure and a final
 * one.
 */
package com.quaronia.streamlib.impl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.quaronia.streamlib.constants.StreamCode;
import com.quaronia.streamlib.constants.StreamConfig;
import com.quaronia.streamlib.constants.StreamConstants;
import com.quaronia.streamlib.i.IStream;
import com.quaronia.streamlib.i.NetworkStatusListener;
import com.quaronia.streamlib.i.StreamListener;

/**
 * 金山云实现的直播推流
 */
public class KsyLiveStream implements IStream<GLSurfaceView, KSYStreamer>, KSYStreamer.OnInfoListener, KSYStreamer.OnErrorListener {

    /**
     * Null until init runs. Public methods check it and skip their work before then, and
     * getStreamPusher returns it as it is.
     */
    private KSYStreamer mStreamer;
    /**
     * Holds the beauty state: init copies it from the config and toggleBeauty flips it, so
     * toggleBeauty knows which filter to apply next.
     */
    private boolean mEnableBeauty;

    /**
     * Read when a callback arrives, so it may be set before or after init. While it is null,
     * neither onInfo nor onError reports anything to either listener.
     */
    private StreamListener mStreamListener ;
    private NetworkStatusListener mStatusListener;
    /**
     * Incremented by each delayed restart in restartStream. onError treats a -1010 failure as
     * final once this reaches 3.
     */
    private int retryCount = 0;  //重试次数
    /**
     * Time in milliseconds of the last throttled failure report; 0 means none yet. The -1010
     * branch and the default branch share it, so a stamp set by either one mutes both for the next
     * five seconds.
     */
    private long previousTime; //上次回调失败的时间

    /**
     * Builds a new KSYStreamer on every call and applies settings in this order: view and URL,
     * resolution with its bitrate, beauty filter, camera facing, audio and encoder, background and
     * rotation, then listeners. Set rtmpUrl and cameraView on the config first, because both are
     * passed straight to the streamer.
     */
    @Override
    public void init(Context context, StreamConfig<GLSurfaceView> streamConfig) {

        //实例化推流对象
        mStreamer = new KSYStreamer(context);
        //设置预览View
        mStreamer.setDisplayPreview(streamConfig.getCameraView());

        //设置推流url
        mStreamer.setUrl(streamConfig.getRtmpUrl());

        //前置摄像头预览镜像
        mStreamer.setFrontCameraMirror(true);

        //设置分辨率
        if (streamConfig.getVideoResolutionType() == StreamConstants.VIDEO_RESOLUTION_TYPE_360_640) {
            // The 360x640 setting is the only one here that passes three different bitrate values;
            // the other two sizes pass one value three times.
            mStreamer.setPreviewResolution(360, 640);        //预览采集分辨率
            mStreamer.setTargetResolution(360, 640);
            mStreamer.setVideoKBitrate(600, 800, 400);       //设置视频码率范围

        } else if (streamConfig.getVideoResolutionType() == StreamConstants.VIDEO_RESOLUTION_TYPE_720_1280) {
            mStreamer.setPreviewResolution(720, 1280);        //预览采集分辨率
            mStreamer.setTargetResolution(720, 1280);         //目标推流分辨率
            mStreamer.setVideoKBitrate(1500, 1500, 1500);       //设置视频码率范围

        } else {
            // Any type other than 360x640 and 720x1280, including unknown values, lands here at
            // 540x960, the same size obtain uses by default.
            mStreamer.setPreviewResolution(540, 960);        //预览采集分辨率
            mStreamer.setTargetResolution(540, 960);
            mStreamer.setVideoKBitrate(1000, 1000, 1000);       //设置视频码率范围
        }

        //开启美颜功能，16为美颜滤镜，0为无滤镜
        if (mEnableBeauty = streamConfig.isEnableBeauty()) {
            // The assignment in the condition above stores the config flag in mEnableBeauty for
            // toggleBeauty. Filter 16 matches the one that toggleBeauty sets.
            mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 16);
        } else {
            mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), ImgTexFilterMgt.KSY_FILTER_BEAUTY_DISABLE);
        }

        //采集前置摄像头
        if (streamConfig.isFrontCamera()) {
            // A front-camera config passes 1 to setCameraFacing; any other config passes 0.
            mStreamer.setCameraFacing(1);
        } else {
            mStreamer.setCameraFacing(0);
        }

        //编码方式 是否采用硬编
        if (streamConfig.getEncodeMode() == StreamConfig.EncodeMode.HARD) {
            // Both encode modes sample audio at 44100 Hz. Hard mode sends audio at 48 kbps with
            // encode method 2, and soft mode at 32 kbps with method 3.
            mStreamer.setAudioSampleRate(44100);//设置采样率
            mStreamer.setAudioKBitrate(48);
            mStreamer.setEncodeMethod(2); // 设置硬编
        } else {

            mStreamer.setAudioSampleRate(44100);//设置采样率
            mStreamer.setAudioKBitrate(32);
            mStreamer.setEncodeMethod(3); // 设置软编
        }

        //后台推流
        if (streamConfig.isEnableBackgroundStream()) {
            //关闭重复帧推流
            mStreamer.setEnableRepeatLastFrame(false);
        }

        if (streamConfig.isLandscape()) {
            //设置旋转角度0，90，180，270
            mStreamer.setRotateDegrees(90);
        } else {
            //设置旋转角度0，90，180，270
            mStreamer.setRotateDegrees(0);
        }

        //关闭纯音频推流
        mStreamer.setAudioOnly(false);

        //设置直播过程中的监听器
        mStreamer.setOnInfoListener(this);
        //设置直播过程中出现异常的监听器
        mStreamer.setOnErrorListener(this);
    }

    /**
     * Starts the camera preview on the view that init already gave to the streamer.
     */
    @Override
    public void startPreview(GLSurfaceView glSurfaceView, int w, int h) {
        if (mStreamer != null) {
            //开启预览
            mStreamer.startCameraPreview();
        }
    }

    @Override
    public void updatePreview(GLSurfaceView glSurfaceView, int w, int h) {

    }

    @Override
    public void destroyPreview(GLSurfaceView glSurfaceView, int w, int h) {

    }

    /**
     * A null name resumes the streamer through onResume instead of opening the push, for example
     * after pauseStream. Any non-null name calls startStream. Success arrives later through
     * onInfo.
     */
    @Override
    public void startStream(String name) {

        if (mStreamer != null) {
            //开始推流
            if (name == null) {
                mStreamer.onResume();
            } else {
                mStreamer.startStream();
            }
        }

    }

    /**
     * Undone by resumeStream or by startStream(null), both of which call onResume.
     */
    @Override
    public void pauseStream() {
        if (mStreamer != null) {
            mStreamer.onPause();
        }
    }

    @Override
    public void resumeStream() {
        if (mStreamer != null) {
            mStreamer.onResume();
        }
    }

    /**
     * app状态切换到前台时需调用。
     */
    protected void handleOnResume() {
        // Restarts the camera preview stopped in handleOnPause.
        mStreamer.startCameraPreview();
        // Requires init to have run, because mStreamer is used here without a null check. It
        // undoes handleOnPause step by step: camera preview, then streamer resume, then real audio
        // capture again.
        mStreamer.onResume();
        mStreamer.setUseDummyAudioCapture(false);
    }

    /**
     * app 状态切换到后台时需要调用
     */
    protected void handleOnPause() {
        // Also requires init first. The streamer pauses before the camera preview stops, and audio
        // capture switches to the dummy source while the app is in the background.
        mStreamer.onPause();
        mStreamer.stopCameraPreview();
        mStreamer.setUseDummyAudioCapture(true);
    }

    /**
     * Stops the push whenever a streamer exists. With isFinish true it also releases the streamer
     * and drops any exception from release. restartStream passes false, so the same streamer can
     * start again.
     */
    @Override
    public void stopStream(boolean isFinish) {
        if (mStreamer != null) {
            mStreamer.stopStream();

            if (isFinish) {
                try {
                    mStreamer.release();
                } catch (Exception e) {
                    //忽略释放时的异常
                }
            }
        }
    }

    /**
     * Unlike stopStream(true), this does not stop the push first and lets exceptions from release
     * propagate.
     */
    @Override
    public void release() {
        if (mStreamer != null) {
            mStreamer.release();
        }
    }

    /**
     * Stops the push without releasing, then three seconds later increments retryCount and starts
     * the same streamer again. new Handler() binds to the calling thread's Looper, so call this
     * from a thread that has one, such as the main thread. Example: after three calls retryCount
     * is 3, and the next -1010 error is reported as INIT_FAILED instead of INIT_FAILED_RETRY.
     */
    @Override
    public void restartStream(String name) {
        if (mStreamer != null) {
            stopStream(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    //重新推流
                    mStreamer.startStream();
                }
            }, 3000);
        }
    }

    @Override
    public void switchCamera() {
        if (mStreamer != null) {
            //切换摄像头
            mStreamer.switchCamera();
        }
    }

    /**
     * Flips the state set by init and applies filter 16 or the disabled filter to match. Before
     * init nothing changes, not even the flag.
     */
    @Override
    public void toggleBeauty() {
        if (mStreamer != null) {
            //切换美颜
            mEnableBeauty = !mEnableBeauty;
            if (mEnableBeauty) {
                mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 16);
            } else {
                mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), ImgTexFilterMgt.KSY_FILTER_BEAUTY_DISABLE);
            }
        }
    }

    /**
     * Exposes the raw streamer, null before init, so callers can reach settings that IStream does
     * not cover.
     */
    @Override
    public KSYStreamer getStreamPusher() {
        return mStreamer;
    }

    @Override
    public void setStreamListener(StreamListener listener) {
        mStreamListener = listener;
    }

    @Override
    public void setNetStatusListener(NetworkStatusListener listener) {
        mStatusListener = listener;
    }


    /**
     * Logs and handles info only while a stream listener is set. It maps camera init done to
     * onInitSuccess and stream open to onPushSuccess. It maps 3001 to a weak-network report whose
     * bundle carries i1 as text. All other codes are dropped.
     */
    @Override
    public void onInfo(int what, int i1, int i2) {
        if (mStreamListener != null) {
            Log.e("KSY", "onInfo ----" + what + " ---- " + i1 + " --- " + i2);
            switch (what) {
                case KSYStreamer.KSY_STREAMER_CAMERA_INIT_DONE:
                    //初始化成功
                    mStreamListener.onInitSuccess();
                    break;
                case KSYStreamer.KSY_STREAMER_OPEN_STREAM_SUCCESS:
                    //推流成功
                    mStreamListener.onPushSuccess();
                    break;
                case 3001:
                    //发送视频帧的速度比较慢
                    Log.d("KSY_stream", "KSY_STREAMER_FRAME_SEND_SLOW " + i1 + "ms" + i2);
                    // The weak-network report needs both listeners set, because this branch runs
                    // inside the stream-listener check.
                    if (mStatusListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(StreamConstants.NET_STATUS_NET_SPEED, String.valueOf(i1));
                        mStatusListener.onNetworkWeak(StreamCode.RTMP_NETWORK_WEAK, bundle);
                    }
                    break;
            }
        }
    }

    /**
     * Logs every error. If a stream listener is set, it sorts codes four ways: a fixed set
     * reported at once as INIT_FAILED, -1010 with retry logic, -1007 as a disconnect, and all
     * others as throttled push failures.
     */
    @Override
    public void onError(int what, int msg1, int msg2) {
        Log.e("KSY", "onError ----" + what + " ---- " + msg1 + " --- " + msg2);
        if (mStreamListener != null) {
            switch (what) {
                // These codes are reported every time they occur, with no throttling.
                case -2006:
                case -2005:
                case -2003:
                case -2002:
                case -2001:
                case -1009:
                case -1006:
                case -1000:
                    mStreamListener.onInitFailed("初始化失败", StreamCode.INIT_FAILED);
                    break;
                case -1010:
                    //连接失败，5秒内只回调一次
                    long currentTime01 = System.currentTimeMillis();
                    // Throttle example: a report at 10000 ms sets previousTime. A -1010 at 13000
                    // ms (3000 < 5000) returns silently, and one at 16000 ms (6000) goes through.
                    if (previousTime != 0 && currentTime01 - previousTime < 5000) {
                        return;
                    }
                    // The final INIT_FAILED report does not update previousTime; only the
                    // retryable report starts a new five-second window.
                    if (retryCount >= 3) {
                        mStreamListener.onInitFailed("推流失败", StreamCode.INIT_FAILED);
                    } else {
                        mStreamListener.onInitFailed("推流失败", StreamCode.INIT_FAILED_RETRY);
                        previousTime = currentTime01;
                    }
                    break;
                // -1007 skips the throttle and is reported as a push failure with the disconnected
                // code.
                case -1007:
                    mStreamListener.onPushFailed("网络连接断开", StreamCode.RTMP_NETWORK_DISCOUNECTED);
                    break;
                default:
                    // Unlisted codes share the five-second window with -1010 and are sent as
                    // onPushFailed with INIT_FAILED_RETRY.
                    long currentTime = System.currentTimeMillis();
                    if (previousTime != 0 && currentTime - previousTime < 5000) {
                        return;
                    }
                    mStreamListener.onPushFailed("推流失败", StreamCode.INIT_FAILED_RETRY);
                    previousTime = currentTime;
            }

        }
    }
}
