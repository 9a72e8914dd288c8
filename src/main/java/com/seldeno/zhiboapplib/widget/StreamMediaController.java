/*
 * Drives a playback bar that lives in the layout, for any player that implements
 * MediaPlayerControl. onFinishInflate finds the child views and wires the button and seek bar, and
 * setMediaPlayer attaches the player. show and hide start and stop a Handler loop that redraws
 * progress once a second. The seek bar works on a 0–1000 scale, so positions are converted to and
 * from milliseconds through the player's duration. mShowing gates the refresh loop, mDragging
 * keeps the loop from moving the thumb during a drag, and destroy() drops all pending messages and
 * the player.
 */
package com.seldeno.zhiboapplib.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.seldeno.zhiboapplib.R;

import java.util.Locale;

/**
 * 回放用的播放控制条，放在布局里（不弹出）：子 view 里的播放/暂停按钮（play_or_pause）、
 * 进度条（sb_play_progress）、已播时间（tv_current_time）和总时长（tv_total_time）。
 * 显示时每秒刷新进度，拖动进度条跳到相应位置。播放器为 PLVideoTextureView 或 PLMediaPlayerWrapper，
 * 都是 IMediaController.MediaPlayerControl。
 */
public class StreamMediaController extends FrameLayout implements IMediaController {

    /**
     * Period of the progress loop in milliseconds; each run reposts itself with this delay.
     */
    private static final long REFRESH_INTERVAL = 1000;

    /**
     * Null until setMediaPlayer and again after destroy(); refreshProgress and togglePlay return
     * early while it is null.
     */
    private MediaPlayerControl mPlayer;
    private ImageView mIvPlayPause;
    private SeekBar mSeekBar;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    /**
     * Set by show and cleared by hide or destroy; the refresh runnable only reposts itself while
     * this is true.
     */
    private boolean mShowing;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so the periodic refresh does not
     * pull the thumb back to the playing position mid-drag.
     */
    private boolean mDragging;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the view.
     */
    private final Handler mHandler = new Handler();

    /**
     * Refreshes once and reschedules itself, forming a loop that ends when mShowing turns false or
     * its callbacks are removed.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            if (mShowing) {
                mHandler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    /**
     * Posted by show(timeout) to hide the bar after the timeout.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public StreamMediaController(Context context) {
        super(context);
    }

    public StreamMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any of these views may be absent from the inflated layout, so every later use is
        // null-checked.
        mIvPlayPause = (ImageView) findViewById(R.id.play_or_pause);
        mSeekBar = (SeekBar) findViewById(R.id.sb_play_progress);
        mTvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        mTvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        if (mIvPlayPause != null) {
            mIvPlayPause.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay();
                }
            });
        }
        if (mSeekBar != null) {
            // Progress is per-mille of the duration, so 500 always means the middle regardless of
            // clip length.
            mSeekBar.setMax(1000);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the time label here; programmatic setProgress calls
                    // from refreshProgress already set the label themselves. Example: duration
                    // 200000 ms and progress 250 show 50000 ms, i.e. 00:50.
                    if (fromUser && mPlayer != null && mTvCurrentTime != null) {
                        mTvCurrentTime.setText(formatTime(mPlayer.getDuration() * progress / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mDragging = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Cleared before seeking so the refreshProgress call below is allowed to
                    // update the bar again.
                    mDragging = false;
                    // With an unknown or zero duration there is no position to map the thumb to,
                    // so no seek is made.
                    if (mPlayer != null && mPlayer.getDuration() > 0) {
                        // Converts per-mille back to milliseconds: duration 200000 and progress
                        // 250 seek to 50000.
                        mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress() / 1000);
                    }
                    refreshProgress();
                }
            });
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Draws the new player's state at once instead of waiting for the next loop tick.
        refreshProgress();
    }

    /**
     * 一直显示，直到 hide()
     */
    @Override
    public void show() {
        show(0);
    }

    /**
     * @param timeout 毫秒后自动隐藏，0 为不自动隐藏
     */
    @Override
    public void show(int timeout) {
        // Set before posting the refresh runnable, otherwise its first run would see false and not
        // reschedule.
        mShowing = true;
        setVisibility(VISIBLE);
        // Removing first keeps repeated show() calls from starting a second, parallel refresh
        // loop.
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.post(mRefreshRunnable);
        // A new show resets any earlier auto-hide, so show(0) after show(3000) keeps the bar
        // visible.
        mHandler.removeCallbacks(mHideRunnable);
        if (timeout > 0) {
            mHandler.postDelayed(mHideRunnable, timeout);
        }
    }

    @Override
    public void hide() {
        // Clearing the flag as well as removing callbacks stops a refresh run that is already
        // executing from reposting itself.
        mShowing = false;
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.removeCallbacks(mHideRunnable);
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mIvPlayPause != null) {
            mIvPlayPause.setEnabled(enabled);
        }
        if (mSeekBar != null) {
            mSeekBar.setEnabled(enabled);
        }
    }

    /**
     * 控制条在布局里，不需要锚点
     */
    @Override
    public void setAnchorView(View view) {
    }

    /**
     * 页面退出时调用：停止刷新，放开播放器
     */
    public void destroy() {
        mShowing = false;
        // Passing null removes every callback and message on this Handler, covering both runnables
        // at once.
        mHandler.removeCallbacksAndMessages(null);
        // Drops the player so a later refresh or click does nothing.
        mPlayer = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop while detached; mShowing is left as is, so a later show() restarts it.
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.removeCallbacks(mHideRunnable);
    }

    private void togglePlay() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            // Some streams cannot be paused; then the click leaves playback running.
            if (mPlayer.canPause()) {
                mPlayer.pause();
            }
        } else {
            mPlayer.start();
        }
        // Redraws so the play/pause icon matches the new state right away.
        refreshProgress();
    }

    private void refreshProgress() {
        if (mPlayer == null) {
            return;
        }
        if (mIvPlayPause != null) {
            // The icon is updated even during a drag, since it does not depend on the thumb.
            mIvPlayPause.setImageResource(mPlayer.isPlaying() ? R.drawable.ic_video_pause : R.drawable.ic_video_play);
        }
        if (mDragging) {
            return;
        }
        long duration = mPlayer.getDuration();
        long position = mPlayer.getCurrentPosition();
        if (mSeekBar != null) {
            // Maps milliseconds to per-mille: position 50000 of duration 200000 gives 250; a zero
            // or negative duration pins the thumb at 0.
            mSeekBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
            // Buffer percentage 0–100 is scaled by 10 to match the 0–1000 range, so 45% buffered
            // draws at 450.
            mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        }
        if (mTvCurrentTime != null) {
            mTvCurrentTime.setText(formatTime(position));
        }
        if (mTvTotalTime != null) {
            mTvTotalTime.setText(formatTime(duration));
        }
    }

    /**
     * 毫秒转为 mm:ss，满一小时为 h:mm:ss
     */
    private static String formatTime(long ms) {
        // Integer division drops the sub-second part. Example: 3725000 ms is 3725 s, giving 1 h, 2
        // min, 5 s and the text 1:02:05; 65000 ms gives 01:05.
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
