/*
 * Stands in for com.pili.pldroid.player.PLMediaPlayer of the Pili (Qiniu) PLDroidPlayer SDK, a
 * native decoder that is not served here. It decodes and draws nothing; it only walks through the
 * states of a player and reports them to the listeners, asynchronously on the main thread:
 * prepareAsync reports onVideoSizeChanged (1280x720) and onPrepared after PREPARE_DELAY ms, the
 * first start() reports onInfo(MEDIA_INFO_VIDEO_RENDERING_START), and playback reaching the end
 * reports onCompletion. The position runs with SystemClock.uptimeMillis while playing.
 * Settings (system properties):
 *   pili.duration.<url>  length in ms of that source;
 *   pili.duration        length in ms of every other on-demand source (default DEFAULT_DURATION);
 *                        a live source (AVOptions live-streaming = 1) has no length and never
 *                        ends unless pili.duration.<url> gives it one;
 *   pili.error.<url>     error code onError reports for that source instead of onPrepared.
 * An empty source reports ERROR_CODE_INVALID_URI. After an error nothing else is reported.
 */
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Runs the player's state machine (idle, initialized, preparing, prepared, started, paused,
 * completed, stopped, error, end) with tasks posted to the main thread instead of decoding. stop,
 * reset and release remove every pending task, so a late onPrepared, onCompletion or
 * rendering-start report never arrives after them.
 */
public class PLMediaPlayer {

    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int ERROR_CODE_INVALID_URI = -2;

    /** 替身：未设置时点播源的时长（毫秒） */
    public static final long DEFAULT_DURATION = 60 * 1000;
    /** 替身：prepareAsync 到 onPrepared 的间隔（毫秒） */
    public static final long PREPARE_DELAY = 200;
    /**
     * Every source reports this fixed size in this stub; the real player reports the decoded
     * stream's size.
     */
    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_ERROR = 8;
    private static final int STATE_END = 9;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AVOptions mOptions;
    private int mState = STATE_IDLE;
    private String mPath;
    private long mDuration;
    /** 不在播放时的位置；播放时是 mStartedAt 那一刻的位置 */
    private long mPosition;
    private long mStartedAt;
    private boolean mRenderingReported;
    private Surface mSurface;
    private SurfaceHolder mDisplay;

    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public PLMediaPlayer(Context context) {
        this(context, null);
    }

    public PLMediaPlayer(Context context, AVOptions options) {
        mOptions = options == null ? new AVOptions() : options;
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mState != STATE_IDLE) {
            throw new IllegalStateException("setDataSource called in state " + mState);
        }
        mPath = path;
        mState = STATE_INITIALIZED;
    }

    public void prepareAsync() throws IllegalStateException {
        if (mState != STATE_INITIALIZED && mState != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync called in state " + mState);
        }
        mState = STATE_PREPARING;
        mHandler.postDelayed(mPrepareTask, PREPARE_DELAY);
    }

    private final Runnable mPrepareTask = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_PREPARING) {
                return;
            }
            int error = errorFor(mPath);
            if (error != 0) {
                mState = STATE_ERROR;
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(PLMediaPlayer.this, error);
                }
                return;
            }
            mDuration = durationFor(mPath, isLiveStreaming());
            mPosition = 0;
            mRenderingReported = false;
            mState = STATE_PREPARED;
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(PLMediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT);
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(PLMediaPlayer.this);
            }
            if (mState == STATE_PREPARED && mOptions.getInteger(AVOptions.KEY_START_ON_PREPARED, 0) == 1) {
                start();
            }
        }
    };

    private final Runnable mCompletionTask = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_STARTED) {
                return;
            }
            mPosition = mDuration;
            mState = STATE_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(PLMediaPlayer.this);
            }
        }
    };

    private final Runnable mRenderingStartTask = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_END && mOnInfoListener != null) {
                mOnInfoListener.onInfo(PLMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    };

    /**
     * 准备好、暂停或播完后开始播放；播完后从头开始。其它状态下不做事。
     */
    public void start() throws IllegalStateException {
        if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            if (mState == STATE_COMPLETED) {
                mPosition = 0;
            }
            mState = STATE_STARTED;
            mStartedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
            if (!mRenderingReported) {
                mRenderingReported = true;
                mHandler.post(mRenderingStartTask);
            }
        }
    }

    public void pause() throws IllegalStateException {
        if (mState == STATE_STARTED) {
            mPosition = getCurrentPosition();
            mState = STATE_PAUSED;
            mHandler.removeCallbacks(mCompletionTask);
        }
    }

    public void stop() throws IllegalStateException {
        if (mState >= STATE_PREPARING && mState <= STATE_COMPLETED) {
            mHandler.removeCallbacksAndMessages(null);
            mPosition = 0;
            mState = STATE_STOPPED;
        }
    }

    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mPath = null;
        mDuration = 0;
        mPosition = 0;
        mState = STATE_IDLE;
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_END;
        mSurface = null;
        mDisplay = null;
        mOnPreparedListener = null;
        mOnInfoListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnVideoSizeChangedListener = null;
    }

    /**
     * 有时长时限制在 0 到时长之间。播完的源跳转后处于暂停状态。
     */
    public void seekTo(long msec) throws IllegalStateException {
        if (mState < STATE_PREPARED || mState > STATE_COMPLETED) {
            return;
        }
        if (msec < 0) {
            msec = 0;
        }
        if (mDuration > 0 && msec > mDuration) {
            msec = mDuration;
        }
        mPosition = msec;
        if (mState == STATE_COMPLETED) {
            mState = STATE_PAUSED;
        }
        if (mState == STATE_STARTED) {
            mStartedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public boolean isPlaying() {
        return mState == STATE_STARTED;
    }

    public long getCurrentPosition() {
        if (mState != STATE_STARTED) {
            return mPosition;
        }
        // The position comes from the clock rather than from decoded frames. For example, paused
        // at 5000, started at uptime 10000 and read at 12500, it gives 7500, capped at the
        // duration when there is one.
        long position = mPosition + SystemClock.uptimeMillis() - mStartedAt;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    /**
     * 准备好之前和直播源为 0。
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * setDisplay and setSurface only keep the holder and surface; nothing is drawn to them,
     * whereas the real player renders decoded video there.
     */
    public void setDisplay(SurfaceHolder sh) {
        mDisplay = sh;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    private boolean isLiveStreaming() {
        return mOptions.getInteger(AVOptions.KEY_LIVE_STREAMING, 0) == 1;
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletionTask);
        if (mDuration > 0) {
            mHandler.postDelayed(mCompletionTask, Math.max(0, mDuration - mPosition));
        }
    }

    private static long durationFor(String path, boolean live) {
        String value = System.getProperty("pili.duration." + path);
        if (value == null && !live) {
            value = System.getProperty("pili.duration");
        }
        if (value != null) {
            return Long.parseLong(value.trim());
        }
        return live ? 0 : DEFAULT_DURATION;
    }

    /**
     * Errors are only simulated from system properties; the real player reports failures met while
     * opening and decoding the source.
     */
    private static int errorFor(String path) {
        if (TextUtils.isEmpty(path)) {
            return ERROR_CODE_INVALID_URI;
        }
        String value = System.getProperty("pili.error." + path);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}
