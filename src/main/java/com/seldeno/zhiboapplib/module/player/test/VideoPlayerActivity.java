/*
 * Runs a screen that plays either a direct video URL or a Movie and hands control back and forth
 * between a main player and a separate ad player in one container. Intent extras are read in
 * handleArgs before initViewsAndEvents finds the views, registers callbacks and calls getData,
 * which asks for confirmation on a mobile connection before loadDataOrPlay. Player callbacks such
 * as onPrepared and onPlayProcess switch to ad playback, and ad callbacks such as onAdFinish
 * switch back by starting or resuming the video. Orientation changes resize the container and both
 * players between a full-screen landscape layout and a fixed-height portrait strip.
 */
package com.seldeno.zhiboapplib.module.player.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.commonlib.base.BaseAct;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.playerLib.SimpleAdPlayer;
import com.seldeno.playerLib.SuperVideoPlayer;
import com.seldeno.playerLib.interfaces.OnItemClickListener;
import com.seldeno.playerLib.model.AdModel;
import com.seldeno.playerLib.model.Movie;
import com.seldeno.playerLib.model.ShareModel;
import com.seldeno.playerLib.model.Video;
import com.seldeno.playerLib.model.Volumn;
import com.seldeno.playerLib.util.AlertUtil;
import com.seldeno.playerLib.util.NetStatusUtil;
import com.seldeno.playerLib.view.AdMediaController;
import com.seldeno.playerLib.view.MediaController;
import com.seldeno.zhiboapplib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoPlayerActivity extends BaseAct implements View.OnClickListener {
    /**
     * Extra keys written by newIntent and read back in handleArgs; both sides must use the same
     * strings or the fields come back null.
     */
    private static final String VIDEO_URL = "videoUrl";
    private static final String VIDEO_UUID = "uuid";
    private static final String AD_URL = "adUrl";

    private FrameLayout mContainer;
    private SuperVideoPlayer mSuperVideoPlayer;
    private SimpleAdPlayer mAdPlayer;
    /**
     * Passed to the main player once in setEvents, so changing it later does not reach the player
     * unless it is passed again.
     */
    private boolean mShowAd = true;

    /**
     * Hidden whenever playback starts and shown again in onCloseVideo, so tapping it restarts
     * playback through onClick and playVideo.
     */
    private View mPlayBtnView;


    /**
     * A non-empty mVideoUrl takes precedence over mUuid and mMovie in loadDataOrPlay, playVideo,
     * onPrepared and downloadOrCancel.
     */
    protected String mVideoUrl;
    protected String mUuid;

    /**
     * While false, loadDataOrPlay and setData only store what they have, and playback waits for
     * the play button.
     */
    private boolean autoPlay = false;

    @Override
    public void onClick(View v) {
        int resID = v.getId();
        if (resID == R.id.play_btn) {
            playVideo();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_video_player;
    }

    /**
     * Either argument may be null; an empty videoUrl makes the screen use the uuid and Movie path
     * instead of direct URL playback.
     */
    public static Intent newIntent(Context context, String videoUrl, String uuid) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(VIDEO_URL, videoUrl);
        intent.putExtra(VIDEO_UUID, uuid);
        return intent;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        // Keeps the display from sleeping while this window is shown, since a video can play for a
        // long time without touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mVideoUrl = intent.getStringExtra(VIDEO_URL);
        mUuid = intent.getStringExtra(VIDEO_UUID);
    }

    /**
     * Called from onPrepared only when no direct URL is set, receiving the ids the player reports
     * for the prepared content.
     */
    private void getAdData(String volumnId, String movieId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("movieId", "cdfb98fcd48c11e58b0152540084283d");
        params.put("volumnId", "cdfb98fcd48c11e58b015254008423e2");
    }

    /**
     * Sorts ads by their start value: 0 is the pre-roll, -1 the pause ad, -2 the end ad, positive
     * values are collected as mid-roll ads, and other negatives are dropped. For repeated 0, -1 or
     * -2 values the last ad wins. Example: starts [0, 30, -1, 30] give the first ad as startAd,
     * the third as pauseAd, and two mid-roll ads.
     */
    private void parseAds(List<AdModel> response) {
        List<AdModel> mSelfAdList = new ArrayList<>();
        AdModel startAd = null, pauseAd = null, endAd = null;
        for (AdModel ad : response) {
            if (ad.getStart() == 0) {
                startAd = ad;
            } else if (-1 == ad.getStart()) {
                pauseAd = ad;
            } else if (-2 == ad.getStart()) {
                endAd = ad;
            } else if (ad.getStart() > 0) {
                mSelfAdList.add(ad);
            }
        }
        // Pause, end and mid-roll ads are handed to the player before anything plays so it can
        // raise them later, for example through onPlayProcess.
        mSuperVideoPlayer.setAds(pauseAd, endAd, mSelfAdList);
        // With a pre-roll the video waits until onAdFinish; without one it starts from position 0
        // at once.
        if (startAd != null) {
            startPlayAd(startAd);
        } else {
            startPlayVideo(true);
        }
    }

    /**
     * Views must be found before setEvents dereferences them, and getData comes last because it
     * may start playback.
     */
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        findViews();
        setEvents();
        getData();
    }

    protected void findViews() {
        mContainer = (FrameLayout) findViewById(R.id.fl_player_container);
        mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.video_player);
        mAdPlayer = (SimpleAdPlayer) findViewById(R.id.ad_player);
        mPlayBtnView = findViewById(R.id.play_btn);
    }

    protected void setEvents() {
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        mSuperVideoPlayer.setShowAd(mShowAd);
        mSuperVideoPlayer.enableLightnessChange(this);
        mAdPlayer.setVideoPlayCallback(mAdPlayCallbackIml);
        // Hiding the media controller also closes the share popup opened from showShare, so it
        // does not outlive its controls.
        mSuperVideoPlayer.setHideListener(new SuperVideoPlayer.OnMediaControlHideListener() {
            @Override
            public void onHide() {
                AlertUtil.hideSharePop();
            }
        });
        mPlayBtnView.setOnClickListener(this);
    }


    protected void getData() {
        // On a mobile network the user must confirm before loading; cancelling is passed to the
        // player's back handling instead of loading.
        if (NetStatusUtil.isMobile(this)) {
            new AlertDialog.Builder(this)
                    .setMessage("您当前使用移动网络，播放视频会消耗流量!")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadDataOrPlay();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSuperVideoPlayer.onBackPressed();
                }
            }).show();
        } else {
            loadDataOrPlay();
        }
    }

    private void showAdDetail(String targetUrl) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", targetUrl));
    }

    /**
     * The direct URL is checked first; the uuid branch applies only when no URL was given.
     */
    private void loadDataOrPlay() {
        if (!TextUtils.isEmpty(mVideoUrl)) {
            if (autoPlay) {
                playVideo();
            }
        } else if (!TextUtils.isEmpty(mUuid)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uuid", mUuid);
        }
    }

    private Movie mMovie;

    /**
     * A null or empty movie is ignored, so any previously set mMovie stays playable.
     */
    protected void setData(Movie movie) {
        if (movie == null || movie.isEmpty()) {
            //empty do nothing
        } else {
            mMovie = movie;
            if (autoPlay) {
                playVideo();
            }
        }
    }

    /**
     * Both playing paths hide the play button and make the main player visible before loading,
     * because a closed video or earlier ad may have left it hidden.
     */
    private void playVideo() {
        if (!TextUtils.isEmpty(mVideoUrl)) {
            playUrlVideo();
        } else {
            if (mMovie == null || mMovie.isEmpty()) {
                ToastUtil.showShort("当前没有可播放视频");
            } else {
                mPlayBtnView.setVisibility(View.GONE);
                showAdOrPlayer(false);
                mSuperVideoPlayer.loadMovieVideo(mMovie);
            }
        }
    }

    private void playUrlVideo() {
        mPlayBtnView.setVisibility(View.GONE);
        showAdOrPlayer(false);
        mSuperVideoPlayer.loadAndPlay(mVideoUrl);
    }

    /**
     * The main player is paused and hidden before the ad player is shown, so the two are never
     * playing on screen together.
     */
    private void startPlayAd(AdModel adModel) {
        mSuperVideoPlayer.pauseAndHide(true);
        showAdOrPlayer(true);
        mAdPlayer.showAd(adModel);
    }

    /**
     * isBefore true means the ad ran before playback, so the video starts from 0; false means an
     * ad interrupted playback, so it resumes. Example: a finished pre-roll calls onAdFinish(true),
     * leading to startPlayVideo(0L).
     */
    private void startPlayVideo(boolean isBefore) {
        showAdOrPlayer(false);
        if (isBefore) {
            mSuperVideoPlayer.startPlayVideo(0L);
        } else {
            mSuperVideoPlayer.resumePlay();
        }
    }

    /**
     * Toggles the two players inside the shared container: whichever one is requested becomes
     * visible and the other is set to GONE.
     */
    private void showAdOrPlayer(boolean showAd) {
        if (showAd) {
            mSuperVideoPlayer.setVisibility(View.GONE);
            mAdPlayer.setVisibility(View.VISIBLE);
        } else {
            mAdPlayer.setVisibility(View.GONE);
            mSuperVideoPlayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guards against the player field not having been assigned by findViews when the lifecycle
        // callback arrives.
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.onResume();
        }
    }

    /**
     * Releases both players; the ad player is closed here as well as in onAdFinish because the
     * screen can end while an ad is still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.onDestroy();
        }

        if (mAdPlayer != null) {
            mAdPlayer.close();
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    private final SimpleAdPlayer.AdPlayCallbackIml mAdPlayCallbackIml = new SimpleAdPlayer.AdPlayCallbackIml() {
        @Override
        public void onBack() {
            mSuperVideoPlayer.onBackPressed();
        }

        @Override
        public void onAdDetail(String url) {
            // The ad is paused first so it does not keep playing under the message.
            mAdPlayer.pausePlay();

            showMsg("广告");
        }

        @Override
        public void onAdFinish(boolean isBefore) {
            // The ad player is closed before the video starts so its playback does not overlap the
            // main video.
            mAdPlayer.close();
            startPlayVideo(isBefore);
        }

        @Override
        public void onPageTurn() {
            // When the player reports landscape as locked, manual rotation from the ad controls is
            // refused with a message.
            if (mSuperVideoPlayer.hasLockLand()) {
                ToastUtil.showLong("已经锁定横屏了~");
            } else {
                setPlayerOrientation();
            }
        }

    };

    /**
     * The player gets the first chance to handle back; only when it returns false does the default
     * handling run.
     */
    @Override
    public void onBackPressed() {
        if (!mSuperVideoPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Flips the requested orientation relative to the current one; the player and container sizes
     * are then adjusted in onConfigurationChanged.
     */
    private void setPlayerOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mSuperVideoPlayer.enableOrientation(this);
    }

    /**
     * Landscape sets the full-screen flag and sizes the container and both players to the full
     * width and height from DensityUtil. Portrait clears the full-screen bits and uses the screen
     * width with a height of 230 dp converted to pixels. All three views get the same size so the
     * ad player covers exactly the video area.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSuperVideoPlayer != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//切换成横屏
                mSuperVideoPlayer.setShowAll();
                mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
                mAdPlayer.setPageType(AdMediaController.AdPageType.EXPAND);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
                float width = DensityUtil.getWidthInPx();
                float height = DensityUtil.getHeightInPx();
                mContainer.getLayoutParams().height = (int) height;
                mSuperVideoPlayer.getLayoutParams().height = (int) height;
                mAdPlayer.getLayoutParams().height = (int) height;
                mContainer.getLayoutParams().width = (int) width;
                mSuperVideoPlayer.getLayoutParams().width = (int) width;
                mAdPlayer.getLayoutParams().width = (int) width;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//切换成竖屏
                mSuperVideoPlayer.setNotShowAll();
                mSuperVideoPlayer.setPageType(MediaController.PageType.PORTRAIT);
                mAdPlayer.setPageType(AdMediaController.AdPageType.PORTRAIT);
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                // Masking with the complement clears only FLAG_FULLSCREEN and keeps every other
                // window flag set.
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attr);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                float width = DensityUtil.getWidthInPx();
                float height = DensityUtil.dip2px(230.0F);
                mContainer.getLayoutParams().height = (int) height;
                mSuperVideoPlayer.getLayoutParams().height = (int) height;
                mAdPlayer.getLayoutParams().height = (int) height;
                mContainer.getLayoutParams().width = (int) width;
                mSuperVideoPlayer.getLayoutParams().width = (int) width;
                mAdPlayer.getLayoutParams().width = (int) width;
            }
        }
    }

    /**
     * Direct URL playback has no download; otherwise isDownloading selects the message, and in
     * that case nowVideo and its play URL must be non-null.
     */
    private void downloadOrCancel(Movie movie, Volumn volumn, Video nowVideo, boolean isDownloading) {
        if (!TextUtils.isEmpty(mVideoUrl)) {
            ToastUtil.showShort("暂不支持下载");
        } else if (isDownloading) {
            ToastUtil.showShort("开始已缓存" + nowVideo.getPlayUrl().getFormatUrl());
        } else {
            ToastUtil.showShort("已暂停缓存");
        }
    }

    private final SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {

        // Stops and hides the player and brings back the play button; tapping it calls playVideo,
        // which makes the player visible again.
        @Override
        public void onCloseVideo() {
            mSuperVideoPlayer.stopPlay();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }


        @Override
        public void onSwitchPageType() {
        }

        @Override
        public void onPlayPause(AdModel adModel) {

        }

        @Override
        public void onPlayFinish(AdModel adModel) {
        }

        @Override
        public void onPageFinish() {
            mSuperVideoPlayer.onBackPressed();
        }

        @Override
        public void onDownload(Movie movie, Volumn volumn, Video video, boolean isDownloading) {
            downloadOrCancel(movie, volumn, video, isDownloading);
        }

        @Override
        public void showShare() {
            // The share dialog is given the player view; the hide listener registered in setEvents
            // closes it when the controller hides.
            AlertUtil.showShareDialog(VideoPlayerActivity.this, mSuperVideoPlayer, null,
                    new OnItemClickListener<ShareModel>() {
                        @Override
                        public void onItemClick(int position, ShareModel item) {
                            ToastUtil.showLong("分享到： ---》" + item.getChannelName());
                        }
                    });
        }

        @Override
        public void onError(int framework_err, int impl_err) {
            ToastUtil.showLong("播放出错了~");
        }

        @Override
        public void onLandLocked(boolean locked) {
            if (locked) {
                ToastUtil.showShort("已锁定");
            } else {
                ToastUtil.showShort("已解锁");
            }
        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayProcess(Volumn volumn, int progress, int playTime, int allTime, AdModel adModel) {
            // Only a positive play time with an attached ad interrupts playback; otherwise the
            // progress is just logged. The main player is paused and hidden and the ad takes over
            // until its finish callback resumes the video.
            if (playTime <= 0 || adModel == null) {
                LogUtil.e("记录 --- ");
            } else {

                mSuperVideoPlayer.pauseAndHide(false);
                showAdOrPlayer(true);
                mAdPlayer.showAd(adModel);
            }
        }

        @Override
        public void onPrepared(String volumnId, String movieId) {
            if (TextUtils.isEmpty(mVideoUrl)) {
                getAdData(volumnId, movieId);
            } else {
                startPlayVideo(true);
            }
        }

        @Override
        public void onAdDetail(String targeturl) {
            showAdDetail(targeturl);
        }
    };

}
