/*
 * Shows one advertisement, either a picture fetched through ImageLoader (type 2) or a video in
 * SuperVideoView, and reports the end of a countdown to the host through AdPlayCallbackIml. showAd
 * is the entry point: it registers a volume receiver, records the current music volume, and then
 * branches to loadGif or loadAndPlay. Both paths hide the progress overlay and call startCountDown
 * only once something is visible, either when the bitmap arrives or at the first rendering or
 * lagging info from the player. pausePlay and resumePlay share curPos and mTimerPaused, and close
 * resets both and unregisters the receiver. setVideoPlayCallback must run before showAd, because
 * the loading and timer callbacks call mAdPlayCallback directly.
 */
package com.seldeno.playerLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldeno.playerLib.model.AdModel;
import com.seldeno.playerLib.view.AdMediaController;
import com.seldeno.commonlib.widget.CountDownTimer;
import com.seldeno.playerLib.view.SuperVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SimpleAdPlayer extends RelativeLayout {
    private static final String TAG = SimpleAdPlayer.class.getName();
    private SuperVideoView mAdVideoView;
    private FrameLayout mFlAdProgress;

    private AdPlayCallbackIml mAdPlayCallback;
    /**
     * Video position in ms saved by pausePlay; a value above 0 makes resumePlay restart the video,
     * and completion or close resets it to 0.
     */
    private int curPos = 0;
    /**
     * Set when pausePlay paused an existing timer, so resumePlay can restart the countdown for
     * picture ads that have no video position.
     */
    private boolean mTimerPaused = false;
    /**
     * Ad whose duration drives the countdown and whose target URL opens the detail page; showAd
     * sets it for pictures and loadVideo sets it for videos.
     */
    private AdModel mVideo;
    private AdMediaController mAdMediaController;
    /**
     * Passed unchanged to onAdFinish so the host can tell an ad that starts at 0 from any other.
     */
    private boolean isBefore = true;
    private CountDownTimer mCountDownTimer;
    private ImageView mAdGif;

    /**
     * Actions raised by the media controller; pause and complete are deliberately ignored here.
     */
    private AdMediaController.AdMediaControlImpl mAdMediaControlIml = new AdMediaController.AdMediaControlImpl() {

        @Override
        public void onBack() {
            mAdPlayCallback.onBack();
        }

        @Override
        public void onAdDetail() {
            // Pausing first stops both video and countdown while the detail page is shown, and
            // resumePlay can continue them later.
            pausePlay();
            mAdPlayCallback.onAdDetail(mVideo.getTargeturl());
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onMute(boolean soundOn) {

            // Unmuting restores mDefaultAudio, the last non-zero volume; muting forces the music
            // stream to 0. Flags 0 asks for no system volume UI.
            if (soundOn) {
                Log.d(TAG, mDefaultAudio+"---");
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mDefaultAudio, 0);
            } else {
                //当前设备可以静音时
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        }

        @Override
        public void onScreenChange() {
            //fullScreen
            mAdPlayCallback.onPageTurn();
        }
    };

    private AudioManager mAudioManager;

    public SimpleAdPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor chains to this one, so init runs once per instance.
        init(context);
    }

    public SimpleAdPlayer(Context context) {
        this(context, null);
    }

    public SimpleAdPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout, so the findViewById calls below
        // find its children.
        View.inflate(context, R.layout.layout_video_ad_player, this);
        mAdVideoView = (SuperVideoView) findViewById(R.id.ad_video_view);
        mAdMediaController = (AdMediaController) findViewById(R.id.ad_medial_controller);

        mFlAdProgress = (FrameLayout) findViewById(R.id.fl_ad_progress);
        mAdGif = (ImageView) findViewById(R.id.ad_gif);
        mAdMediaController.setMediaControl(mAdMediaControlIml);

        mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

        mAdMediaController.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check guards the detail action, so a tap before showAd, without a callback,
                // or with an empty target URL does nothing.
                if (null != mAdPlayCallback && null != mVideo && !TextUtils.isEmpty(mVideo.getTargeturl())) {
                    pausePlay();
                    mAdPlayCallback.onAdDetail(mVideo.getTargeturl());
                }
            }
        });

    }

    private VolumeReceiver mVolumeReceiver;

    /**
     * Starts at 0, so an unmute before showAd sets the music volume to 0.
     */
    private int mDefaultAudio=0;

    public void showAd(AdModel adModel) {

        // A new receiver is registered on each call, after any earlier one is unregistered;
        // close() unregisters it.
        if (mVolumeReceiver != null) {
            try {
                getContext().unregisterReceiver(mVolumeReceiver);
            } catch (Exception e) {
            }
        }
        mVolumeReceiver = new VolumeReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getContext().registerReceiver(mVolumeReceiver, filter);

        // If the device is already at volume 0 this stores 0, and only a later non-zero change
        // seen by VolumeReceiver gives unmute something to restore.
        mDefaultAudio=mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.d(TAG, mDefaultAudio+"---");

        // A start of 0 gives true; any other start gives false.
        isBefore = adModel.getStart() == 0;

        // Only the picture branch sets mVideo here, because the video branch gets it from
        // loadVideo when the URI is usable.
        if (adModel.getType() == 2) {
            mVideo = adModel;
            mAdGif.setVisibility(VISIBLE);
            loadGif(adModel.getImagesuri());
        } else {
            mAdVideoView.setVisibility(VISIBLE);
            mAdVideoView.requestFocus();
            loadAndPlay(adModel, 0);
        }
    }

    class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //音量变化时记录最近一次的非零音量，供取消静音时恢复
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前的媒体音量
                // A drop to 0 leaves the stored value alone, so a muted stream never becomes the
                // volume to restore.
                if (currVolume > 0) {
                    mDefaultAudio = currVolume;
                }
            }
        }
    }

    /**
     * The progress overlay stays and the countdown starts only once the bitmap arrives. If loading
     * fails or is cancelled the ad finishes at once.
     */
    private void loadGif(String gifUri) {
        ImageLoader.getInstance().loadImage(gifUri,new SimpleImageLoadingListener(){

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                mAdPlayCallback.onAdFinish(isBefore);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                mAdPlayCallback.onAdFinish(isBefore);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mFlAdProgress.setVisibility(GONE);
                mAdGif.setVisibility(VISIBLE);
                mAdGif.setImageBitmap(loadedImage);
                // The countdown length comes from mVideo, which showAd set before calling loadGif.
                startCountDown();
            }
        });
    }

    public void loadAndPlay(AdModel adModel, int seekTime) {
        // Playback starts only if loadVideo accepted the model; seekTime is in ms, and 0 means
        // play from the beginning.
        if (loadVideo(adModel, seekTime)) {
            startPlayVideo(seekTime);
        }
    }

    public boolean loadVideo(AdModel video, int seekTime) {
        boolean ready = false;
        // The overlay is shown before validation, so it stays visible when the model is rejected.
        mFlAdProgress.setVisibility(View.VISIBLE);
        if (video != null && !TextUtils.isEmpty(video.getVideouri())) {
            this.mVideo = video;
            // A fresh start gets a black overlay and a resume position a transparent one.
            if (seekTime == 0) {
                mFlAdProgress.setBackgroundResource(android.R.color.black);
            } else {
                mFlAdProgress.setBackgroundResource(android.R.color.transparent);
            }
            // Listeners are attached before setVideoURI so preparation reaches onPrepared, which
            // installs the info listener that hides the overlay.
            mAdVideoView.setOnPreparedListener(mOnPreparedListener);
            mAdVideoView.setOnCompletionListener(mOnCompletionListener);
            mAdVideoView.requestFocus();
            Uri uri = Uri.parse(mVideo.getVideouri());
            mAdVideoView.setVideoURI(uri);
            ready = true;
        } else {
            // A null model or empty URI returns false, and nothing is played.
            Log.e("TAG", "video && videoUri should not be null");
        }
        return ready;
    }

    public void startPlayVideo(int seekTime) {
        mAdVideoView.start();
        if (seekTime > 0) {
            // The seek follows start and uses the same ms position, so a resume passes curPos
            // straight through.
            mAdVideoView.seekTo(seekTime);
        }
    }

    public boolean isPlaying() {
        // A position of 0 counts as not playing, so a player that has started but has not yet
        // advanced reports false.
        return mAdVideoView != null && mAdVideoView.isPlaying() && mAdVideoView.getCurrentPosition() > 0;
    }

    public void pausePlay() {
        if (mAdVideoView != null && mAdVideoView.isPlaying()) {
            mAdVideoView.pause();
            // The position is saved only when the video is playing, so pausing an idle or finished
            // video keeps the previous curPos.
            curPos = mAdVideoView.getCurrentPosition();
        }
        if (mCountDownTimer != null) {
            // The timer is paused whether or not a video is playing, which lets picture ads pause
            // too.
            mCountDownTimer.pause();
            mTimerPaused = true;
        }
    }

    /**
     * The video restarts only while curPos > 0. Otherwise only a countdown paused by pausePlay is
     * started again, as for image ads.
     */
    public void resumePlay() {
        if (null != mAdVideoView && curPos > 0) {
            startPlayVideo(curPos);
            if (mCountDownTimer != null) {
                // For a video resume the countdown is started again alongside playback.
                mCountDownTimer.start();
            }
        } else if (mTimerPaused && mCountDownTimer != null) {
            mCountDownTimer.start();
        }
        // Cleared on every call so a second resumePlay does not restart the timer again.
        mTimerPaused = false;
    }

    /**
     * Resetting curPos makes a later resumePlay a no-op. Dropping the timer makes the next
     * startCountDown build a fresh one.
     */
    public void close() {
        curPos = 0;
        mTimerPaused = false;
        if (mAdGif != null) {
            mAdGif.setVisibility(GONE);
        }
        if (mAdVideoView != null) {
            mAdVideoView.stopPlayback();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // Unregistering a receiver that is not registered throws IllegalArgumentException; because
        // mVolumeReceiver is not nulled here, a later close or showAd reaches this case and the
        // catch absorbs it.
        try {
            if (mVolumeReceiver != null) {
                getContext().unregisterReceiver(mVolumeReceiver);
            }
        } catch (Exception e) {
        }
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The info listener is installed at each preparation; the first rendering-start or
            // track-lagging event hides the overlay and starts the countdown, and returning true
            // marks it handled.
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    boolean ret = false;
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                            || what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
                        mFlAdProgress.setVisibility(View.GONE);
                        startCountDown();
                        ret = true;
                    }
                    return ret;
                }
            });

            // Passes the video's own size to the view so it can lay itself out.
            mAdVideoView.setVideoWidth(mp.getVideoWidth());
            mAdVideoView.setVideoHeight(mp.getVideoHeight());
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resetting the position means a later resumePlay will not restart a finished video.
            curPos = 0;
        }
    };

    private void startCountDown() {
        // The timer is built once per ad, so a repeated info event only calls start again. For
        // example, a duration of 5 gives 5000 ms with 1000 ms ticks, and a tick at 4999 ms shows
        // 4.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(mVideo.getAdduration() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    mAdMediaController.setProgressCount(millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    // The host is told first, then the controller display is set to 0.
                    mAdPlayCallback.onAdFinish(isBefore);
                    mAdMediaController.setProgressCount(0L);

                }
            };
        }
        mCountDownTimer.start();

    }

    public void setVideoPlayCallback(AdPlayCallbackIml videoPlayCallback) {
        this.mAdPlayCallback = videoPlayCallback;
    }

    public void setPageType(AdMediaController.AdPageType pageType) {
        mAdMediaController.setPageType(pageType);
    }

    /**
     * Host hooks: the end of the countdown with isBefore, the back action, the detail URL and a
     * page or screen change.
     */
    public interface AdPlayCallbackIml {
        void onAdFinish(boolean isBefore);

        void onBack();

        void onAdDetail(String url);

        void onPageTurn();
    }

}
