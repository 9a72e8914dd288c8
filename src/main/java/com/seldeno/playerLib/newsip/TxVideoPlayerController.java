/*
 * Concrete controller that inflates one layout and switches its layers (cover, start button, top
 * and bottom bars, loading, error, replay, gesture previews) to match player state and mode,
 * forwarding button, tap and seek bar input to the player. State changes start and stop the
 * inherited progress timer that feeds updateProgress, and a separate delayed task hides the bars
 * during playback. The base class's gesture hooks draw the previews and move the bottom bar along
 * with a seek drag. setNiceVideoPlayer must be called before any click or seek bar release.
 */
package com.seldeno.playerLib.newsip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seldeno.playerLib.R;

import java.util.Locale;

/**
 * 完整的播放控制器：封面、中间开始按钮、顶部栏（返回、标题、分享）、底部栏（播放/暂停、当前位置、
 * 进度条、总时长、全屏）、加载中、出错重试、播完重播，全屏时手势调进度、亮度、音量。
 * 播放中点一下画面显示顶部和底部栏，8 秒后自动隐藏。
 */
public class TxVideoPlayerController extends NiceVideoPlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Milliseconds the bars stay up during playback before the delayed task hides them.
     */
    private static final long DISMISS_TOP_BOTTOM_DELAY = 8000;

    private ImageView mImage;
    private ImageView mCenterStart;
    private LinearLayout mTop;
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mShare;
    private LinearLayout mBottom;
    private ImageView mRestartPause;
    private TextView mPosition;
    private TextView mDuration;
    private SeekBar mSeek;
    private ImageView mFullScreen;
    private TextView mLength;
    private LinearLayout mLoading;
    private TextView mLoadText;
    private LinearLayout mChangePosition;
    private TextView mChangePositionCurrent;
    private ProgressBar mChangePositionProgress;
    private LinearLayout mChangeBrightness;
    private ProgressBar mChangeBrightnessProgress;
    private LinearLayout mChangeVolume;
    private ProgressBar mChangeVolumeProgress;
    private LinearLayout mError;
    private TextView mRetry;
    private LinearLayout mCompleted;
    private TextView mReplay;

    /**
     * Whether setTopBottomVisible last showed or hid the bars, so a tap can flip them.
     */
    private boolean mTopBottomVisible;
    /**
     * Kept so reset can restore the full-screen button's visibility.
     */
    private boolean mCanChangeScreen = true;
    /**
     * Own main-thread handler for the hide task, since the base class's handler is private.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TxVideoPlayerController(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view makes the layout's views children of the controller, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.tx_video_palyer_controller, this, true);
        mImage = (ImageView) findViewById(R.id.tx_image);
        mCenterStart = (ImageView) findViewById(R.id.tx_center_start);
        mTop = (LinearLayout) findViewById(R.id.tx_top);
        mBack = (ImageView) findViewById(R.id.tx_back);
        mTitle = (TextView) findViewById(R.id.tx_title);
        mShare = (ImageView) findViewById(R.id.tx_share);
        mBottom = (LinearLayout) findViewById(R.id.tx_bottom);
        mRestartPause = (ImageView) findViewById(R.id.tx_restart_or_pause);
        mPosition = (TextView) findViewById(R.id.tx_position);
        mDuration = (TextView) findViewById(R.id.tx_duration);
        mSeek = (SeekBar) findViewById(R.id.tx_seek);
        mFullScreen = (ImageView) findViewById(R.id.tx_full_screen);
        mLength = (TextView) findViewById(R.id.tx_length);
        mLoading = (LinearLayout) findViewById(R.id.tx_loading);
        mLoadText = (TextView) findViewById(R.id.tx_load_text);
        mChangePosition = (LinearLayout) findViewById(R.id.tx_change_position);
        mChangePositionCurrent = (TextView) findViewById(R.id.tx_change_position_current);
        mChangePositionProgress = (ProgressBar) findViewById(R.id.tx_change_position_progress);
        mChangeBrightness = (LinearLayout) findViewById(R.id.tx_change_brightness);
        mChangeBrightnessProgress = (ProgressBar) findViewById(R.id.tx_change_brightness_progress);
        mChangeVolume = (LinearLayout) findViewById(R.id.tx_change_volume);
        mChangeVolumeProgress = (ProgressBar) findViewById(R.id.tx_change_volume_progress);
        mError = (LinearLayout) findViewById(R.id.tx_error);
        mRetry = (TextView) findViewById(R.id.tx_retry);
        mCompleted = (LinearLayout) findViewById(R.id.tx_completed);
        mReplay = (TextView) findViewById(R.id.tx_replay);

        mCenterStart.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mRestartPause.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(this);
        // A tap on the controller outside the buttons reaches onClick with v == this; registering
        // a listener also makes the view clickable, so it keeps receiving the rest of each touch
        // sequence after DOWN.
        setOnClickListener(this);
    }

    /**
     * false 时不显示全屏按钮。
     */
    public void setCanChangeScreen(boolean canChangeScreen) {
        mCanChangeScreen = canChangeScreen;
        // reset reads mCanChangeScreen, so the button stays hidden across resets.
        mFullScreen.setVisibility(canChangeScreen ? VISIBLE : GONE);
    }

    /**
     * false 时不显示分享按钮。
     */
    public void setShowShare(boolean showShare) {
        mShare.setVisibility(showShare ? VISIBLE : GONE);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void setLength(long length) {
        // The length label shows only before playback; PREPARING hides it and reset shows it
        // again.
        mLength.setText(formatTime(length));
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_IDLE:
                break;
            // Preparing hides every layer except the loading text, so the cover and start button
            // vanish as soon as preparing begins.
            case NiceVideoPlayer.STATE_PREPARING:
                mImage.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                mLoadText.setText("正在准备...");
                mError.setVisibility(GONE);
                mCompleted.setVisibility(GONE);
                mTop.setVisibility(GONE);
                mBottom.setVisibility(GONE);
                mCenterStart.setVisibility(GONE);
                mLength.setVisibility(GONE);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                // The progress timer starts here and runs through playing, paused and buffering
                // until error, completion or reset cancels it.
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mLoading.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.ic_video_pause);
                // Playing arms the auto-hide and pausing cancels it, so the bars stay up while
                // paused; each buffering case follows the one it resembles.
                startDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                mLoading.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.ic_video_play);
                cancelDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                mLoading.setVisibility(VISIBLE);
                mRestartPause.setImageResource(R.drawable.ic_video_pause);
                mLoadText.setText("正在缓冲...");
                startDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                mLoading.setVisibility(VISIBLE);
                mRestartPause.setImageResource(R.drawable.ic_video_play);
                mLoadText.setText("正在缓冲...");
                cancelDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                // Hides both bars and cancels the auto-hide, then shows the top bar alone above
                // the error layer.
                setTopBottomVisible(false);
                mLoading.setVisibility(GONE);
                mTop.setVisibility(VISIBLE);
                mError.setVisibility(VISIBLE);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                mImage.setVisibility(VISIBLE);
                mCompleted.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        // The back button appears only in full screen, where it leads out; the full-screen button
        // swaps to a shrink icon there.
        if (playMode == NiceVideoPlayer.MODE_FULL_SCREEN) {
            mBack.setVisibility(VISIBLE);
            mFullScreen.setImageResource(R.drawable.ic_video_shrink);
        } else {
            mBack.setVisibility(GONE);
            mFullScreen.setImageResource(R.drawable.ic_video_expand);
        }
    }

    @Override
    protected void reset() {
        // Restores the look before a start: cover, center button, length and the top bar without
        // back, other layers hidden, both timers stopped and the seek bar empty.
        mTopBottomVisible = false;
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);

        mCenterStart.setVisibility(VISIBLE);
        mImage.setVisibility(VISIBLE);

        mBottom.setVisibility(GONE);
        mFullScreen.setImageResource(R.drawable.ic_video_expand);
        mFullScreen.setVisibility(mCanChangeScreen ? VISIBLE : GONE);

        mLength.setVisibility(VISIBLE);

        mTop.setVisibility(VISIBLE);
        mBack.setVisibility(GONE);

        mLoading.setVisibility(GONE);
        mError.setVisibility(GONE);
        mCompleted.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mCenterStart) {
            // The center button only starts an idle player; other states ignore it.
            if (mNiceVideoPlayer.isIdle()) {
                mNiceVideoPlayer.start();
            }
        } else if (v == mBack) {
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            }
        } else if (v == mRestartPause) {
            // One button pauses or resumes depending on state; preparing, error and completed
            // ignore it.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                mNiceVideoPlayer.restart();
            }
        } else if (v == mFullScreen) {
            if (mNiceVideoPlayer.isNormal()) {
                mNiceVideoPlayer.enterFullScreen();
            } else if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            }
        } else if (v == mRetry || v == mReplay) {
            // Retry after an error and replay after completion both go through restart.
            mNiceVideoPlayer.restart();
        } else if (v == this) {
            // Taps toggle the bars only while there is playback to control, so they never come up
            // over the start, error or replay layers.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isPaused()
                    || mNiceVideoPlayer.isBufferingPlaying() || mNiceVideoPlayer.isBufferingPaused()) {
                setTopBottomVisible(!mTopBottomVisible);
            }
        }
    }

    /**
     * 显示或隐藏顶部和底部栏；播放中显示时 8 秒后自动隐藏。
     */
    private void setTopBottomVisible(boolean visible) {
        mTop.setVisibility(visible ? VISIBLE : GONE);
        mBottom.setVisibility(visible ? VISIBLE : GONE);
        mTopBottomVisible = visible;
        // Shown bars get an auto-hide unless playback is paused or buffering while paused; hiding
        // cancels any pending hide.
        if (visible && !mNiceVideoPlayer.isPaused() && !mNiceVideoPlayer.isBufferingPaused()) {
            startDismissTopBottomTimer();
        } else {
            cancelDismissTopBottomTimer();
        }
    }

    private void startDismissTopBottomTimer() {
        // Removing the pending task first restarts the full delay, so each call pushes the hide
        // back to eight seconds from now.
        cancelDismissTopBottomTimer();
        mHandler.postDelayed(mDismissTopBottomTask, DISMISS_TOP_BOTTOM_DELAY);
    }

    private void cancelDismissTopBottomTimer() {
        mHandler.removeCallbacks(mDismissTopBottomTask);
    }

    private final Runnable mDismissTopBottomTask = new Runnable() {
        @Override
        public void run() {
            setTopBottomVisible(false);
        }
    };

    /**
     * Left empty because seeking happens only when the finger leaves the bar, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused player resumes first, so a seek from the bar leaves playback running.
        if (mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isPaused()) {
            mNiceVideoPlayer.restart();
        }
        // Treats progress as a percentage, the same 0–100 scale updateProgress writes: duration
        // 200000 ms at progress 25 seeks to 50000 ms.
        long position = mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100;
        mNiceVideoPlayer.seekTo(position);
        startDismissTopBottomTimer();
    }

    @Override
    protected void updateProgress() {
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        mSeek.setSecondaryProgress(mNiceVideoPlayer.getBufferPercentage());
        // Position 30000 of 120000 ms gives 25; a zero duration gives 0 instead of dividing by
        // zero.
        mSeek.setProgress(duration == 0 ? 0 : (int) (100f * position / duration));
        mPosition.setText(formatTime(position));
        mDuration.setText(formatTime(duration));
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
        mChangePosition.setVisibility(VISIBLE);
        // The time is rebuilt from the whole-percent progress, so it moves in hundredths of the
        // duration: 600000 ms at 35 shows 03:30.
        long newPosition = duration * newPositionProgress / 100;
        mChangePositionCurrent.setText(formatTime(newPosition));
        mChangePositionProgress.setProgress(newPositionProgress);
        // The bottom bar's seek bar and position text follow the drag too; the progress timer is
        // stopped during the drag, so nothing overwrites them until release.
        mSeek.setProgress(newPositionProgress);
        mPosition.setText(formatTime(newPosition));
    }

    @Override
    protected void hideChangePosition() {
        mChangePosition.setVisibility(GONE);
    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {
        mChangeVolume.setVisibility(VISIBLE);
        mChangeVolumeProgress.setProgress(newVolumeProgress);
    }

    @Override
    protected void hideChangeVolume() {
        mChangeVolume.setVisibility(GONE);
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
        mChangeBrightness.setVisibility(VISIBLE);
        mChangeBrightnessProgress.setProgress(newBrightnessProgress);
    }

    @Override
    protected void hideChangeBrightness() {
        mChangeBrightness.setVisibility(GONE);
    }

    /**
     * 65000 显示 "01:05"，3725000 显示 "01:02:05"。
     */
    private static String formatTime(long milliseconds) {
        // Zero and negative times both show 00:00.
        if (milliseconds <= 0) {
            return "00:00";
        }
        // Whole seconds truncate, so 59999 shows 00:59; hours do not wrap, so 90000000 ms shows
        // 25:00:00.
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
