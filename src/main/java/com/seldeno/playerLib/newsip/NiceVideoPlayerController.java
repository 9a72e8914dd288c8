/*
 * Overlay base for a video player that turns full-screen drags into seek, brightness and volume
 * changes, and drives a once-a-second progress refresh. setNiceVideoPlayer must be called first;
 * until then every touch is ignored. In each touch sequence the first axis to travel THRESHOLD
 * pixels picks one gesture for the rest of that sequence. MOVE events update the value and call
 * the matching show hook, and UP or CANCEL applies a seek and calls the hide hook. A seek drag
 * stops the progress timer and the release restarts it.
 */
package com.seldeno.playerLib.newsip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 控制器基类：盖在 NiceVideoPlayer 画面上，播放器的状态和模式变化通过 onPlayStateChanged /
 * onPlayModeChanged 告诉它，它通过 mNiceVideoPlayer 操作播放器。
 * <p>
 * 全屏时支持手势：横向滑动调进度（松手后跳转），左半边竖向滑动调亮度，右半边竖向滑动调音量；
 * 具体怎么显示由子类的 show/hideChangeXxx 决定。startUpdateProgressTimer 之后每秒调用一次
 * updateProgress。
 */
public abstract class NiceVideoPlayerController extends FrameLayout implements View.OnTouchListener {

    /**
     * Pixels the finger must travel from the down point on one axis before a gesture is chosen;
     * smaller moves leave all three flags false, so a tap stays a tap.
     */
    private static final int THRESHOLD = 80;
    private static final long UPDATE_PROGRESS_INTERVAL = 1000;

    protected NiceVideoPlayer mNiceVideoPlayer;

    /**
     * Posts to the main looper, so updateProgress runs on the UI thread and may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mUpdatingProgress;
    private float mDownX;
    private float mDownY;
    /**
     * At most one of these three flags becomes true per touch sequence; they are cleared on
     * ACTION_DOWN and read on UP or CANCEL to decide what to finish.
     */
    private boolean mNeedChangePosition;
    private boolean mNeedChangeVolume;
    private boolean mNeedChangeBrightness;
    /**
     * Values captured when the gesture is chosen; each MOVE adds its total offset from the down
     * point to them, so changes never build up step by step.
     */
    private long mGestureDownPosition;
    private float mGestureDownBrightness;
    private int mGestureDownVolume;
    /**
     * Clamped seek target from the latest MOVE, applied only on release.
     */
    private long mNewPosition;

