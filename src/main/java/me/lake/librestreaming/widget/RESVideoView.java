/*
 * A FrameLayout that holds one AspectTextureView for rendering and lets callers register that
 * view's SurfaceTexture listener. getSurfaceView blocks for up to two seconds on mInitLock while
 * mCameraView is null, and onStop and onDestroy notify that lock so a waiting caller returns
 * early.
 */
package me.lake.librestreaming.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

public class RESVideoView extends FrameLayout{

    private static final String TAG = "TXCloudVideoView";

    private Context  mContext;
    private Handler  mHandler;

    private Object   mInitLock = new Object();

    private SurfaceView mCameraView;
    private TextureView     mHWVideoView;

    private String         mStreamUrl = "";

    public RESVideoView(Context context) {
        this(context, null);
    }

    public RESVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext    = context;
        // Handler bound to the main looper of the given context.
        mHandler = new Handler(context.getMainLooper());

        // 创建硬渲染View
        mHWVideoView= new AspectTextureView(context);
        addView(mHWVideoView);
    }


    public void onResume() {
        if (mCameraView != null){
            mCameraView.invalidate();
        }
    }
    public void onPause(){
    }
    public void onStop(boolean clear){
        synchronized (mInitLock) {
            mInitLock.notify();
        }
    }
    public void onDestroy() {
        synchronized (mInitLock) {
            mInitLock.notify();
        }
    }

    public void setStreamUrl(String streamUrl) {
        mStreamUrl = streamUrl;
    }

    /**
     * Whether the wait times out, is interrupted or is woken by onStop or onDestroy, the current
     * mCameraView is returned and can still be null; on the UI thread this can stall it for up to
     * 2000 ms.
     */
    public SurfaceView getSurfaceView() {
        synchronized (mInitLock) {
            if (mCameraView == null) {
                try {
                    mInitLock.wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return mCameraView;
    }


    public TextureView getHWVideoView() {
        return mHWVideoView;
    }

    /**
     * The listener receives this view's SurfaceTexture available, size-changed, destroyed and
     * updated callbacks; nothing happens if the texture view is absent.
     */
    public void setSurfaceTextureListener( TextureView.SurfaceTextureListener listener){
        if (mHWVideoView != null) {
            mHWVideoView.setSurfaceTextureListener(listener);
        }
    }

}
