/*
 * Renders the camera preview through a swappable filter onto a GLSurfaceView. onSurfaceCreated
 * makes an external OES texture and a SurfaceTexture on it, compiles the current filter and passes
 * the SurfaceTexture to the listener. Each new camera frame requests a render, and onDrawFrame
 * latches the image, combines the SurfaceTexture transform with the camera orientation matrix and
 * draws through the filter. setFilter and setCamera can be called from other threads. A new filter
 * waits in a pending field under the renderer's lock until the next draw, and the camera matrix
 * has its own lock.
 */
package com.seldeno.baseapplib.module.common.recorder.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.seldeno.baseapplib.module.common.recorder.filter.camera.AFilter;
import com.seldeno.baseapplib.module.common.recorder.filter.camera.NoFilter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机预览的渲染器：建一个 OES 纹理和它的 SurfaceTexture 给相机输出画面，每来一帧就用当前滤镜画到
 * GLSurfaceView 上。滤镜可以随时换，在 GL 线程里下一帧生效。
 */
public class CameraRenderer implements MyRenderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * SurfaceTexture 建好了（在 GL 线程里回调），相机可以往里输出了
     */
    public interface OnSurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }

    private final GLSurfaceView mView;
    private final OnSurfaceTextureListener mListener;

    private SurfaceTexture mSurfaceTexture;
    private int mTextureId;
    private AFilter mFilter;
    /**
     * Filter waiting to be installed on the GL thread; it is guarded by this and taken once in
     * onDrawFrame, so if setFilter runs twice before a draw, only the last filter is created.
     */
    private AFilter mPendingFilter;
    /**
     * Last surface size, kept so a filter swapped in later is given the same size as the one it
     * replaces.
     */
    private int mWidth;
    private int mHeight;

    /**
     * The SurfaceTexture's own transform, refreshed every frame after updateTexImage.
     */
    private final float[] mStMatrix = new float[16];
    /**
     * 屏幕坐标到相机画面坐标：相机的旋转角度，前置摄像头再左右镜像
     */
    private final float[] mCameraMatrix = new float[16];
    /**
     * Product of the two matrices, handed to the filter; it is only touched on the GL thread.
     */
    private final float[] mMatrix = new float[16];

    public CameraRenderer(GLSurfaceView view, OnSurfaceTextureListener listener) {
        mView = view;
        mListener = listener;
        mFilter = new NoFilter(view.getResources());
        // Orientation 0 on the back camera makes mCameraMatrix the identity.
        setCamera(0, false);
    }

    /**
     * 换滤镜（任意线程）
     */
    public void setFilter(AFilter filter) {
        synchronized (this) {
            mPendingFilter = filter;
        }
        // Requesting a render makes the swap happen even if no camera frame arrives.
        mView.requestRender();
    }

    /**
     * @param orientation 相机画面顺时针转多少度才是正的（Camera.CameraInfo.orientation）
     * @param front 前置摄像头，预览像照镜子一样左右翻转
     */
    public void setCamera(int orientation, boolean front) {
        // Built as T(0.5)·R·S·T(-0.5), so rotation and mirroring happen about the texture centre
        // and coordinates stay within 0..1. With orientation 90, the point (1, 0.5) becomes (0.5,
        // 0) after the first translate, (0, 0.5) after rotating, and ends at (0.5, 1). The lock
        // matters because onDrawFrame reads the matrix on the GL thread.
        synchronized (mCameraMatrix) {
            Matrix.setIdentityM(mCameraMatrix, 0);
            Matrix.translateM(mCameraMatrix, 0, 0.5f, 0.5f, 0f);
            Matrix.rotateM(mCameraMatrix, 0, orientation, 0f, 0f, 1f);
            if (front) {
                Matrix.scaleM(mCameraMatrix, 0, -1f, 1f, 1f);
            }
            Matrix.translateM(mCameraMatrix, 0, -0.5f, -0.5f, 0f);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The camera texture is made anew for each GL context. External OES textures accept only
        // nearest or linear filtering and clamp-to-edge wrapping, which is what is set here.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A SurfaceTexture left from an earlier surface is released before it is replaced, so it
        // is not leaked.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // onFrameAvailable may be called on any thread, so it only requests a render; the texture
        // update itself stays on the GL thread.
        mSurfaceTexture.setOnFrameAvailableListener(this);
        // 新的 GL 环境，滤镜要重新编译
        mFilter.create();
        // The freshly compiled filter must be pointed at the texture generated above.
        mFilter.setTextureId(mTextureId);
        // Called on the GL thread after the texture and filter are ready, so the camera starts
        // output only once drawing can work.
        mListener.onSurfaceTextureCreated(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // Also stored in mWidth and mHeight so that later filter swaps can repeat this call.
        mFilter.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        AFilter pending;
        // The pending filter is taken and cleared under the lock, then set up outside it, so GL
        // work never holds the lock that setFilter waits on.
        synchronized (this) {
            pending = mPendingFilter;
            mPendingFilter = null;
        }
        if (pending != null) {
            // The old filter is destroyed on the GL thread, where its GL objects live; the new one
            // gets the same texture and size that the old one was given.
            mFilter.destroy();
            mFilter = pending;
            mFilter.create();
            mFilter.setTextureId(mTextureId);
            mFilter.setSize(mWidth, mHeight);
        }
        // Clearing happens even without a SurfaceTexture, as after onDestroy, so the view shows
        // black instead of stale content.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mSurfaceTexture == null) {
            return;
        }
        // updateTexImage latches the newest camera image into the OES texture and must run on the
        // thread that owns the GL context, which is why it is here and not in onFrameAvailable.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mStMatrix);
        synchronized (mCameraMatrix) {
            // mStMatrix × mCameraMatrix applies the camera matrix to coordinates first and the
            // SurfaceTexture transform second.
            Matrix.multiplyMM(mMatrix, 0, mStMatrix, 0, mCameraMatrix, 0);
        }
        mFilter.setMatrix(mMatrix);
        mFilter.draw();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mView.requestRender();
    }

    /**
     * GLSurfaceView 暂停后调用：GL 环境已经没了，只需放掉 SurfaceTexture，恢复时 onSurfaceCreated 重建
     */
    @Override
    public void onDestroy() {
        // Nulling the field makes onDrawFrame clear the screen and return until onSurfaceCreated
        // builds a new SurfaceTexture.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }
}
