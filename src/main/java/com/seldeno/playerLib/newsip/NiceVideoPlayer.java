/*
 * Keeps one MediaPlayer, an optional TextureView and a controller inside an inner black container.
 * For full screen the container, not this view, moves into the activity content. mCurrentState
 * changes only through the public calls and the MediaPlayer listeners, and each change is pushed
 * to the controller, so the controller's display follows this field. Calls are gated on state:
 * start needs idle, pause needs playing or buffering-playing, and seekTo and the position getters
 * need a prepared-or-later state. release tears down the player and surface and returns to idle,
 * so start can run again.
 */
package com.seldeno.playerLib.newsip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

/**
 * 视频（或纯音频）播放器：用 android.media.MediaPlayer 播放 setUp 给的地址，画面画在 TextureView
 * 上，控制器（NiceVideoPlayerController）盖在画面上面，每次状态或模式变化都告诉它。
 * <p>
 * start() 先把自己设为 NiceVideoPlayerManager 的当前播放器（之前的那个被释放），然后马上打开地址
 * 并异步准备，准备好就开始播放；画面的 Surface 准备好后再接上。setAudioOnly(true) 时不放画面。
 * <p>
 * 状态：STATE_ERROR -1、STATE_IDLE 0、STATE_PREPARING 1、STATE_PREPARED 2、STATE_PLAYING 3、
 * STATE_PAUSED 4、STATE_BUFFERING_PLAYING 5、STATE_BUFFERING_PAUSED 6、STATE_COMPLETED 7。
 * 模式：MODE_NORMAL 10、MODE_FULL_SCREEN 11。
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /** 播放错误 */
    public static final int STATE_ERROR = -1;
    /** 播放未开始 */
    public static final int STATE_IDLE = 0;
    /** 播放准备中 */
    public static final int STATE_PREPARING = 1;
    /** 播放准备就绪 */
    public static final int STATE_PREPARED = 2;
    /** 正在播放 */
    public static final int STATE_PLAYING = 3;
    /** 暂停播放 */
    public static final int STATE_PAUSED = 4;
    /** 正在缓冲(播放器正在播放时，缓冲区数据不足，进行缓冲，缓冲区数据足够后恢复播放) */
    public static final int STATE_BUFFERING_PLAYING = 5;
    /** 正在缓冲(播放器正在播放时，缓冲区数据不足，进行缓冲，此时暂停播放器，继续缓冲，缓冲区数据足够后恢复暂停) */
    public static final int STATE_BUFFERING_PAUSED = 6;
    /** 播放完成 */
    public static final int STATE_COMPLETED = 7;

    /** 普通模式 */
    public static final int MODE_NORMAL = 10;
    /** 全屏模式 */
    public static final int MODE_FULL_SCREEN = 11;

    /**
     * Goes IDLE, PREPARING, PREPARED, PLAYING on start; PAUSED, the buffering states, COMPLETED
     * and ERROR are reached through pause or the listeners, and only releasePlayer returns it to
     * IDLE.
     */
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;

    private Context mContext;
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    /**
     * Holds the texture view at index 0 with the controller above it; it is moved as a whole
     * between this view and the activity content.
     */
    private FrameLayout mContainer;
    private TextureView mTextureView;
    private NiceVideoPlayerController mController;
    /**
     * Kept while the TextureView is detached and re-attached, so the picture survives entering or
     * leaving full screen; only removeTextureView releases it.
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private String mUrl;
    /**
     * Request headers for the data source; may be null, and restart(url) clears them.
     */
    private Map<String, String> mHeaders;
    /**
     * Last percentage from the buffering listener, reset to 0 on each open.
     */
    private int mBufferPercentage;
    /**
     * Stored so each new open applies it; setLooping also pushes it to a live player.
     */
    private boolean mLooping;
    private boolean mAudioOnly;
    /**
     * Set by the size listener; while either value is 0 the texture view keeps the size its parent
     * gives it.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mContainer = new FrameLayout(mContext);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置播放地址（网络地址或本地路径）和请求头；下一次 start() 时生效。
     */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    /**
     * 换控制器：旧的移走，新的复位后盖在画面上。
     */
    public void setController(NiceVideoPlayerController controller) {
        mContainer.removeView(mController);
        mController = controller;
        // The new controller is reset before it is attached, so it starts from its blank state
        // whatever the player is doing.
        mController.reset();
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    /**
     * true 时只放声音，不放画面（已经在放的画面也撤掉）。
     */
    public void setAudioOnly(boolean audioOnly) {
        mAudioOnly = audioOnly;
        if (audioOnly) {
            // Switching to audio-only takes effect at once; switching back adds a view only if a
            // player exists, otherwise start adds it.
            removeTextureView();
        } else if (mMediaPlayer != null) {
            addTextureView();
        }
    }

    /**
     * 只有 STATE_IDLE 时才开始：成为当前播放器，打开地址并准备，准备好后自动播放。
     */
    public void start() {
        if (mCurrentState == STATE_IDLE) {
            // Registering with the manager comes first, before any audio focus, player or view is
            // created.
            becomeCurrent();
            initAudioManager();
            initMediaPlayer();
            // The view is added before opening, but its surface may not exist yet; in that case
            // onSurfaceTextureAvailable attaches it later.
            addTextureView();
            openMediaPlayer();
        } else {
            LogUtil.d("NiceVideoPlayer只有在mCurrentState == STATE_IDLE时才能调用start方法.");
        }
    }

    /**
     * 把自己设为 NiceVideoPlayerManager 的当前播放器。
     */
    protected void becomeCurrent() {
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
    }

    /**
     * 暂停后继续播放；播完或出错后从头重新播放。
     */
    public void restart() {
        if (mCurrentState == STATE_PAUSED) {
            // From paused, playback resumes in place. From buffering-paused it resumes as
            // buffering-playing, and the info listener later moves it to playing.
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            notifyPlayState();
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            mCurrentState = STATE_BUFFERING_PLAYING;
            notifyPlayState();
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            // After completion or error the same player is reset and reopened from the beginning,
            // going back through PREPARING.
            mMediaPlayer.reset();
            openMediaPlayer();
        } else {
            LogUtil.d("NiceVideoPlayer在mCurrentState == " + mCurrentState + "时不能调用restart()方法.");
        }
    }

    /**
     * 换成新地址从头播放（没有请求头）。还没开始过或已释放时等于 setUp 后 start()。
     */
    public void restart(String url) {
        mUrl = url;
        mHeaders = null;
        // Idle means no player exists yet, so the full start path runs; otherwise the existing
        // player is reset and reopened with the new address.
        if (mCurrentState == STATE_IDLE) {
            start();
        } else {
            mMediaPlayer.reset();
            openMediaPlayer();
        }
    }

    public void pause() {
        // Any other state, including preparing, is ignored without logging.
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            notifyPlayState();
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = STATE_BUFFERING_PAUSED;
            notifyPlayState();
        }
    }

    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            // The position is cast to int milliseconds, so values above Integer.MAX_VALUE (about
            // 24.8 days) do not fit.
            mMediaPlayer.seekTo((int) pos);
        }
    }

    public void setVolume(int volume) {
        if (mAudioManager != null) {
            // Sets the device's music stream volume with no flags, so no system volume panel
            // appears; before start there is no AudioManager and the call does nothing.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }

    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    public boolean isNormal() {
        return mCurrentMode == MODE_NORMAL;
    }

    public int getMaxVolume() {
        // Both volume getters return 0 until start creates the AudioManager, and again after
        // release.
        return mAudioManager == null ? 0 : mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return mAudioManager == null ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 毫秒；准备好之前为 0。
     */
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    private boolean isInPlaybackState() {
        // Prepared, playing, paused, both buffering states and completed all count; idle,
        // preparing and error do not, so duration and position read 0 in those states.
        return mMediaPlayer != null && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING
                && mCurrentState != STATE_ERROR;
    }

    private void initAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested once per AudioManager and without a listener, so losing focus is
            // not reported here.
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // The player is reused across restarts; releasePlayer sets it to null, so the next
            // start builds a new one.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private void addTextureView() {
        // Skipped in audio-only mode or when a view already exists, so repeated calls add at most
        // one view.
        if (mAudioOnly || mTextureView != null) {
            return;
        }
        // Keeps the video's aspect ratio inside the player.
        mTextureView = new TextureView(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    int width = getMeasuredWidth();
                    int height = getMeasuredHeight();
                    // Compares aspect ratios by cross-multiplying so the math stays in integers.
                    // For example, a 1920x1080 video in a 1080x1080 view gives 1920*1080 >
                    // 1080*1080, so height becomes 1080*1080/1920 = 607 and width stays 1080.
                    if (mVideoWidth * height > width * mVideoHeight) {
                        height = width * mVideoHeight / mVideoWidth;
                    } else {
                        width = height * mVideoWidth / mVideoHeight;
                    }
                    setMeasuredDimension(width, height);
                }
            }
        };
        mTextureView.setSurfaceTextureListener(this);
        // Index 0 keeps the picture underneath the controller.
        mContainer.addView(mTextureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void removeTextureView() {
        if (mTextureView == null) {
            return;
        }
        if (mMediaPlayer != null) {
            // The player is detached from the surface before that surface is released.
            mMediaPlayer.setSurface(null);
        }
        mContainer.removeView(mTextureView);
        mTextureView = null;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mSurfaceTexture == null) {
            // On first availability a Surface is made from the texture and given to the player if
            // it exists; otherwise openMediaPlayer attaches it.
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            // The view was moved (full screen): it gets the texture that is already playing.
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Kept while the player owns it, so moving the view does not lose the picture.
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void openMediaPlayer() {
        // An empty address fails straight to ERROR without touching the player, and the controller
        // is told.
        if (TextUtils.isEmpty(mUrl)) {
            LogUtil.e("NiceVideoPlayer 播放地址为空");
            mCurrentState = STATE_ERROR;
            notifyPlayState();
            return;
        }
        // The screen stays on from open until completion or release.
        mContainer.setKeepScreenOn(true);
        // All listeners are attached here, so a player fresh from initMediaPlayer has none until
        // this runs.
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mBufferPercentage = 0;
        try {
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), Uri.parse(mUrl), mHeaders);
            mMediaPlayer.setLooping(mLooping);
            // A surface that already exists is attached now; if none exists yet,
            // onSurfaceTextureAvailable attaches it when it appears.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            // Preparation is asynchronous; the prepared listener starts playback when it finishes.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            LogUtil.e("打开播放器发生错误", e);
            mCurrentState = STATE_ERROR;
        }
        notifyPlayState();
    }

    private void notifyPlayState() {
        if (mController != null) {
            mController.onPlayStateChanged(mCurrentState);
        }
    }

    private void notifyPlayMode() {
        if (mController != null) {
            mController.onPlayModeChanged(mCurrentMode);
        }
    }

    private final MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The controller sees PREPARED and then PLAYING back to back, because playback starts
            // as soon as preparation ends.
            mCurrentState = STATE_PREPARED;
            notifyPlayState();
            LogUtil.d("onPrepared ——> STATE_PREPARED");
            mp.start();
            mCurrentState = STATE_PLAYING;
            notifyPlayState();
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            if (mTextureView != null) {
                // requestLayout makes the texture view measure again with the new video size.
                mTextureView.requestLayout();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_COMPLETED;
            notifyPlayState();
            LogUtil.d("onCompletion ——> STATE_COMPLETED");
            // The player is kept after completion, so restart can reset and reopen it.
            mContainer.setKeepScreenOn(false);
        }
    };

    private final MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // -38 (called in a wrong state) and Integer.MIN_VALUE are not playback errors.
            if (what != -38 && what != Integer.MIN_VALUE && extra != -38 && extra != Integer.MIN_VALUE) {
                mCurrentState = STATE_ERROR;
                notifyPlayState();
                LogUtil.d("onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // 缓冲区数据不足：暂停时进入缓冲暂停，否则进入缓冲播放
                if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED) {
                    mCurrentState = STATE_BUFFERING_PAUSED;
                } else {
                    mCurrentState = STATE_BUFFERING_PLAYING;
                }
                notifyPlayState();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // 缓冲区数据足够，恢复缓冲前的状态
                if (mCurrentState == STATE_BUFFERING_PLAYING) {
                    mCurrentState = STATE_PLAYING;
                    notifyPlayState();
                } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
                    mCurrentState = STATE_PAUSED;
                    notifyPlayState();
                }
            }
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Stored as reported, as a percentage from 0 to 100; nothing else in this class reads
            // it.
            mBufferPercentage = percent;
        }
    };

    /**
     * 全屏：横屏、隐藏状态栏，播放画面和控制器移到 Activity 的内容区上铺满。
     */
    public void enterFullScreen() {
        Activity activity = scanForActivity(mContext);
        // Does nothing when already full screen, or when no Activity is found in the context
        // chain.
        if (mCurrentMode == MODE_FULL_SCREEN || activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Moving the container carries the texture view and controller along; on re-attachment the
        // view is handed the kept SurfaceTexture.
        removeView(mContainer);
        contentView.addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentMode = MODE_FULL_SCREEN;
        notifyPlayMode();
    }

    /**
     * 退出全屏：竖屏、显示状态栏，画面回到播放器里。
     *
     * @return true 表示退出了全屏，false 表示本来就不是全屏
     */
    public boolean exitFullScreen() {
        Activity activity = scanForActivity(mContext);
        if (mCurrentMode != MODE_FULL_SCREEN || activity == null) {
            return false;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // The container is taken back from the content view and re-added here, so the kept texture
        // is reused again.
        contentView.removeView(mContainer);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentMode = MODE_NORMAL;
        notifyPlayMode();
        return true;
    }

    private static Activity scanForActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; a chain with none yields null,
        // and the full-screen calls then do nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 只释放 MediaPlayer 和画面，回到 STATE_IDLE；控制器不动。
     */
    private void releasePlayer() {
        if (mAudioManager != null) {
            // Focus is abandoned and the manager dropped, so the next start requests focus again.
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The texture view and its surface go after the player is released, and STATE_IDLE then
        // lets start run again.
        removeTextureView();
        mContainer.setKeepScreenOn(false);
        mCurrentState = STATE_IDLE;
    }

    /**
     * 退出全屏，释放播放器，控制器复位。之后可以再 start()。
     */
    public void release() {
        if (isFullScreen()) {
            // The container is brought back before release, so a later start draws inside this
            // view.
            exitFullScreen();
        }
        // The mode is forced back to normal even when exitFullScreen could not find the activity.
        mCurrentMode = MODE_NORMAL;
        releasePlayer();
        if (mController != null) {
            // The controller is reset only after the player is idle, so it starts over in step
            // with the released player.
            mController.reset();
        }
    }
}
