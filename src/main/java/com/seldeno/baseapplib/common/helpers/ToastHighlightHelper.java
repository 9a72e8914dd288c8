/*
 * Shows a notice with an optional nickname and a text, in two separate ways. The static View
 * overload reuses a view already in a layout: it fills the view, makes it visible, and hides it
 * when the shared static CountDownTimer ends or the icon is tapped. destroyToast cancels that
 * timer. The Context overload builds an instance that inflates its own layout into a Toast. For
 * durations of at least DURATION seconds, it re-shows the Toast once a second through a Handler
 * until the count runs out or hide() is called.
 */
package com.seldeno.baseapplib.common.helpers;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.widget.CountDownTimer;

public class ToastHighlightHelper {
    /**
     * Only one countdown exists at a time: each View call cancels the previous countdown before
     * starting its own.
     */
    private static CountDownTimer mCountDownTimer;//这里设置为全局需要销毁

    /**
     *
     * @param context       context
     * @param userName      呢称
     * @param content       内容
     * @param duration      时间
     */
    public static void showToast(Context context, String userName, @NonNull String content, int duration){
        new ToastHighlightHelper(context, userName, content).show(duration);
    }

    /**
     * @param toastView     toast
     * @param userName      呢称
     * @param content       内容
     * @param duration      时间
     */
    public static void showToast(final View toastView, String userName, @NonNull String content, final int duration){
        if (toastView != null){
            toastView.setVisibility(View.VISIBLE);
            TextView toast_username = (TextView) toastView.findViewById(R.id.toast_username);
            TextView toast_text = (TextView) toastView.findViewById(R.id.toast_text);
            ImageView toast_icon = (ImageView) toastView.findViewById(R.id.toast_icon);
            // An empty or null nickname hides the name line entirely.
            if(TextUtils.isEmpty(userName)){
                toast_username.setVisibility(View.GONE);
            }else{
                toast_username.setVisibility(View.VISIBLE);
                toast_username.setText(userName);
            }
            toast_text.setText(content);
            if (mCountDownTimer != null){
                mCountDownTimer.cancel();
            }
            // duration is in seconds. For example, 3 gives a 3000 ms countdown with 1000 ms ticks.
            // onTick does nothing; only onFinish hides the view.
            mCountDownTimer = new CountDownTimer(duration * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Cleared so that a later destroyToast or icon tap does not act on a finished
                    // timer.
                    mCountDownTimer = null;
                    toastView.setVisibility(View.GONE);
                }
            };
            toast_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCountDownTimer != null){
                        mCountDownTimer.cancel();
                        mCountDownTimer = null;
                    }
                    toastView.setVisibility(View.GONE);
                }
            });
            mCountDownTimer.start();
        }
    }

    /**
     * Stops the pending hide but leaves the view's visibility as it is.
     */
    public static void destroyToast(){
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private Context mContext;
    private Handler mHandler;
    private Toast mToast;
    /**
     * true means no repeating show is running. hide() or the end of the repeating show sets it back to true.
     */
    private boolean mCanceled = true;
    /**
     * Seconds per re-show step; it is also subtracted from the remaining duration at each step.
     */
    private int TICK_COUNT = 1;
    /**
     * Threshold in seconds: a duration of DURATION-1 (2) or less gets one short toast, anything
     * longer gets the repeating show.
     */
    public static final int DURATION = 3;//时间

    /**
     *
     * @param context       context
     * @param userName      呢称
     * @param content       内容
     */
    public ToastHighlightHelper(Context context, String userName, String content) {
        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one, such as the main thread.
        this(context, userName, content, new Handler());
    }

    public ToastHighlightHelper(Context context, String userName, String content, Handler handler) {
        mContext = context;
        mHandler = handler;
        mToast = new Toast(context);
        View toastView = View.inflate(mContext, R.layout.base_lib_toast_highlight_layout, null);
        TextView toast_username = (TextView) toastView.findViewById(R.id.toast_username);
        TextView toast_text = (TextView) toastView.findViewById(R.id.toast_text);
        ImageView toast_icon = (ImageView) toastView.findViewById(R.id.toast_icon);
        if(TextUtils.isEmpty(userName)){
            toast_username.setVisibility(View.GONE);
        }else{
            toast_username.setVisibility(View.VISIBLE);
            toast_username.setText(userName);
        }
        toast_text.setText(content);

        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(toastView);
        mToast.setGravity(Gravity.BOTTOM,0, DensityUtil.dip2px(86));

        toastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        toast_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

    }

    /**
     * Example: duration 2 shows one LENGTH_SHORT toast. Duration 5 with no repeat running starts
     * showUntilCancel(5). While a repeat is running, mCanceled is false, so a longer request is
     * ignored.
     */
    public void show(final int duration) {
        if(duration<= DURATION-1){
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }else if(mCanceled){
            mToast.setDuration(Toast.LENGTH_SHORT);
            mCanceled = false;
            showUntilCancel(duration);
        }

    }

    /**
     * Removing the Handler's callbacks drops the pending re-show, which ends the loop in
     * showUntilCancel.
     */
    public void hide() {
        mToast.cancel();
        mCanceled = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isShowing() {
        return !mCanceled;
    }

    /**
     * Trace for 5: it shows at 5, 4, 3 and 2, one second apart. After the show at 2, the run sees
     * 2 > 2 as false and marks the show finished, about four seconds after the start. The
     * mCanceled check stops a step that runs after hide().
     */
    private void showUntilCancel(final int duration) {
        if (!mCanceled) {
            mToast.show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (duration > DURATION-1) {
                        showUntilCancel(duration - TICK_COUNT);
                    } else {
                        mCanceled = true;
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            }, TICK_COUNT * 1000);
        }
    }
}
