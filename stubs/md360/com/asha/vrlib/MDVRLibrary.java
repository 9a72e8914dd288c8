/*
 * Stands in for com.asha.vrlib.MDVRLibrary of MD360Player4Android (the 360° panorama renderer),
 * which is not served here. It renders nothing: build() looks the view up by id only to take taps
 * from it, makes a Surface on a SurfaceTexture and hands it to the IOnSurfaceReadyCallback
 * asynchronously on the main thread, as the real library does once its GL thread is up. Display
 * and interactive modes are only kept. The motion modes need a rotation-vector sensor: without one
 * the INotSupportCallback is told (asynchronously, on the main thread), as in the real library.
 * A tap on the view goes to the IGestureListener.
 */
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

/**
 * Keeps the display mode, interactive mode and texture size as plain fields, and wires up only
 * taps and the surface callback. pinchEnabled is stored but has no effect here, whereas the real
 * library uses it to turn on pinch zoom.
 */
public class MDVRLibrary {

    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;

    public static final int DISPLAY_MODE_NORMAL = 101;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    public interface IGestureListener {
        void onClick(MotionEvent e);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final INotSupportCallback mNotSupportCallback;
    private final IGestureListener mGestureListener;
    private final boolean mPinchEnabled;
    private int mDisplayMode;
    private int mInteractiveMode;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private float mTextureWidth;
    private float mTextureHeight;

    private MDVRLibrary(Builder builder, View view) {
        mNotSupportCallback = builder.notSupportCallback;
        mGestureListener = builder.gestureListener;
        mPinchEnabled = builder.pinchEnabled;
        mDisplayMode = builder.displayMode;
        mInteractiveMode = builder.interactiveMode;
        checkSupport(builder.activity, mInteractiveMode);

        if (view != null && mGestureListener != null) {
            final GestureDetector detector = new GestureDetector(builder.activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    mGestureListener.onClick(e);
                    return true;
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }

        final IOnSurfaceReadyCallback surfaceReadyCallback = builder.surfaceReadyCallback;
        if (surfaceReadyCallback != null) {
            // Nothing reads frames from this SurfaceTexture, so video written to the Surface is
            // never shown, whereas the real library draws it on the panorama.
            mSurfaceTexture = new SurfaceTexture(0);
            mSurface = new Surface(mSurfaceTexture);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSurface != null) {
                        surfaceReadyCallback.onSurfaceReady(mSurface);
                    }
                }
            });
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public void switchInteractiveMode(Activity activity, int mode) {
        if (mode == mInteractiveMode) {
            return;
        }
        mInteractiveMode = mode;
        checkSupport(activity, mode);
    }

    /**
     * Only recorded here; the real library switches its projection.
     */
    public void switchDisplayMode(Activity activity, int mode) {
        mDisplayMode = mode;
    }

    /**
     * 视频画面尺寸变化；替身只记下。
     */
    public void onTextureResize(float width, float height) {
        mTextureWidth = width;
        mTextureHeight = height;
    }

    /**
     * 屏幕方向变化；替身不读传感器，不需要处理。
     */
    public void onOrientationChanged(Activity activity) {
    }

    /**
     * onResume and onPause are empty here; the real library resumes and pauses its GL view and
     * motion sensors in them.
     */
    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    private void checkSupport(Activity activity, final int mode) {
        if (mode != INTERACTIVE_MODE_MOTION && mode != INTERACTIVE_MODE_MOTION_WITH_TOUCH) {
            return;
        }
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        boolean supported = sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
        if (!supported && mNotSupportCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNotSupportCallback.onNotSupport(mode);
                }
            });
        }
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode = DISPLAY_MODE_NORMAL;
        private int interactiveMode = INTERACTIVE_MODE_MOTION;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private INotSupportCallback notSupportCallback;
        private IGestureListener gestureListener;
        private boolean pinchEnabled;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        /**
         * 视频源：渲染用的 Surface 准备好后交给 callback。
         */
        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.surfaceReadyCallback = callback;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            this.notSupportCallback = callback;
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            this.pinchEnabled = enabled;
            return this;
        }

        public Builder gesture(IGestureListener listener) {
            this.gestureListener = listener;
            return this;
        }

        /**
         * glViewId 是 activity 布局里显示全景的 View（通常是 GLSurfaceView）。
         */
        public MDVRLibrary build(int glViewId) {
            return new MDVRLibrary(this, activity.findViewById(glViewId));
        }
    }
}
