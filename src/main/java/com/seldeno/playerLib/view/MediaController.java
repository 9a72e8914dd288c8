/*
 * A playback control overlay inflated from layout_video_media_controller. It only mirrors state
 * the player pushes in: play state, page type, progress, times, battery and lock. Every user
 * action goes out through the MediaControlImpl given to setMediaControl. Clicks and seek-bar drags
 * arrive through onClick and the three SeekBar callbacks, and the format dialog and episode popup
 * report the chosen index through the same interface. Once initTrimmedMode sets the trimmed flag,
 * later updates keep format, episode and share hidden.
 */
package com.seldeno.playerLib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seldeno.commonlib.widget.EasyDialog;
import com.seldeno.playerLib.R;
import com.seldeno.playerLib.constants.VideoConfig;
import com.seldeno.playerLib.interfaces.TxtClickListener;
import com.seldeno.playerLib.model.Video;
import com.seldeno.playerLib.util.AlertUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * SuperVideoPlayer 的控制面板：顶部栏（返回、标题、分享、下载、时间、电量）、左侧锁屏、
 * 底部栏（播放/暂停、进度条、时间、清晰度、选集、全屏/退出全屏）。
 * 面板只显示状态，所有操作都通过 MediaControlImpl 交给播放器处理。
 */
public class MediaController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Callbacks the panel fires. The panel makes no playback decisions, so state changes come back
     * only through setters such as setPlayState and setPageType.
     */
    public interface MediaControlImpl {
        /** 面板上有操作（打开清晰度、选集），播放器重新计时自动隐藏 */
        void alwaysShowController();

        void onShare();

        void onScreenLock(boolean isLock);

        void finishPage();

        /**
         * @param latestState 点击后的下载状态，true 为下载
         */
        void onDownload(boolean latestState);

        void onError(int errorCode, int extra);

        /** 选集：position 是 initVideoList 列表中的下标 */
        void onSelectSrc(int position);

        /** 清晰度：position 是当前视频 getVideoUrl() 列表中的下标 */
        void onSelectFormat(int position);

        void onPlayTurn();

        void onPageTurn();

        /**
         * 拖动进度条：START 按下，DOING 拖动中（progress 为 0-100 的百分比），STOP 松开
         */
        void onProgressTurn(ProgressState state, int progress);
    }

    public enum PlayState {
        PLAY, PAUSE, FINISH
    }

    public enum PageType {
        PORTRAIT, EXPAND
    }

    public enum ProgressState {
        START, DOING, STOP
    }

    private ImageView mBack;
    private TextView mTitle;
    private ImageView mShare;
    private ImageView mDownload;
    private TextView mSystemTime;
    private ProgressBar mBattery;
    private ImageView mLock;
    private ImageView mPlayPause;
    private SeekBar mProgress;
    private TextView mTime;
    private TextView mFormat;
    private TextView mSrc;
    private ImageView mExpand;
    private ImageView mShrink;

    private MediaControlImpl mMediaControl;
    private PlayState mPlayState = PlayState.PAUSE;
    private PageType mPageType = PageType.PORTRAIT;
    /**
     * mHadLockLand is the lock toggle's current value. mLockVisible records whether the lock may
     * show at all, and setPageType and setLockScreenVisble each need the other's state to decide
     * the lock's visibility.
     */
    private boolean mHadLockLand;
    private boolean mLockVisible = true;
    /** 本地视频：不显示清晰度、选集、下载和分享 */
    private boolean mTrimmed;

    /**
     * Lets the format dialog list the current video's URLs. It is null until initPlayVideo, and
     * while null showFormatDialog does nothing.
     */
    private Video mNowVideo;
    private ArrayList<Video> mVideoList = new ArrayList<>();
    /**
     * Held only so hideDialogs can dismiss the chooser opened last; opening one again replaces the
     * reference.
     */
    private EasyDialog mFormatDialog;
    private PopupWindow mSrcPop;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_video_media_controller, this);
        mBack = (ImageView) findViewById(R.id.iv_video_back);
        mTitle = (TextView) findViewById(R.id.txt_video_title);
        mShare = (ImageView) findViewById(R.id.iv_video_share);
        mDownload = (ImageView) findViewById(R.id.iv_video_download);
        mSystemTime = (TextView) findViewById(R.id.txt_video_system_time);
        mBattery = (ProgressBar) findViewById(R.id.pb_video_battery);
        mLock = (ImageView) findViewById(R.id.iv_video_lock);
        mPlayPause = (ImageView) findViewById(R.id.iv_video_play_pause);
        mProgress = (SeekBar) findViewById(R.id.sb_video_progress);
        mTime = (TextView) findViewById(R.id.txt_video_time);
        mFormat = (TextView) findViewById(R.id.txt_video_format);
        mSrc = (TextView) findViewById(R.id.txt_video_src);
        mExpand = (ImageView) findViewById(R.id.iv_video_expand);
        mShrink = (ImageView) findViewById(R.id.iv_video_shrink);

        // A maximum of 100 makes every SeekBar value a percentage, the unit that setProgressBar
        // receives and onProgressTurn reports.
        mProgress.setMax(100);
        mProgress.setOnSeekBarChangeListener(this);
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mDownload.setOnClickListener(this);
        mLock.setOnClickListener(this);
        mPlayPause.setOnClickListener(this);
        mFormat.setOnClickListener(this);
        mSrc.setOnClickListener(this);
        mExpand.setOnClickListener(this);
        mShrink.setOnClickListener(this);

        // Puts the panel into a known state before any player data arrives: zero times, the play
        // icon and the portrait buttons.
        setPlayProgressTxt(0, 0);
        setPlayState(PlayState.PAUSE);
        setPageType(PageType.PORTRAIT);
    }

    public void setMediaControl(MediaControlImpl mediaControl) {
        mMediaControl = mediaControl;
    }

    @Override
    public void onClick(View v) {
        // Every branch calls mMediaControl directly, so a click before setMediaControl throws a
        // NullPointerException.
        int id = v.getId();
        if (id == R.id.iv_video_back) {
            mMediaControl.finishPage();
        } else if (id == R.id.iv_video_share) {
            mMediaControl.onShare();
        } else if (id == R.id.iv_video_download) {
            // The new state comes from the icon's selection and is applied to the icon before the
            // callback, so onDownload receives the state now shown.
            boolean latestState = !mDownload.isSelected();
            selectDownload(latestState);
            mMediaControl.onDownload(latestState);
        } else if (id == R.id.iv_video_lock) {
            // The local flag is flipped first so onScreenLock gets the new value; for example,
            // false becomes true and the lock icon turns selected.
            setHadLockLand(!mHadLockLand);
            mMediaControl.onScreenLock(mHadLockLand);
        } else if (id == R.id.iv_video_play_pause) {
            mMediaControl.onPlayTurn();
        } else if (id == R.id.txt_video_format) {
            showFormatDialog();
        } else if (id == R.id.txt_video_src) {
            showSrcPop();
        } else if (id == R.id.iv_video_expand || id == R.id.iv_video_shrink) {
            mMediaControl.onPageTurn();
        }
    }

    private void showFormatDialog() {
        // With no current video or no URL list there is nothing to choose from, so the dialog is
        // not opened and the label stays unselected.
        if (mNowVideo == null || mNowVideo.getVideoUrl() == null) {
            return;
        }
        // The label is marked selected while its chooser is open. Choosing only reports an index;
        // within this class the label text changes only in initPlayVideo.
        mFormat.setSelected(true);
        mFormatDialog = AlertUtil.showFormatDialog(getContext(), mFormat, mNowVideo.getVideoUrl(), new TxtClickListener() {
            @Override
            public void onTxtClick(int position) {
                mMediaControl.onSelectFormat(position);
            }
        });
        mMediaControl.alwaysShowController();
    }

    private void showSrcPop() {
        mSrc.setSelected(true);
        // mVideoList is passed as held, so the indices reported to onSelectSrc match the list
        // given to initVideoList.
        mSrcPop = AlertUtil.showVideosPop(getContext(), mSrc, mVideoList, new TxtClickListener() {
            @Override
            public void onTxtClick(int position) {
                mMediaControl.onSelectSrc(position);
            }
        });
        mMediaControl.alwaysShowController();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded, because setProgressBar also changes the progress and
        // would otherwise echo player updates back as seeks.
        if (fromUser) {
            mMediaControl.onProgressTurn(ProgressState.DOING, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // START and STOP always carry 0. Only DOING events carry a position, so the receiver has
        // to remember the last DOING value.
        mMediaControl.onProgressTurn(ProgressState.START, 0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mMediaControl.onProgressTurn(ProgressState.STOP, 0);
    }

    public void selectDownload(boolean isDownload) {
        mDownload.setSelected(isDownload);
    }

    /**
     * 当前播放的视频：标题和当前清晰度；有多个清晰度时才能切换。
     */
    public void initPlayVideo(Video video) {
        // video must not be null. An empty title keeps the previous title text, and a null play
        // URL keeps the previous format label.
        mNowVideo = video;
        if (!TextUtils.isEmpty(video.getTitle())) {
            mTitle.setText(video.getTitle());
        }
        if (video.getPlayUrl() != null) {
            mFormat.setText(video.getPlayUrl().getFormatName());
        }
        // For example, two URLs make canSwitch true, so the label shows unless trimmed; one URL or
        // a null list hides it.
        boolean canSwitch = video.getVideoUrl() != null && video.getVideoUrl().size() > 1;
        mFormat.setVisibility(!mTrimmed && canSwitch ? VISIBLE : GONE);
    }

    /**
     * 可选的视频列表；多于一个时显示选集。
     */
    public void initVideoList(ArrayList<Video> videos) {
        // The reference is stored as given, so later changes to that list also change what the
        // episode popup lists.
        mVideoList = videos;
        mSrc.setVisibility(!mTrimmed && videos != null && videos.size() > 1 ? VISIBLE : GONE);
    }

    /**
     * 本地视频：去掉清晰度、选集、下载和分享。
     */
    public void initTrimmedMode() {
        // The flag outlives this call: initPlayVideo, initVideoList and setShareVisble all consult
        // it, so format, episode and share stay hidden.
        mTrimmed = true;
        mFormat.setVisibility(GONE);
        mSrc.setVisibility(GONE);
        mDownload.setVisibility(GONE);
        mShare.setVisibility(GONE);
    }

    public PlayState getPlayState() {
        return mPlayState;
    }

    /**
     * 播放时按钮显示暂停图标，暂停和播完显示播放图标。
     */
    public void setPlayState(PlayState playState) {
        mPlayState = playState;
        mPlayPause.setImageResource(playState == PlayState.PLAY ? R.drawable.ic_video_pause : R.drawable.ic_video_play);
    }

    /**
     * 全屏时显示退出全屏、锁屏、系统时间和电量；竖屏时显示全屏按钮。
     */
    public void setPageType(PageType pageType) {
        // Stored so that setLockScreenVisble can tell whether the panel is expanded.
        mPageType = pageType;
        boolean expand = pageType == PageType.EXPAND;
        mExpand.setVisibility(expand ? GONE : VISIBLE);
        mShrink.setVisibility(expand ? VISIBLE : GONE);
        mSystemTime.setVisibility(expand ? VISIBLE : GONE);
        mBattery.setVisibility(expand ? VISIBLE : GONE);
        // The lock shows only when the panel is expanded and setLockScreenVisble has not turned it
        // off; EXPAND with mLockVisible false keeps it hidden.
        mLock.setVisibility(expand && mLockVisible ? VISIBLE : GONE);
    }

    public void hideDialogs() {
        // A chooser that was never opened is skipped, since both references start null.
        if (mFormatDialog != null) {
            mFormatDialog.dismiss();
        }
        if (mSrcPop != null && mSrcPop.isShowing()) {
            mSrcPop.dismiss();
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 例如 65000, 3725000 显示 "01:05/01:02:05"；一小时以上用时:分:秒。
     */
    public void setPlayProgressTxt(long nowPosition, long allTime) {
        // Both halves use allTime to pick the pattern, so the current position gets an hours field
        // whenever the total does.
        mTime.setText(formatTime(nowPosition, allTime) + "/" + formatTime(allTime, allTime));
    }

    private static String formatTime(long time, long allTime) {
        // 3600 * 1000 is one hour in milliseconds. An allTime of 3,725,000 reaches 3,600,000 and
        // picks PATTERN_HMS, while 65,000 picks PATTERN_MS.
        String pattern = allTime >= 3600 * 1000 ? VideoConfig.PATTERN_HMS : VideoConfig.PATTERN_MS;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // GMT keeps the device's offset out, so the milliseconds format as elapsed time; the max
        // call below turns a negative position into 0.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(Math.max(0, time)));
    }

    /**
     * @param progress       播放进度，0-100
     * @param secondProgress 缓冲进度，0-100
     */
    public void setProgressBar(int progress, int secondProgress) {
        mProgress.setProgress(progress);
        mProgress.setSecondaryProgress(secondProgress);
    }

    /**
     * 播完：进度条回到开头，时间显示 0 和总时长，状态为 FINISH（再点播放从头开始）。
     */
    public void playFinish(long allTime) {
        // Only the main progress is reset; the secondary (buffer) progress keeps its last value.
        mProgress.setProgress(0);
        setPlayProgressTxt(0, allTime);
        setPlayState(PlayState.FINISH);
    }

    public void setSystemTime(long millis) {
        // Unlike formatTime, this uses the device's default time zone, so it shows the wall-clock
        // time.
        mSystemTime.setText(new SimpleDateFormat(VideoConfig.PATTERN_24_HS, Locale.getDefault()).format(new Date(millis)));
    }

    /**
     * @param progress 电量百分比
     */
    public void setBatteryProgress(int progress) {
        mBattery.setProgress(progress);
    }

    public void setShareVisble(boolean visible) {
        // Trimmed mode wins: passing true still hides share after initTrimmedMode.
        mShare.setVisibility(visible && !mTrimmed ? VISIBLE : GONE);
    }

    public void setLockScreenVisble(boolean visible) {
        // The flag is kept for later setPageType calls, which apply the same rule.
        mLockVisible = visible;
        mLock.setVisibility(visible && mPageType == PageType.EXPAND ? VISIBLE : GONE);
    }

    public boolean isHadLockLand() {
        return mHadLockLand;
    }

    public void setHadLockLand(boolean hadLockLand) {
        // Updates only the flag and the icon; unlike a click, it does not call onScreenLock.
        mHadLockLand = hadLockLand;
        mLock.setSelected(hadLockLand);
    }
}
