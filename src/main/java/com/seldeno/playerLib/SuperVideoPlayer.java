/*
 * A RelativeLayout that wraps a PLVideoView with a MediaController overlay, swipe gestures, a
 * battery receiver and image ads, and plays one video chosen from a list. The load methods pick a
 * Video and one of its VideoUrls, then go through loadVideo, which sets the listeners and the URI,
 * and optionally startPlayVideo. The controller's MediaControlImpl sends user actions back into
 * these same methods and out to the host's VideoPlayCallbackImpl. One main-thread Handler runs the
 * timed work: a once-a-second tick for time, progress and ad countdowns, plus delayed hides of the
 * controller and of the gesture box. The host callback is invoked without null checks, so
 * setVideoPlayCallback must be called before playback, and the host Activity should forward
 * onPause, onResume, onDestroy and onBackPressed.
 */
package com.seldeno.playerLib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.playerLib.constants.VideoConfig;
import com.seldeno.playerLib.model.AdModel;
import com.seldeno.playerLib.model.Movie;
import com.seldeno.playerLib.model.Video;
import com.seldeno.playerLib.model.VideoUrl;
import com.seldeno.playerLib.model.Volumn;
import com.seldeno.playerLib.util.ListUtil;
import com.seldeno.playerLib.util.OtherUtil;
import com.seldeno.playerLib.view.MediaController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SuperVideoPlayer extends RelativeLayout {

    private static final String TAG = "SuperVideoPlayer";
    /**
     * Milliseconds the controller stays visible after the last interaction before
     * MSG_HIDE_CONTROLLER hides it; used by resetHideTimer.
     */
    private final int TIME_SHOW_CONTROLLER = 5000;
    /**
     * Period in milliseconds of the update Timer; each tick refreshes the time text and progress
     * and runs one ad scan.
     */
    private final int TIME_UPDATE_PLAY_TIME = 1000;

    /**
     * Handler message codes; all four codes here and below must differ because one Handler
     * dispatches on msg.what.
     */
    private static final int MESSAGE_HIDE_CENTER_BOX = 0x100;
    private static final int MESSAGE_SEEK_NEW_POSITION = 0x99;

    private final int MSG_HIDE_CONTROLLER = 0xa;
    private final int MSG_UPDATE_PLAY_TIME = 0xb;

    private Context mContext;
    /**
     * Set only by enableLightnessChange or enableOrientation; brightness, orientation and back
     * handling do nothing while it is null.
     */
    private Activity mActivity;
    private FrameLayout mAdContainer;
    private ImageView mPortraitAd;
    private ImageView mLandAd;
    private ImageView mImgClose;
    private PLVideoView mVideoView;
    private View mProgressBarView;
    private MediaController mMediaController;
    private OnMediaControlHideListener mHideListener;

    /**
     * Changed only by setPageType; it picks which ad image is shown and how the orientation
     * listener reacts.
     */
    private boolean isPortrait = true;
    private boolean mCanLightnessChange;
    private ImageView appVideoFastForwardIcon;
    private LinearLayout appVideoFastForwardBox;
    private ImageView appVideoBrightnessIcon;
    private LinearLayout appVideoBrightnessBox;
    private ImageView appVideoVolumeIcon;
    private LinearLayout appVideoVolumeBox;
    private TextView appVideoFastForwardTip;
    private ProgressBar progressBrightness;
    private ProgressBar progressVolume;
    private AudioManager mAudioManager;
    /**
     * Read once in initView; the volume swipe scales its offsets against this maximum.
     */
    private int mMaxVolume;
    private View appVideoCenterBox;

    private int screenWidthPixels;
    private Timer mUpdateTimer;
    private boolean showTop = true;

    private BatteryReceiver mBatteryReceiver;

    /**
     * Last known playback position in ms. Each tick updates it and seeks also set it; stopPlay and
     * completion reset it to 0. resumePlay and onResume seek here only when it is above 0.
     */
    private long mCurrentPos = 0;
    private OrientationEventListener orientationEventListener;
    private VideoPlayCallbackImpl mVideoPlayCallback;

    /**
     * Stays empty until loadMovieVideo sets it; it is passed to the host's onPrepared.
     */
    private String movieId = "";

    private Video mNowPlayVideo;//当前播放的视频
    private Movie mMovie;
    private Volumn volumn;
    private ArrayList<Video> mAllVideo;//所有的视频

    /**
     * When true, loadMultipleVideo only loads the source without starting it, and a fresh prepare
     * reports onPrepared to the host.
     */
    private boolean showAd = true;

    private TextView txtAdShowTip;
    private AdModel mPauseAd;
    private AdModel mEndAd;
    /**
     * Last whole playback second whose ads were scanned, so each second is checked at most once;
     * stopPlay and completion reset it to 0.
     */
    private int curAdTime = 0;
    private List<AdModel> mAdModels;

    public SuperVideoPlayer(Context context) {
        super(context);
        initView(context);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Built on the thread that constructs the view, so Timer ticks and delayed messages reach the
     * views on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_PLAY_TIME) {
                updatePlayTime();//更新播放时间
                updatePlayProgress();//更新播放进度
            } else if (msg.what == MSG_HIDE_CONTROLLER) {
                showOrHideController();//隐藏控制器
            } else if (msg.what == MESSAGE_HIDE_CENTER_BOX) {
                appVideoVolumeBox.setVisibility(GONE);
                appVideoBrightnessBox.setVisibility(GONE);
                appVideoFastForwardBox.setVisibility(GONE);
                appVideoCenterBox.setVisibility(INVISIBLE);
            } else if (msg.what == MESSAGE_SEEK_NEW_POSITION) {
                if (newPosition >= 0) {
                    // Storing the target in mCurrentPos lets resumePlay, called just below, seek
                    // to the same spot.
                    mVideoView.seekTo(mCurrentPos = (int) newPosition);
                    newPosition = -1;
                    if (!mVideoView.isPlaying()) {
                        resumePlay();
                        hideAdContainer();
                    }
                }
            }
        }

    };

    /**
     * In brightness and volume, -1 means the starting level of the current swipe has not been read
     * yet; endGesture puts them back to -1.
     */
    private float brightness = -1;
    private float currentBright = -1;
    /**
     * originBright is the window brightness saved by enableLightnessChange and put back on pause
     * and destroy; currentBright keeps the user's level across pause and resume.
     */
    private float originBright = -1;
    private int volume = -1;
    /**
     * -1 means no pending seek; onProgressSlide sets a target and endGesture commits it.
     */
    private long newPosition = -1;
    /**
     * False during the 5-second countdown before an inline ad; both dragging the seek bar and
     * swiping to seek are ignored then.
     */
    private boolean canSeek = true;

    /**
     * Receives every action from the MediaController and maps it onto the playback methods of this
     * view and onto the host callback.
     */
    private final MediaController.MediaControlImpl mMediaControl = new MediaController.MediaControlImpl() {

        @Override
        public void alwaysShowController() {
            // Only restarts the auto-hide countdown.
            resetHideTimer();
        }

        @Override
        public void onShare() {
            mVideoPlayCallback.showShare();
            resetHideTimer();
        }

        @Override
        public void onScreenLock(boolean isLock) {
            mVideoPlayCallback.onLandLocked(isLock);
            if (orientationEventListener != null && mActivity != null) {
                if (isLock) {
                    orientationEventListener.disable();
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    orientationEventListener.enable();
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }

        @Override
        public void finishPage() {
            mVideoPlayCallback.onPageFinish();
        }

        @Override
        public void onDownload(boolean latestState) {
            mNowPlayVideo.setDuration(mVideoView.getDuration() + "");
            mVideoPlayCallback.onDownload(mMovie, volumn, mNowPlayVideo, latestState);
        }

        @Override
        public void onError(int errorCode, int extra) {
            mVideoPlayCallback.onError(errorCode, extra);
        }

        @Override
        public void onSelectSrc(int groupPosition) {

            Video video = mAllVideo.get(groupPosition);
            if (!video.equal(mNowPlayVideo)) {
                stopPlay();
                volumn = mMovie.getVolumns().get(groupPosition);
                mMediaController.selectDownload(false);
                hideAdTip();
                mNowPlayVideo = video;
                mNowPlayVideo.setVideoUrl(OtherUtil.getVideoUrl(mContext,mNowPlayVideo));
                mNowPlayVideo.setPlayUrl(0);
                mMediaController.initPlayVideo(mNowPlayVideo);
                loadVideo(mNowPlayVideo.getPlayUrl(), 0L);
                mVideoPlayCallback.onPlayStart();
                hideAdContainer();
            }
        }

        @Override
        public void onSelectFormat(int position) {
            resetHideTimer();
            VideoUrl videoUrl = mNowPlayVideo.getVideoUrl().get(position);
            if (!mNowPlayVideo.getPlayUrl().equal(videoUrl)) {
                mNowPlayVideo.setPlayUrl(position);
                pauseTime = System.currentTimeMillis();
                playVideoAtLastPos();
                mVideoPlayCallback.onPlayStart();
                hideAdContainer();
            }
        }

        @Override
        public void onPlayTurn() {
            // 播放暂停切换
            if (mVideoView.isPlaying()) {
                pausePlay(true);
                showPortraitOrLandAd(mPauseAd);
                mVideoPlayCallback.onPlayPause(mPauseAd);
            } else {
                // 播放完成
                if (mMediaController.getPlayState() == MediaController.PlayState.FINISH) {
                    Log.e(TAG, "finish");
                    loadAndPlay(mNowPlayVideo.getPlayUrl(), 0L);
                    mVideoPlayCallback.onPlayStart();
                    hideAdContainer();
                }
                // 继续播放
                else {
                    Log.e(TAG, "resume");
                    startPlayVideo(mCurrentPos);
                    mVideoPlayCallback.onPlayStart();
                    hideAdContainer();
                }
            }
        }

        @Override
        public void onPageTurn() {
            // 设置全屏切换
            setPlayerOrientation();
        }

        @Override
        public void onProgressTurn(MediaController.ProgressState state, int progress) {
            if (canSeek) {
                if (state.equals(MediaController.ProgressState.START)) {
                    mHandler.removeMessages(MSG_HIDE_CONTROLLER);
                } else if (state.equals(MediaController.ProgressState.STOP)) {
                    resetHideTimer();
                } else {
                    long seekPosition = progress * mVideoView.getDuration() / 100;
                    mCurrentPos = seekPosition;
                    mVideoView.seekTo(seekPosition);
                    updatePlayTime();
                }
            }
        }
    };

    private void setPlayerOrientation() {
        // Flips the requested orientation opposite to the current configuration, tells the host,
        // then re-enables the listener so the sensor can take over once the device is turned to
        // match.
        if (mActivity != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mVideoPlayCallback.onSwitchPageType();
            enableOrientation(mActivity);
        }
    }

    /**
     * Clears the ad countdown and restores seeking, only when the countdown is showing.
     */
    private void hideAdTip() {
        if (txtAdShowTip.getVisibility() == VISIBLE) {
            txtAdShowTip.setVisibility(INVISIBLE);
            canSeek = true;
        }
    }

    /**
     * A null ad does nothing. The portrait or landscape image view is chosen by isPortrait, and a
     * click forwards the ad's target URL to the host.
     */
    private void showPortraitOrLandAd(final AdModel adModel) {
        if (adModel != null) {
            showAdContainer();
            if (isPortrait) {
                mPortraitAd.setVisibility(View.VISIBLE);
                mLandAd.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(adModel.getImagesuri(), mPortraitAd, VideoConfig.PIC_IMG_OPTIONS);
                Log.e(TAG,  adModel.getImagesuri());
                mPortraitAd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVideoPlayCallback.onAdDetail(adModel.getTargeturl());
                    }
                });
            } else {
                mLandAd.setVisibility(View.VISIBLE);
                mPortraitAd.setVisibility(View.GONE);
                Log.e(TAG,  adModel.getImagesuri());
                ImageLoader.getInstance().displayImage(adModel.getImagesuri(), mLandAd, VideoConfig.PIC_IMG_OPTIONS);
                mLandAd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVideoPlayCallback.onAdDetail(adModel.getTargeturl());
                    }
                });
            }
        }
    }

    /**
     * Inflates the layout, looks up the views and attaches gestures to the inner container. It
     * registers the battery receiver, which close() unregisters.
     */
    private void initView(Context context) {
        mContext = context;
        View.inflate(context, R.layout.layout_video_super_player, this);
        View box = findViewById(R.id.video_inner_container);
        mVideoView = (PLVideoView) findViewById(R.id.video_view);
        mMediaController = (MediaController) findViewById(R.id.controller);
        mProgressBarView = findViewById(R.id.progressbar);
        appVideoCenterBox = findViewById(R.id.app_video_center_box);
        appVideoVolumeBox = (LinearLayout) findViewById(R.id.app_video_volume_box);
        appVideoVolumeIcon = (ImageView) findViewById(R.id.app_video_volume_icon);
        progressVolume = (ProgressBar) findViewById(R.id.progressVolume);
        appVideoBrightnessBox = (LinearLayout) findViewById(R.id.app_video_brightness_box);
        appVideoBrightnessIcon = (ImageView) findViewById(R.id.app_video_brightness_icon);
        progressBrightness = (ProgressBar) findViewById(R.id.progressBrightness);
        appVideoFastForwardBox = (LinearLayout) findViewById(R.id.app_video_fastForward_box);
        appVideoFastForwardIcon = (ImageView) findViewById(R.id.app_video_fastForward_icon);
        appVideoFastForwardTip = (TextView) findViewById(R.id.app_video_fastForward_tip);
        txtAdShowTip = (TextView) findViewById(R.id.txt_ad_show_tip);
        mAdContainer = (FrameLayout) findViewById(R.id.fl_ad_container);
        mPortraitAd = (ImageView) findViewById(R.id.img_portrait_ad);
        mLandAd = (ImageView) findViewById(R.id.img_land_ad);
        mImgClose = (ImageView) findViewById(R.id.img_close);
        // The spinner shows from the start until the info listener sees rendering begin or an
        // error occurs.
        mProgressBarView.setVisibility(VISIBLE);
        mImgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAdContainer();
            }
        });
        mMediaController.setMediaControl(mMediaControl);
        initGesture(context, box);
        mAllVideo = new ArrayList<Video>();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Read here and again when each gesture starts. Gestures compare the touch x against half
        // of this width.
        screenWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
        registerBatteryReceiver();
    }

    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mBatteryReceiver = new BatteryReceiver();
        mContext.registerReceiver(mBatteryReceiver, filter);
    }

    /**
     * percent = level * 100 / scale, e.g. level 45 of scale 50 gives 90. Missing extras fall back
     * to 0 of 100, giving 0. The battery broadcast is sticky, so registering delivers the current
     * level at once.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                int percent = level * 100 / scale;
                setBatteryProgress(percent);
            }
        }
    }

    /**
     * The detector sees each event first; if it consumes the event, endGesture is skipped. Scrolls
     * return false here, so their ACTION_UP reaches endGesture, while a tap's up is consumed by
     * onSingleTapUp.
     */
    private void initGesture(Context context, View view) {
        final GestureDetector gestureDetector = new GestureDetector(context, new PlayerGestureListener());
        view.setClickable(true);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event))
                    return true;

                // 处理手势结束
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Forgets the start levels read for the swipe and hides the center box 500 ms later. A pending
     * seek is committed through the Handler, unless the ad countdown is visible, in which case it
     * is thrown away.
     */
    private void endGesture() {
        volume = -1;
        brightness = -1f;
        mHandler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
        if (newPosition >= 0) {
            if (txtAdShowTip.getVisibility() == VISIBLE) {
                newPosition = -1;
            } else {
                mHandler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
                mHandler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
            }
        }
    }

    /**
     * 传入Acitivity对象，开启手动调节屏幕亮度
     */
    public void enableLightnessChange(Activity mActivity) {
        this.mActivity = mActivity;
        mCanLightnessChange = true;
        originBright = mActivity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * The listener is created once and reused. Angles 0–30, 330+ and 150–210 count as upright, and
     * 90–120 and 240–300 as sideways; other angles, and the unknown value -1, match no band. When
     * the device's pose matches the page type, the forced orientation is released to SENSOR and
     * the listener turns itself off. This is skipped while the landscape lock is held.
     */
    public void enableOrientation(Activity mActivity) {
        this.mActivity = mActivity;
        if (orientationEventListener == null) {
            orientationEventListener = new OrientationEventListener(this.mActivity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (SuperVideoPlayer.this.mActivity != null && !hasLockLand()) {
                        if ((orientation >= 0 && orientation <= 30) ||
                                (orientation >= 330) ||
                                (orientation >= 150 && orientation <= 210)) {
                            if (isPortrait) {
                                SuperVideoPlayer.this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                orientationEventListener.disable();
                            }
                        } else if ((orientation >= 90 && orientation <= 120) || (orientation >= 240 && orientation <= 300)) {
                            if (!isPortrait) {
                                SuperVideoPlayer.this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                orientationEventListener.disable();
                            }
                        }
                    }
                }
            };
        }
        orientationEventListener.enable();
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public PLVideoView getSuperVideoView() {
        return mVideoView;
    }

    /**
     * Setting pauseTime makes the next prepare count as a resume rather than a fresh load.
     */
    public void hideVideoView() {
        mVideoView.setVisibility(GONE);
        pauseTime = System.currentTimeMillis();
    }

    public void showVideoView() {
        mVideoView.setVisibility(VISIBLE);
    }

    /**
     * Records the page type for ad and orientation logic, then hides the ad, the controller
     * dialogs and notifies the hide listener.
     */
    public void setPageType(MediaController.PageType pageType) {
        mMediaController.setPageType(pageType);
        isPortrait = pageType == MediaController.PageType.PORTRAIT;
        hideAdContainer();
        mMediaController.hideDialogs();
        if (mHideListener != null) {
            mHideListener.onHide();
        }
    }

    public void setVideoTitle(String title) {
        if (!TextUtils.isEmpty(title))
            mMediaController.setTitle(title);
    }

    /**
     * Wraps one online URL in a single-entry Video. pauseTime is set so onPrepared will not report
     * to the host. mAllVideo is left as it was, and loadVideo still hands it to the controller.
     */
    public void loadAndPlay(String url) {
        pauseTime = System.currentTimeMillis();
        VideoUrl mVideoUrl = new VideoUrl("外部视频", url);
        mVideoUrl.setIsOnlineVideo(true);
        Video mVideo = new Video();
        mVideo.setIsOnlineVideo(true);
        ArrayList<VideoUrl> mVideoUrls = new ArrayList<>();
        mVideoUrls.add(mVideoUrl);
        mVideo.setVideoUrl(mVideoUrls);
        mVideo.setPlayUrl(0);
        mNowPlayVideo = mVideo;
        loadAndPlay(mNowPlayVideo.getPlayUrl(), 0L);
    }

    /**
     * Same wrapping for a local file, marked offline, with the controller switched to trimmed mode
     * before loading.
     */
    public void loadLocalVideo(String fileUrl) {
        VideoUrl mVideoUrl = new VideoUrl("本地视频", fileUrl);
        mVideoUrl.setIsOnlineVideo(false);
        Video mVideo = new Video();
        mVideo.setIsOnlineVideo(false);
        ArrayList<VideoUrl> mVideoUrls = new ArrayList<>();
        mVideoUrls.add(mVideoUrl);
        mVideo.setVideoUrl(mVideoUrls);
        mVideo.setPlayUrl(0);
        mNowPlayVideo = mVideo;
        mMediaController.initTrimmedMode();
        loadAndPlay(mNowPlayVideo.getPlayUrl(), 0L);
    }

    /**
     * Builds one Video per volume in order, so index i of mAllVideo matches volume i. A null or
     * empty movie leaves mMovie unchanged and ends at the empty-list toast.
     */
    public void loadMovieVideo(Movie movie) {
        ArrayList<Video> videos = new ArrayList<Video>();
        if (movie != null && !movie.isEmpty()) {
            mMovie = movie;
            movieId = movie.getUuid();
            volumn = movie.getVolumns().get(0);
            for (int i = 0; i < movie.getVolumns().size(); i++) {
                videos.add(movie.getVolumns().get(i).getVideo());
            }
        }
        loadMultipleVideo(videos, 0, 0);
    }

    public void loadMultipleVideo(ArrayList<Video> videos) {
        loadMultipleVideo(videos, 0, 0);
    }

    public void loadMultipleVideo(ArrayList<Video> videos, int playIndex, int defaultDefinitionIndex) {
        loadMultipleVideo(videos, playIndex, defaultDefinitionIndex, 0);
    }

    /**
     * Replaces the playlist, then resolves the chosen video's URL list through OtherUtil and picks
     * the definition by index. index must be within the list. When showAd is true the source is
     * only loaded; otherwise it starts at seekTime.
     */
    public void loadMultipleVideo(ArrayList<Video> videos, final int index, int defaultDefinitionIndex, int seekTime) {
        if (videos != null && videos.size() != 0) {
            mAllVideo.clear();
            mAllVideo.addAll(videos);
            mNowPlayVideo = mAllVideo.get(index);
            mNowPlayVideo.setVideoUrl(OtherUtil.getVideoUrl(mContext,mNowPlayVideo));
            mNowPlayVideo.setPlayUrl(defaultDefinitionIndex);
            if (showAd) {
                loadVideo(mNowPlayVideo.getPlayUrl(), seekTime);
            } else {
                loadAndPlay(mNowPlayVideo.getPlayUrl(), seekTime);
            }
        } else {
            Toast.makeText(mContext, "视频列表为空", Toast.LENGTH_SHORT).show();
        }

    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        this.mVideoPlayCallback = videoPlayCallback;
    }

    public Video getNowPlayVideo() {
        return mNowPlayVideo;
    }

    public void hideAdContainer() {
        if (mAdContainer.getVisibility() == VISIBLE) {
            mAdContainer.setVisibility(GONE);
        }
    }

    public void showAdContainer() {
        mAdContainer.setVisibility(VISIBLE);
    }

    /**
     * Stopping the update timer freezes mCurrentPos at the last tick. isShowController decides
     * whether the controller stays on screen.
     */
    public void pausePlay(boolean isShowController) {
        mVideoView.pause();
        mMediaController.setPlayState(MediaController.PlayState.PAUSE);
        stopHideTimer(isShowController);
        stopUpdateTimer();
    }

    public void pauseAndHide(boolean isShowController) {
        pausePlay(isShowController);
        hideVideoView();
    }

    /**
     * Seeks to mCurrentPos before starting. The timer is stopped before a new one is made so only
     * one Timer ticks.
     */
    public void resumePlay() {
        showVideoView();
        if (mCurrentPos > 0) {
            mVideoView.seekTo(mCurrentPos);
        }
        mVideoView.start();
        mMediaController.setPlayState(MediaController.PlayState.PLAY);
        stopUpdateTimer();
        resetUpdateTimer();
        resetHideTimer();
    }

    /**
     * 0 marks a fresh load; any other value marks a reload or resume. onPrepared resets it to 0
     * after reading it.
     */
    private long pauseTime = 0;

    /**
     * 在生命全周期中使用
     * 播放暂停
     * 播放完成则释放资源
     */
    public void onPause() {
        pauseTime = System.currentTimeMillis();
        resetAndRecordBright();
        disableOrientation();
        Log.e(TAG, currentBright + "---" + mMediaController.getPlayState());
        // 播放完成，则直接关闭
        if (mMediaController.getPlayState() == MediaController.PlayState.FINISH) {
            close();
        } else {
            pausePlay(true);
        }
    }

    private void disableOrientation() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Saves the current window brightness into currentBright, then writes back originBright.
     */
    private void resetAndRecordBright() {
        if (mActivity != null) {
            WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
            currentBright = lpa.screenBrightness;
            lpa.screenBrightness = originBright;
            mActivity.getWindow().setAttributes(lpa);
        }
    }

    /**
     * 在生命全周期中使用
     * 恢复亮度与方向监听，并定位到上次的播放位置
     */
    public void onResume() {
        consumeBright();
        if (mActivity != null)
            enableOrientation(mActivity);
        Log.e(TAG, currentBright + "---" + mMediaController.getPlayState());
        if (mCurrentPos > 0) {
            mVideoView.seekTo(mCurrentPos);
        }
    }

    /**
     * A non-positive saved level, such as the system-default value, is not reapplied; others are
     * clamped to 0.01–1.0.
     */
    private void consumeBright() {
        if (mActivity != null && currentBright > 0) {
            WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
            lpa.screenBrightness = currentBright;
            if (lpa.screenBrightness > 1.0f) {
                lpa.screenBrightness = 1.0f;
            } else if (lpa.screenBrightness < 0.01f) {
                lpa.screenBrightness = 0.01f;
            }
            mActivity.getWindow().setAttributes(lpa);
        }
    }

    /**
     * 停止播放并释放资源，但并不隐藏video view
     */
    public void stopPlay() {
        curAdTime = 0;
        mCurrentPos = 0;
        mMediaController.setPlayState(MediaController.PlayState.FINISH);
        stopHideTimer(true);
        stopUpdateTimer();
        mVideoView.stopPlayback();
    }

    /**
     * 释放资源，隐藏video view，并注销电量广播
     */
    public void close() {
        mMediaController.setPlayState(MediaController.PlayState.PAUSE);
        stopHideTimer(true);
        stopUpdateTimer();
        mVideoView.stopPlayback();
        mVideoView.setVisibility(GONE);
        if (mBatteryReceiver != null && mContext != null) {
            try {
                mContext.unregisterReceiver(mBatteryReceiver);
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    public void onDestroy() {
        resetAndRecordBright();
        close();
    }

    /**
     * 在back的时候使用
     * false为正常back
     * true为back为竖屏
     */
    public boolean onBackPressed() {
        // 此时是全屏，需要先变成竖屏
        if (!isPortrait()) {
            resetPageToPortrait();
            return true;
        } else {
            if (mActivity != null) {
                mActivity.finish();
            }
            return false;
        }
    }

    private void resetPageToPortrait() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setPageType(MediaController.PageType.PORTRAIT);
        enableOrientation(mActivity);
    }

    /**
     * 切换清晰度后从当前位置继续播放
     */
    private void playVideoAtLastPos() {
        long currentPosition = mVideoView.getCurrentPosition();
        Log.d(TAG, currentPosition + "---");
        loadAndPlay(mNowPlayVideo.getPlayUrl(), currentPosition);
    }

    public void playVideoFromStart() {
        loadAndPlay(mNowPlayVideo.getPlayUrl(), 0L);
    }

    /**
     * An empty URL returns false and only hides the spinner. The spinner background is black for a
     * start at 0 and transparent for a start mid-video. The error listener resets the player,
     * rebinds the surface, hides the spinner and reports errorCode as both code and extra.
     */
    private boolean loadVideo(VideoUrl videoUrl, long time) {
        boolean isSuccess = true;
        mProgressBarView.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(videoUrl.getFormatUrl())) {
            isSuccess = false;
            Log.e("TAG", "videoUrl should not be null");
            mProgressBarView.setVisibility(GONE);
        } else {
            mMediaController.initVideoList(mAllVideo);
            mMediaController.initPlayVideo(mNowPlayVideo);
            if (time == 0) {
                mProgressBarView.setBackgroundResource(android.R.color.black);
            } else {
                mProgressBarView.setBackgroundResource(android.R.color.transparent);
            }
            mVideoView.setOnPreparedListener(mOnPreparedListener);
            mVideoView.setOnCompletionListener(mOnCompletionListener);
            mVideoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(PLMediaPlayer mp, int errorCode) {
                    // 重置播放器并重新绑定显示表面
                    if (mp != null) {
                        mp.setDisplay(null);
                        mp.reset();
                        mp.setDisplay(mVideoView.getSurfaceView().getHolder());
                    }

                    mProgressBarView.setVisibility(GONE);
                    mMediaControl.onError(errorCode, errorCode);
                    return false;
                }
            });
            Uri uri = Uri.parse(videoUrl.getFormatUrl());
            mVideoView.setVideoURI(uri);
            mVideoView.setVisibility(VISIBLE);
        }
        return isSuccess;
    }

    /**
     * Starts playback only if the source was accepted.
     */
    private void loadAndPlay(VideoUrl videoUrl, long time) {
        if (loadVideo(videoUrl, time)) {
            startPlayVideo(time);
        }
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    /**
     * A Timer is created only when none exists, to avoid duplicate ticks. The seek comes after
     * start and only for a position above 0.
     */
    public void startPlayVideo(long time) {
        showVideoView();
        if (mUpdateTimer == null) {
            resetUpdateTimer();
        }
        resetHideTimer();
        mVideoView.start();
        if (time > 0) {
            mVideoView.seekTo(time);
        }
        if (!TextUtils.isEmpty(mNowPlayVideo.getTitle())) {
            mMediaController.setTitle(mNowPlayVideo.getTitle());
        }
        mMediaController.setPlayState(MediaController.PlayState.PLAY);
    }

    /**
     * Pushes the current position and duration (ms) to the controller's time text.
     */
    private void updatePlayTime() {
        long duration = mVideoView.getDuration();
        long currentPosition = mVideoView.getCurrentPosition();
        mMediaController.setPlayProgressTxt(currentPosition, duration);
    }

    /**
     * Installs the info listener that hides the spinner when rendering begins. The host's
     * onPrepared fires only for a fresh load (pauseTime 0) with ads on and a volume set; otherwise
     * pauseTime is just cleared.
     */
    private final PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            mp.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
                    Log.e(TAG, what + "---<><>");
                    switch (what) {
                        case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        // Handled the same way as the rendering-start code.
                        case 700: {
                            mProgressBarView.setVisibility(GONE);
                            return true;
                        }
                    }
                    return false;
                }
            });
            if (pauseTime == 0 && showAd) {
                Log.d(TAG, "onPrepared ---");
                if (volumn != null)
                    mVideoPlayCallback.onPrepared(volumn.getUuid(), movieId);
            } else {
                pauseTime = 0;
            }
        }
    };

    /**
     * Runs on each tick. Progress percent is position*100/duration, e.g. 30000 of 120000 ms gives
     * 25. Nothing happens while duration or position is 0.
     */
    private void updatePlayProgress() {
        long duration = mVideoView.getDuration();
        mCurrentPos = mVideoView.getCurrentPosition();
        long bufferPercentage = mVideoView.getBufferPercentage();
        if (duration != 0 && mCurrentPos != 0) {

            long currentPos = mCurrentPos * 100 / duration;
            mMediaController.setProgressBar((int) currentPos, (int) bufferPercentage);

            if (currentPos > 0 && volumn != null) {
                mVideoPlayCallback.onPlayProcess(volumn, (int) currentPos, (int) mCurrentPos, (int) duration, null);
            }
            // The ad list is scanned once per new whole second. For an ad starting at second 60,
            // seconds 55–59 show a 5..1 countdown and block seeking, and at second 60 the ad goes
            // to the host and seeking is allowed again.
            if (mCurrentPos / 1000 != 0 && curAdTime < mCurrentPos / 1000) {
                if (!ListUtil.isEmpty(mAdModels)) {
                    curAdTime = (int) (mCurrentPos / 1000);
                    for (AdModel adModel : mAdModels) {
                        if (adModel.getStart() == curAdTime) {
                            mVideoPlayCallback.onPlayProcess(volumn, (int) currentPos, curAdTime, (int) duration, adModel);
                            txtAdShowTip.setVisibility(INVISIBLE);
                            canSeek = true;
                        } else if (adModel.getStart() - curAdTime <= 5 && adModel.getStart() - curAdTime > 0) {
                            txtAdShowTip.setVisibility(VISIBLE);
                            canSeek = false;
                            txtAdShowTip.setText(String.format("%d 秒后进入广告", adModel.getStart() - curAdTime));
                        }
                    }
                }
            }

        }
    }

    /**
     * Hiding also closes the dialogs and notifies the hide listener. Showing refreshes the clock
     * and restarts the auto-hide countdown.
     */
    private void showOrHideController() {
        if (mMediaController.getVisibility() == View.VISIBLE) {
            // 显示情况下，隐藏
            mMediaController.hideDialogs();
            if (mHideListener != null) {
                mHideListener.onHide();
            }
            animHide();
        } else {
            // 隐藏情况下，显示
            mMediaController.setSystemTime(System.currentTimeMillis());
            animShow();
            resetHideTimer();
        }
    }

    public void setBatteryProgress(int progress) {
        mMediaController.setBatteryProgress(progress);
    }

    public void setNotShowAll() {
        mMediaController.setShareVisble(false);
        mMediaController.setLockScreenVisble(false);
    }

    public void setShowAll() {
        mMediaController.setShareVisble(true);
        mMediaController.setLockScreenVisble(true);

    }

    /**
     * 设置是否显示Top
     */
    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    /**
     * The top bar animates only when showTop is set; the bottom bar always does.
     */
    private void animShow() {
        mMediaController.setVisibility(View.VISIBLE);
        mMediaController.clearAnimation();
        Animation controlBottomShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_video_enter_from_bottom);
        mMediaController.findViewById(R.id.ll_bottom_layout).startAnimation(controlBottomShow);
        if (showTop) {
            Animation controlTopShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_video_enter_from_top);
            mMediaController.findViewById(R.id.ll_top_layout).startAnimation(controlTopShow);
        }
    }

    /**
     * The controller becomes GONE only when the bottom exit animation ends, so both bars stay
     * drawn while they animate out.
     */
    private void animHide() {
        Animation controlBottomGone = AnimationUtils.loadAnimation(mContext, R.anim.anim_video_exit_from_bottom);
        controlBottomGone.setAnimationListener(new AnimationImp() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mMediaController.setVisibility(View.GONE);
            }
        });
        mMediaController.findViewById(R.id.ll_bottom_layout).startAnimation(controlBottomGone);
        if (showTop) {
            Animation controlTopGone = AnimationUtils.loadAnimation(mContext, R.anim.anim_video_exit_from_top);
            mMediaController.findViewById(R.id.ll_top_layout).startAnimation(controlTopGone);
        }
    }

    public void setHideListener(OnMediaControlHideListener listener) {
        this.mHideListener = listener;
    }

    private void alwaysShowController() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mMediaController.setVisibility(View.VISIBLE);
    }

    /**
     * Removing before sending keeps at most one pending hide message.
     */
    private void resetHideTimer() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, TIME_SHOW_CONTROLLER);
    }

    /**
     * Cancels the pending hide and any running animation, then sets visibility directly.
     */
    private void stopHideTimer(boolean isShowController) {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mMediaController.clearAnimation();
        // 停止的时候，是否显示控制面板
        mMediaController.setVisibility(isShowController ? VISIBLE : GONE);
    }

    /**
     * The first tick fires at once. TimerTask runs off the UI thread, so it only posts to the
     * Handler. A new Timer is made each call, so callers stop or null-check the old one first.
     */
    private void resetUpdateTimer() {
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
            }
        }, 0, TIME_UPDATE_PLAY_TIME);
    }

    private void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    /**
     * Notified when the controller or page type hides the controller's dialogs.
     */
    public interface OnMediaControlHideListener {
        void onHide();
    }

    /**
     * Host hooks for playback, ads, orientation and page events.
     */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish(AdModel adModel);

        void onDownload(Movie movie, Volumn volumn, Video video, boolean latestState);

        void onPlayStart();

        void onPlayPause(AdModel adModel);

        void onLandLocked(boolean isLock);

        void onPageFinish();

        void showShare();

        void onPlayProcess(Volumn volumn, int progress, int currentPos, int totalTime, AdModel adModel);

        void onError(int errorCode, int extra);

        void onPrepared(String volumnId, String movieId);

        void onAdDetail(String targeturl);
    }

    /**
     * percent is the vertical swipe as a fraction of the view height, measured from the touch-down
     * point. With max 15, a start of 5 and percent 0.4, index = 6 + 5 = 11, shown as 73%. The
     * result is clamped to 0..max.
     */
    private void onVolumeSlide(float percent) {
        if (volume == -1) {
            volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < 0)
                volume = 0;

        }

        int index = (int) (percent * mMaxVolume) + volume;

        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        int i = (int) (index * 1.0 / mMaxVolume * 100);
        String s = i + "%";
        appVideoVolumeIcon.setImageResource(i == 0 ? R.drawable.ic_video_sound_off : R.drawable.ic_video_sound_on);
        appVideoBrightnessBox.setVisibility(View.GONE);
        appVideoFastForwardBox.setVisibility(View.GONE);
        appVideoVolumeBox.setVisibility(View.VISIBLE);
        appVideoCenterBox.setVisibility(View.VISIBLE);

        progressVolume.setProgress(i);

    }

    /**
     * A full-width swipe moves at most 100 s, or less when less time remains after the current
     * position. E.g. position 60000, duration 90000, percent 0.5 gives 75000 and the text 01:15.
     * The box updates only when the change is at least one whole second.
     */
    private void onProgressSlide(float percent) {
        long position = mVideoView.getCurrentPosition();
        long duration = mVideoView.getDuration();
        long deltaMax = Math.min(100 * 1000, duration - position);
        long delta = (long) (deltaMax * percent);

        newPosition = delta + position;
        if (newPosition > duration) {
            newPosition = duration;
        } else if (newPosition <= 0) {
            newPosition = 0;
            delta = -position;
        }
        int showDelta = (int) delta / 1000;
        if (showDelta != 0) {
            appVideoVolumeBox.setVisibility(GONE);
            appVideoBrightnessBox.setVisibility(GONE);
            appVideoFastForwardBox.setVisibility(VISIBLE);
            appVideoCenterBox.setVisibility(View.VISIBLE);
            appVideoFastForwardIcon.setImageResource(showDelta > 0 ? R.drawable.ic_video_forward : R.drawable.ic_video_backward);
            appVideoFastForwardTip.setText(generateTime(newPosition));
        }
    }

    /**
     * 3725000 ms gives 01:02:05; under an hour the hour part is dropped, e.g. 75000 gives 01:15.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);

    }

    /**
     * The start level is read once per swipe; a non-positive, system-default level is treated as
     * 0.5. percent is added directly, so a full-height swipe changes brightness by 1.0, e.g. 0.5 +
     * 0.3 = 0.8 shows 80. The level is clamped to 0.01–1.0.
     */
    private void onBrightnessSlide(float percent) {
        if (mCanLightnessChange && mActivity != null) {
            if (brightness < 0) {
                brightness = mActivity.getWindow().getAttributes().screenBrightness;
                if (brightness <= 0.00f)
                    brightness = 0.50f;
                else if (brightness < 0.01f)
                    brightness = 0.01f;
            }
            appVideoBrightnessBox.setVisibility(View.VISIBLE);
            appVideoVolumeBox.setVisibility(GONE);
            appVideoFastForwardBox.setVisibility(GONE);
            appVideoCenterBox.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
            lpa.screenBrightness = brightness + percent;
            if (lpa.screenBrightness > 1.0f) {
                lpa.screenBrightness = 1.0f;
            } else if (lpa.screenBrightness < 0.01f) {
                lpa.screenBrightness = 0.01f;
            }
            progressBrightness.setProgress((int) (lpa.screenBrightness * 100));
            mActivity.getWindow().setAttributes(lpa);
        }
    }

    /**
     * The controller's lock flag counts only while there is no Activity or landscape is requested;
     * in any other orientation the flag is cleared on the controller.
     */
    public boolean hasLockLand() {
        boolean isHadLockLand = false;
        if (mActivity == null || mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            isHadLockLand = mMediaController.isHadLockLand();
        } else {
            mMediaController.setHadLockLand(false);
        }
        return isHadLockLand;
    }

    /**
     * The gesture type is fixed at the first scroll of each touch: a mostly horizontal scroll
     * seeks, a vertical one on the right half sets brightness, and on the left half sets volume.
     * Offsets are measured from the down event, so each call gives the total offset from where the
     * swipe began.
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean firstTouch;
        private boolean brightnessControl;
        private boolean toSeek;


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed so they neither toggle the controller nor end a gesture.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Marks the next scroll as the first, so the gesture type is decided again for each
            // touch.
            firstTouch = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float mOldX = e1.getX(), mOldY = e1.getY();
            float deltaY = mOldY - e2.getY();
            float deltaX = mOldX - e2.getX();
            if (firstTouch) {
                toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
                // The width is read again here so a rotation since initView is taken into account.
                screenWidthPixels = getResources().getDisplayMetrics().widthPixels;
                brightnessControl = mOldX > screenWidthPixels * 0.5f;
                firstTouch = false;
            }

            if (toSeek) {
                if (canSeek) {
                    // Seeking by swipe is blocked during an ad countdown.
                    onProgressSlide(-deltaX / mVideoView.getWidth());
                }
            } else {
                float percent = deltaY / mVideoView.getHeight();
                if (brightnessControl) {
                    onBrightnessSlide(percent);
                } else {
                    onVolumeSlide(percent);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            showOrHideController();
            return true;
        }

    }

    /**
     * Empty listener so callers override only the callback they need.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * The pause ad is shown on pause, the end ad on completion, and the list is scanned each
     * second by updatePlayProgress.
     */
    public void setAds(AdModel pauseAd, AdModel endAd, List<AdModel> selfAdList) {
        mPauseAd = pauseAd;
        mEndAd = endAd;
        mAdModels = selfAdList;
    }

    /**
     * Reads the duration before stopPlay releases the player. The controller then shows the
     * finished state, the end ad is displayed and the host is told.
     */
    private final PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final PLMediaPlayer plMediaPlayer) {
            mCurrentPos = 0;
            curAdTime = 0;
            long duration = mVideoView.getDuration();
            stopPlay();
            mMediaController.playFinish(duration);
            showPortraitOrLandAd(mEndAd);
            mVideoPlayCallback.onPlayFinish(mEndAd);
            Toast.makeText(mContext, "视频播放完成", Toast.LENGTH_SHORT).show();
        }
    };
}
