/*
 * Stands in for com.ksyun.media.player.KSYTextureView of the KSY media player SDK, which is not
 * served here: a TextureView with a video decoder. This stand-in decodes and draws nothing: a
 * data source is prepared at once (onPrepared on the main thread) and start() plays it.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView implements IMediaPlayer {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private Uri mUri;
    private boolean mLooping;
    private int mVideoScalingMode;
    private boolean mPrepared;
    private boolean mPlaying;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        mUri = uri;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setVideoScalingMode(int mode) {
        mVideoScalingMode = mode;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * With a data source set, reports onPrepared on the main thread.
     */
    public void prepareAsync() {
        if (mUri == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(KSYTextureView.this);
                }
            }
        });
    }

    /**
     * Plays once prepared; before that it does nothing.
     */
    public void start() {
        if (mPrepared) {
            mPlaying = true;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    public void runInForeground() {
    }

    /**
     * Pauses the video when the app goes to the background.
     */
    public void runInBackground(boolean keepAudio) {
        mPlaying = false;
    }

    public void release() {
        mPlaying = false;
        mPrepared = false;
        mUri = null;
    }
}
