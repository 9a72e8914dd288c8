/*
 * Plays one uri with android.media.MediaPlayer drawn on this SurfaceView and holds at most one
 * player at a time. setVideoURI releases any earlier player, opens the uri and starts asynchronous
 * preparation. The surface callback attaches or detaches the picture whenever the surface comes or
 * goes, whichever of surface and player exists first. A start or seekTo made before preparation is
 * remembered and then applied by the prepared callback.
 */
package com.seldeno.playerLib.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A small VideoView: plays one uri through android.media.MediaPlayer on this SurfaceView.
 * setVideoURI opens and prepares the player at once (the picture is attached when the surface
 * exists); start() before the player is prepared plays as soon as it is. The view keeps the video
 * aspect given by setVideoWidth / setVideoHeight inside the space it gets.
 */
public class SuperVideoView extends SurfaceView {

    private static final String TAG = "SuperVideoView";

    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPrepared;
    /**
     * Holds what the caller last asked for. Pause, stopPlayback, completion, errors and a failed
     * open clear it, and the prepared callback reads it.
     */
    private boolean mTargetPlaying;
    /**
     * 0 means no pending seek, so a seek to 0 requested before preparation is not applied.
     */
    private int mSeekWhenPrepared;
    /**
     * Zero until set from outside; onMeasure keeps the aspect only when both sizes are positive.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public SuperVideoView(Context context) {
        super(context);
        init();
    }

    public SuperVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(mSHCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoURI(Uri uri) {
        releasePlayer();
        // The pending seek is cleared but mTargetPlaying is kept, so a start() made before this
        // call still plays the new uri once it is prepared.
        mSeekWhenPrepared = 0;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
            // Without a surface yet, surfaceCreated attaches the picture later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Unable to open content: " + uri, e);
            mTargetPlaying = false;
        }
        requestLayout();
        invalidate();
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
        }
        // The request is recorded even when playback cannot start now, so the prepared callback
        // will start it.
        mTargetPlaying = true;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mTargetPlaying = false;
    }

    /**
     * @param msec position in milliseconds; kept until the player is prepared if it is not yet
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        } else {
            // Only the latest unprepared seek is kept: seekTo(5000) then seekTo(8000) before
            // preparation seeks to 8000.
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        releasePlayer();
        mTargetPlaying = false;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
        requestLayout();
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
        requestLayout();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mPrepared;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Clearing mPrepared with the player makes the playback-state check fail until the next
        // player prepares.
        mPrepared = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only for an UNSPECIFIED spec; AT_MOST and EXACTLY
        // give the spec size.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Shrink one side so the picture keeps its aspect inside width x height.
            if (mVideoWidth * height > width * mVideoHeight) {
                // A 1920x1080 video in 1080x1080 space gives 1920*1080 > 1080*1080, so the height
                // becomes 1080*1080/1920 = 607 after integer division.
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                // A 720x1280 video in the same space gives a width of 1080*720/1280 = 607; equal
                // aspects keep both sides.
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // The pending seek and start are applied only when the callback comes from the current
            // player, after the outer listener has run.
            if (mp != mMediaPlayer) {
                return;
            }
            if (mSeekWhenPrepared != 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            // For example, a start() called right after setVideoURI set this flag, so playback
            // begins here.
            if (mTargetPlaying) {
                mp.start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The flag is cleared before the outer listener runs, so that listener can call
            // start() again to replay.
            mTargetPlaying = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "Error: " + what + "," + extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener. Clearing mPrepared blocks further calls on this player until
            // setVideoURI makes a new one.
            mPrepared = false;
            mTargetPlaying = false;
            return true;
        }
    };

    private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is detached from the destroyed surface but keeps its state, and
            // surfaceCreated attaches it again.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };
}
