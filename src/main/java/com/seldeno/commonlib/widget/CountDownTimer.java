/*
 * Runs a countdown on the main looper. start records an absolute stop time from elapsedRealtime
 * and posts a message; its handler calls onTick and reposts itself after about one interval until
 * the stop time has passed, then calls onFinish. pause stores the time left in mPausedMillisLeft
 * so the next start resumes from it, while cancel clears it so the next start uses the full
 * duration. The public methods and the handler body all lock the timer instance.
 */
package com.seldeno.commonlib.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时：start 后每隔 countDownInterval 毫秒回调一次 onTick，到点回调 onFinish。
 * 回调都在主线程。cancel 之后可以再次 start，从头开始计时；
 * pause 之后再 start，从暂停时剩下的时间接着计时。
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    private boolean mRunning = false;
    /** 暂停时剩下的毫秒数，没有暂停时为 -1 */
    private long mPausedMillisLeft = -1;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mRunning = false;
        mPausedMillisLeft = -1;
        mHandler.removeMessages(MSG);
    }

    /**
     * 暂停计时，不回调；没在计时时不做事。
     */
    public synchronized final void pause() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        // Clamped at 0, so pausing after the stop time has passed makes the next start finish at
        // once.
        mPausedMillisLeft = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        mHandler.removeMessages(MSG);
    }

    public synchronized final CountDownTimer start() {
        mCancelled = false;
        // Drops any pending message so calling start twice does not run two tick chains.
        mHandler.removeMessages(MSG);
        // -1 means not paused; a stored 0 is a real remainder and leads straight to onFinish
        // below.
        long millis = mPausedMillisLeft >= 0 ? mPausedMillisLeft : mMillisInFuture;
        mPausedMillisLeft = -1;
        if (millis <= 0) {
            mRunning = false;
            // Called directly on the caller's thread, not posted, so a start with nothing left
            // finishes before start returns.
            onFinish();
            return this;
        }
        mRunning = true;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * @param millisUntilFinished 距离结束还剩的毫秒数
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (mCancelled || !mRunning) {
                    return;
                }
                // The time left comes from the stop time rather than from counting ticks, so late
                // message delivery does not add up.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    mRunning = false;
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    // e.g. interval 1000, 300 ms left and onTick took 20 ms: wait 280 and then
                    // finish. With 5000 left and an onTick of 2300 ms, 1000 - 2300 = -1300, and
                    // adding 1000 twice gives 700.
                    if (millisLeft < mCountdownInterval) {
                        // 剩余不足一个间隔，直接等到结束
                        delay = millisLeft - lastTickDuration;
                        if (delay < 0) delay = 0;
                    } else {
                        delay = mCountdownInterval - lastTickDuration;
                        // onTick 耗时超过一个间隔时跳到下一个间隔
                        while (delay < 0) delay += mCountdownInterval;
                    }
                    // onTick runs on this thread while the lock is held, and the lock is
                    // reentrant, so onTick may call cancel or pause; the state is checked again
                    // before scheduling.
                    if (mCancelled || !mRunning) {
                        return;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