    public NiceVideoPlayerController(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /**
     * 设置播放的视频的标题
     */
    public abstract void setTitle(String title);

    /**
     * 视频底图
     *
     * @param resId 视频底图资源
     */
    public abstract void setImage(@DrawableRes int resId);

    /**
     * 视频底图ImageView控件，提供给外部用图片加载工具来加载网络图片
     */
    public abstract ImageView imageView();

    /**
     * 设置总时长（毫秒）
     */
    public abstract void setLength(long length);

    /**
     * 当播放器的播放状态发生变化，在此方法中更新不同的播放状态的UI
     *
     * @param playState 播放状态（NiceVideoPlayer.STATE_XXX）
     */
    protected abstract void onPlayStateChanged(int playState);

    /**
     * 当播放器的播放模式发生变化，在此方法中更新不同模式下的控制器界面。
     *
     * @param playMode 播放器的模式（NiceVideoPlayer.MODE_XXX）
     */
    protected abstract void onPlayModeChanged(int playMode);

    /**
     * 重置控制器，将控制器恢复到初始状态。
     */
    protected abstract void reset();

    /**
     * 开启更新进度的计时器：马上一次，之后每秒一次 updateProgress。
     */
    protected void startUpdateProgressTimer() {
        // Removing any pending task first keeps a single self-reposting chain, so repeated starts
        // never double the refresh rate.
        cancelUpdateProgressTimer();
        mUpdatingProgress = true;
        mHandler.post(mUpdateProgressTask);
    }

    /**
     * 取消更新进度的计时器。
     */
    protected void cancelUpdateProgressTimer() {
        // Clearing the flag also stops a run that is already executing from posting itself again.
        mUpdatingProgress = false;
        mHandler.removeCallbacks(mUpdateProgressTask);
    }

    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mUpdatingProgress) {
                updateProgress();
                mHandler.postDelayed(this, UPDATE_PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * 更新进度，包括进度条进度，展示的当前播放位置时长，总时长等。
     */
    protected abstract void updateProgress();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 只有全屏的时候才能拖动位置、亮度、声音
        if (mNiceVideoPlayer == null || !mNiceVideoPlayer.isFullScreen()) {
            // Returning false leaves the event to the view's own touch handling, so ordinary taps
            // still work.
            return false;
        }
        // 只有在播放、暂停、缓冲的时候能够拖动改变位置、亮度和声音
        if (mNiceVideoPlayer.isIdle() || mNiceVideoPlayer.isError() || mNiceVideoPlayer.isPreparing()
                || mNiceVideoPlayer.isPrepared() || mNiceVideoPlayer.isCompleted()) {
            // Hides any preview left open if the state changed in the middle of a drag.
            hideChangePosition();
            hideChangeBrightness();
            hideChangeVolume();
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mNeedChangePosition = false;
                mNeedChangeVolume = false;
                mNeedChangeBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                // The choice is made once per sequence; horizontal is tested first, so if both
                // axes pass 80 px on the same event, seeking wins.
                if (!mNeedChangePosition && !mNeedChangeVolume && !mNeedChangeBrightness) {
                    // 只有在播放、暂停、缓冲的时候能够拖动改变位置、亮度和声音
                    if (absDeltaX >= THRESHOLD) {
                        // Stopping the timer keeps updateProgress from overwriting the seek bar
                        // and position text that the preview moves during the drag.
                        cancelUpdateProgressTimer();
                        mNeedChangePosition = true;
                        mGestureDownPosition = mNiceVideoPlayer.getCurrentPosition();
                    } else if (absDeltaY >= THRESHOLD) {
                        // The side comes from where the finger went down, not where it is now.
                        if (mDownX < getWidth() * 0.5f) {
                            // 左侧改变亮度
                            mNeedChangeBrightness = true;
                            mGestureDownBrightness = brightnessOf(getContext());
                        } else {
                            // 右侧改变声音
                            mNeedChangeVolume = true;
                            mGestureDownVolume = mNiceVideoPlayer.getVolume();
                        }
                    }
                }
                if (mNeedChangePosition) {
                    long duration = mNiceVideoPlayer.getDuration();
                    // A drag across the full width moves by the whole duration: with duration
                    // 600000 ms, width 1000 px and deltaX 250, the target is 150000 ms past the
                    // start, so 60000 becomes 210000 and progress is 35.
                    long toPosition = (long) (mGestureDownPosition + duration * deltaX / getWidth());
                    mNewPosition = Math.max(0, Math.min(duration, toPosition));
                    // A zero duration gives progress 0 instead of dividing by zero.
                    int newPositionProgress = duration == 0 ? 0 : (int) (100f * mNewPosition / duration);
                    showChangePosition(duration, newPositionProgress);
                }
                if (mNeedChangeBrightness) {
                    deltaY = -deltaY;
                    // Screen y grows downward, hence the negation above; a third of the view
                    // height spans the full 0..1 range, so on 1000 px an upward swipe of 200 px
                    // adds 0.6, taking 0.5 to 1.1, clamped to 1.
                    float deltaBrightness = deltaY * 3 / getHeight();
                    float newBrightness = Math.max(0, Math.min(mGestureDownBrightness + deltaBrightness, 1));
                    setBrightness(getContext(), newBrightness);
                    showChangeBrightness((int) (100f * newBrightness));
                }
                if (mNeedChangeVolume) {
                    deltaY = -deltaY;
                    int maxVolume = mNiceVideoPlayer.getMaxVolume();
                    // Same third-of-height scale in volume steps, truncated toward zero: max 15
                    // and a 100 px upward swipe on 1000 px give 15*100*3/1000 = 4.5, so 4.
                    int deltaVolume = (int) (maxVolume * deltaY * 3 / getHeight());
                    int newVolume = Math.max(0, Math.min(mGestureDownVolume + deltaVolume, maxVolume));
                    mNiceVideoPlayer.setVolume(newVolume);
                    showChangeVolume(maxVolume == 0 ? 0 : (int) (100f * newVolume / maxVolume));
                }
                break;
            // A cancelled sequence finishes like a release, so a pending seek still applies.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mNeedChangePosition) {
                    mNiceVideoPlayer.seekTo(mNewPosition);
                    hideChangePosition();
                    startUpdateProgressTimer();
                    // Returning true after a gesture keeps the view's own handling from also
                    // seeing this release, so a drag is not treated as a click.
                    return true;
                }
                if (mNeedChangeBrightness) {
                    hideChangeBrightness();
                    return true;
                }
                if (mNeedChangeVolume) {
                    hideChangeVolume();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Walks the ContextWrapper chain through base contexts and returns the first Activity, or null
     * if none; brightness then reads as 0.5 and setting it does nothing.
     */
    private static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 窗口亮度 0-1；跟随系统（小于 0）时按 0.5 算。
     */
    private static float brightnessOf(Context context) {
        Activity activity = scanForActivity(context);
        float brightness = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
        return brightness < 0 ? 0.5f : brightness;
    }

    private static void setBrightness(Context context, float brightness) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = brightness;
            // The window applies the change only when the modified attributes are set back.
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * 手势左右滑动改变播放位置时，显示控制器中间的播放位置变化视图，
     * 在手势滑动ACTION_MOVE的过程中，会不断调用此方法。
     *
     * @param duration            视频总时长ms
     * @param newPositionProgress 新的位置进度，取值0到100。
     */
    protected abstract void showChangePosition(long duration, int newPositionProgress);

    /**
     * 手势左右滑动改变播放位置后，手势up或者cancel时，隐藏控制器中间的播放位置变化视图。
     */
    protected abstract void hideChangePosition();

    /**
     * 手势在右侧上下滑动改变音量时，显示控制器中间的音量变化视图，
     * 在手势滑动ACTION_MOVE的过程中，会不断调用此方法。
     *
     * @param newVolumeProgress 新的音量进度，取值0到100。
     */
    protected abstract void showChangeVolume(int newVolumeProgress);

    /**
     * 手势在右侧上下滑动改变音量后，手势up或者cancel时，隐藏控制器中间的音量变化视图。
     */
    protected abstract void hideChangeVolume();

    /**
     * 手势在左侧上下滑动改变亮度时，显示控制器中间的亮度变化视图，
     * 在手势滑动ACTION_MOVE的过程中，会不断调用此方法。
     *
     * @param newBrightnessProgress 新的亮度进度，取值0到100。
     */
    protected abstract void showChangeBrightness(int newBrightnessProgress);

    /**
     * 手势在左侧上下滑动改变亮度后，手势up或者cancel时，隐藏控制器中间的亮度变化视图。
     */
    protected abstract void hideChangeBrightness();
}
