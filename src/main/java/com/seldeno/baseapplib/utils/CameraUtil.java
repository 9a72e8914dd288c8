/*
 * Chooses camera preview and picture sizes and sets the preview rotation, through one shared
 * instance. Both public size methods use one routine: it sorts a copy of the camera's size list
 * and matches each size against the screen's long-to-short aspect ratio, read from the system
 * display metrics. The rotation method combines the current display rotation with the camera's
 * mounting angle.
 */
package com.seldeno.baseapplib.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机预览/拍照尺寸的选择和预览方向的设置
 */
public class CameraUtil {

    private static CameraUtil instance = new CameraUtil();

    /** 宽高比与屏幕相差在这之内算相同 */
    private static final float RATE_TOLERANCE = 0.03f;

    /**
     * Sorts by width, then by height, in ascending order, so the scan below meets the smaller
     * sizes first.
     */
    private final Comparator<Camera.Size> sizeComparator = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return lhs.width == rhs.width ? lhs.height - rhs.height : lhs.width - rhs.width;
        }
    };

    private CameraUtil() {
    }

    public static CameraUtil getInstance() {
        return instance;
    }

    public Camera.Size getPropPreviewSize(List<Camera.Size> list, int minWidth) {
        return getPropSize(list, minWidth);
    }

    public Camera.Size getPropPictureSize(List<Camera.Size> list, int minWidth) {
        return getPropSize(list, minWidth);
    }

    /**
     * 从小到大找第一个宽不小于 minWidth 且宽高比与屏幕（长边/短边）相同的尺寸；
     * 没有同比例的取第一个宽够的，都不够宽时取最大的。
     */
    private Camera.Size getPropSize(List<Camera.Size> list, int minWidth) {
        // Sorting a copy leaves the caller's list in its original order. An empty list makes the
        // final fallback throw IndexOutOfBoundsException.
        List<Camera.Size> sizes = new ArrayList<>(list);
        Collections.sort(sizes, sizeComparator);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // On a 1080x1920 screen this gives 1920/1080 ≈ 1.778, so a 1280x720 size (1.778) matches
        // and 1280x960 (1.333) does not. Sizes are compared as width over height, with width taken
        // as the long side.
        float screenRate = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
        Camera.Size wideEnough = null;
        for (Camera.Size size : sizes) {
            if (size.width < minWidth) {
                continue;
            }
            if (wideEnough == null) {
                wideEnough = size;
            }
            float rate = (float) size.width / size.height;
            if (Math.abs(rate - screenRate) <= RATE_TOLERANCE) {
                return size;
            }
        }
        // With minWidth 2000 and no size wider than 1920, nothing passes the width check, so the
        // widest sorted size is returned.
        return wideEnough != null ? wideEnough : sizes.get(sizes.size() - 1);
    }

    /**
     * 按屏幕方向和相机安装角度设置预览方向，前置摄像头按镜像补偿
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For a front camera mounted at 270 with the display at 90, (270+90)%360 = 0, and the
            // next line gives (360-0)%360 = 0. This second step undoes the mirroring of the front
            // camera.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // For a back camera mounted at 90 with the display at 0, the result is 90. Adding 360
            // keeps the value non-negative when degrees is larger than the mounting angle.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
