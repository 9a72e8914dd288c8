/*
 * Shared part of the stand-ins for PLVideoView and PLVideoTextureView of the Pili (Qiniu)
 * PLDroidPlayer SDK, which is not served here (this class itself is only part of the stand-in).
 * The view plays through the PLMediaPlayer stand-in like a VideoView: setVideoPath opens and
 * prepares a new player at once, start() before the player is prepared plays as soon as it is,
 * and the buffering indicator shows from opening until onPrepared or an error. It draws nothing.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

public abstract class PLBaseVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {

    public static final int ASPECT_RATIO_FIT_PARENT = 1;

    private PLMediaPlayer mMediaPlayer;
    private AVOptions mAVOptions;
    private String mPath;
    /** 播放器已准备好且没出错 */
    private boolean mPrepared;
    /** 调用过 start()，准备好后要播放 */
    private boolean mTargetPlaying;
    /** 最近一个源的时长，换源前一直保留 */
    private long mDuration;
    private long mSeekWhenPrepared;
    private View mBufferingIndicator;
    private IMediaController mMediaController;
    private int mDisplayAspectRatio = ASPECT_RATIO_FIT_PARENT;
    private int mDisplayOrientation;

    private PLMediaPlayer.OnPreparedListener mOnPreparedListener;
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener;
    private PLMediaPlayer.OnErrorListener mOnErrorListener;
    private PLMediaPlayer.OnInfoListener mOnInfoListener;

    public PLBaseVideoView(Context context) {
        super(context);
    }

    public PLBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 新建播放器时交给它显示目标；画面并不会画出来。
     */
    protected void attachDisplay(PLMediaPlayer mediaPlayer) {
    }

    public void setAVOptions(AVOptions options) {
        mAVOptions = options;
    }

    public void setVideoPath(String path) {
        mPath = path;
        mSeekWhenPrepared = 0;
        openVideo();
    }

    public void setVideoURI(Uri uri) {
        setVideoPath(uri == null ? null : uri.toString());
    }

    private void openVideo() {
        releasePlayer();
        mDuration = 0;
        mMediaPlayer = new PLMediaPlayer(getContext(), mAVOptions);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        attachDisplay(mMediaPlayer);
        showBufferingIndicator(true);
        try {
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            mErrorListener.onError(mMediaPlayer, PLMediaPlayer.ERROR_CODE_INVALID_URI);
        }
        if (mMediaController != null) {
            mMediaController.setEnabled(false);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mPrepared;
    }

    private void showBufferingIndicator(boolean show) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private final PLMediaPlayer.OnPreparedListener mPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            mPrepared = true;
            mDuration = mp.getDuration();
            showBufferingIndicator(false);
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // The listener may have opened another source.
            if (mp != mMediaPlayer) {
                return;
            }
            if (mSeekWhenPrepared != 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mTargetPlaying) {
                mp.start();
            }
        }
    };

    private final PLMediaPlayer.OnCompletionListener mCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            mTargetPlaying = false;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final PLMediaPlayer.OnErrorListener mErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            mPrepared = false;
            mTargetPlaying = false;
            showBufferingIndicator(false);
            if (mMediaController != null) {
                mMediaController.hide();
            }
            return mOnErrorListener == null || mOnErrorListener.onError(mp, errorCode);
        }
    };

    private final PLMediaPlayer.OnInfoListener mInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
        }
        mTargetPlaying = true;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mTargetPlaying = false;
    }

    /**
     * 停止并释放播放器；时长保留到下一次 setVideoPath。
     */
    public void stopPlayback() {
        releasePlayer();
        mTargetPlaying = false;
        showBufferingIndicator(false);
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
        } else {
            mSeekWhenPrepared = pos;
        }
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * 替身不缓冲：准备好后就是 100。
     */
    @Override
    public int getBufferPercentage() {
        return isInPlaybackState() ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return mDuration > 0;
    }

    @Override
    public boolean canSeekForward() {
        return mDuration > 0;
    }

    public void setMediaController(IMediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(isInPlaybackState());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setBufferingIndicator(View bufferingIndicator) {
        mBufferingIndicator = bufferingIndicator;
    }

    /**
     * Only records the ratio. This stub draws no frames, so nothing is scaled, whereas the SDK's
     * view sizes the picture to the chosen mode.
     */
    public void setDisplayAspectRatio(int ratio) {
        mDisplayAspectRatio = ratio;
    }

    /**
     * Only records the angle. The SDK's view rotates the picture by it, but nothing is drawn here.
     */
    public void setDisplayOrientation(int degree) {
        mDisplayOrientation = degree;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
