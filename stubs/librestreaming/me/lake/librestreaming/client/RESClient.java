/*
 * Stands in for me.lake.librestreaming.client.RESClient of librestreaming, whose camera
 * capture, encoders and RTMP pusher are not part of this tree: a plain stand-in that keeps the
 * configuration, accepts previews and filters without drawing, and reports the connection to the
 * RESConnectionListener as if the RTMP server had answered.
 */
package me.lake.librestreaming.client;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.softvideofilter.BaseSoftVideoFilter;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;

/**
 * Keeps camera, flash, zoom and filters as plain fields and answers from the configuration; unlike
 * the real client, it opens no camera, encoder or RTMP connection.
 */
public class RESClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RESConfig config;
    private RESConnectionListener connectionListener;
    private BaseHardVideoFilter hardVideoFilter;
    private BaseSoftVideoFilter softVideoFilter;
    private SurfaceTexture previewTexture;
    private int currentCamera;
    private boolean streaming;
    private boolean flashOn;
    private float zoomPercent;

    /**
     * 保存配置；摄像头由配置的 defaultCamera 决定
     */
    public boolean prepare(RESConfig resConfig) {
        config = resConfig;
        currentCamera = resConfig.getDefaultCamera();
        return true;
    }

    public void setConnectionListener(RESConnectionListener listener) {
        connectionListener = listener;
    }

    /**
     * 连接推流地址，在主线程回调 onOpenConnectionResult(0)
     */
    public void startStreaming() {
        if (streaming) {
            return;
        }
        streaming = true;
        final RESConnectionListener listener = connectionListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpenConnectionResult(0);
                }
            }
        });
    }

    /**
     * 断开推流，在主线程回调 onCloseConnectionResult(0)
     */
    public void stopStreaming() {
        if (!streaming) {
            return;
        }
        streaming = false;
        final RESConnectionListener listener = connectionListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCloseConnectionResult(0);
                }
            }
        });
    }

    /**
     * Only keeps the texture and draws nothing into it, whereas the real client renders the camera
     * preview there.
     */
    public void startPreview(SurfaceTexture surfaceTexture, int visualWidth, int visualHeight) {
        previewTexture = surfaceTexture;
    }

    /**
     * Empty in this stub; the real client resizes its preview here.
     */
    public void updatePreview(int visualWidth, int visualHeight) {
    }

    public void stopPreview(boolean releaseTexture) {
        if (releaseTexture && previewTexture != null) {
            previewTexture.release();
        }
        previewTexture = null;
    }

    /**
     * 前后摄像头互换
     */
    public boolean swapCamera() {
        currentCamera = currentCamera == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        flashOn = false;
        return true;
    }

    /**
     * 前置摄像头没有闪光灯，返回 false
     */
    public boolean toggleFlashLight() {
        if (currentCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return false;
        }
        flashOn = !flashOn;
        return true;
    }

    public void setZoomByPercent(float targetPercent) {
        zoomPercent = Math.min(1f, Math.max(0f, targetPercent));
    }

    public void setHardVideoFilter(BaseHardVideoFilter baseHardVideoFilter) {
        hardVideoFilter = baseHardVideoFilter;
    }

    public void setSoftVideoFilter(BaseSoftVideoFilter baseSoftVideoFilter) {
        softVideoFilter = baseSoftVideoFilter;
    }

    /**
     * 输出尺寸：配置的目标尺寸，画面旋转 90/270 度(竖屏)时宽高互换
     */
    public Size getVideoSize() {
        Size target = config.getTargetVideoSize();
        int direction = currentCamera == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? config.getFrontCameraDirectionMode() : config.getBackCameraDirectionMode();
        if ((direction & (RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90
                | RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270)) != 0) {
            return new Size(target.getHeight(), target.getWidth());
        }
        return new Size(target.getWidth(), target.getHeight());
    }

    /**
     * 推流速度(字节/秒)：推流时按配置码率，否则 0
     */
    public int getAVSpeed() {
        // Derived from the configured bit rate, not measured: 800000 bit/s gives 100000 while
        // streaming, whereas the real client measures what it sends.
        return streaming ? config.getBitRate() / 8 : 0;
    }

    /**
     * 发送缓冲的空闲比例，没有积压时为 1
     */
    public float getSendBufferFreePercent() {
        // Fixed at 1 in this stub; the real client works it out from its send queue.
        return 1.0f;
    }

    public void destroy() {
        streaming = false;
        stopPreview(false);
        hardVideoFilter = null;
        softVideoFilter = null;
        connectionListener = null;
    }
}
