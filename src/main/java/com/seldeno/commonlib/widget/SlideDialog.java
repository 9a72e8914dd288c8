/*
 * A title-less Dialog whose window slides in from the left, right or top, or appears without
 * animation. The window spans the full width and can dismiss itself after a delay. Builder
 * collects the options, and create passes them to the constructor and setters. show applies
 * animation, gravity, size and dim settings to the window before the framework shows it.
 * Auto-dismiss relies on a Handler made by setAutoDismiss(true). show posts a delayed dismiss on
 * it, and dismiss, cancelAutoDismiss or an unconsumed touch clears the pending callback and drops
 * the handler.
 */
package com.seldeno.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.seldeno.commonlib.R;

public class SlideDialog extends Dialog {
    public static final int SLIDE_FROM_LEFT = 0x01;
    public static final int SLIDE_FROM_RIGHT = 0x02;
    public static final int SLIDE_FROM_TOP = 0x03;
    public static final int SLIDE_ANIM_NONE = 0x05;
    private final Context mContext;
    private final View mContentView;
    /**
     * When true, show sets the window attributes' dimAmount to 0.
     */
    private final boolean setDimAmount;
    private int mSlideFrom = SLIDE_FROM_LEFT;
    private final int mWindowHeight;
    private boolean autoDismiss = false;
    /**
     * Auto-dismiss delay in milliseconds, 10 seconds by default.
     */
    private long delayMillis = 10 * 1000;
    /**
     * Non-null only after setAutoDismiss(true), and only until removeMessageHandle clears it.
     */
    private Handler handler = null;


    public SlideDialog(Context context, View contentView, boolean cancelable, int windowHeight, boolean setDimAmount) {
        super(context);
        // A window feature has to be requested before setContentView, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        mContentView = contentView;
        mWindowHeight = windowHeight;
        this.setDimAmount = setDimAmount;
        // The flag only controls cancelling on a touch outside the window.
        setCanceledOnTouchOutside(cancelable);
        setContentView(mContentView);
    }

    @Override
    public void dismiss() {
        // Removing callbacks first keeps a posted auto-dismiss from firing later on an already
        // dismissed dialog.
        removeMessageHandle();
        super.dismiss();
    }

    @Override
    public void show() {
        Window window = getWindow();
        // SLIDE_FROM_TOP uses the top animation, SLIDE_ANIM_NONE sets none, SLIDE_FROM_RIGHT uses
        // the right animation, and every other value, including SLIDE_FROM_LEFT, uses the left
        // one.
        if (mSlideFrom == SLIDE_FROM_TOP) {
            window.setWindowAnimations(R.style.topWindowAnim);
        } else if (mSlideFrom != SLIDE_ANIM_NONE) {
            window.setWindowAnimations(SLIDE_FROM_RIGHT != mSlideFrom ? R.style.leftWindowAnim : R.style.rightWindowAnim);
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Only SLIDE_FROM_RIGHT anchors the window at END; top, left and no-animation all anchor
        // at START.
        wl.gravity = SLIDE_FROM_RIGHT != mSlideFrom ? Gravity.START : Gravity.END;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = mWindowHeight;
        window.setAttributes(wl);
        if (setDimAmount) {
            wl.dimAmount = 0f;
        }
        super.show();
        // The timer starts only after the window is shown.
        if (autoDismiss) {
            autoDismiss();
        }
    }

    /**
     * Does nothing when the handler is null. Each call posts a further delayed dismiss.
     */
    public void autoDismiss() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, delayMillis);
        }
    }

    public void cancelAutoDismiss() {
        removeMessageHandle();
    }

    public void setSlideFrom(int slideFrom) {
        mSlideFrom = slideFrom;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        if (autoDismiss) {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, normally the main thread.
            handler = new Handler();
        } else {
            handler = null;
        }
        this.autoDismiss = autoDismiss;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog routes touches here only when no view inside consumed them. Such a touch cancels
        // auto-dismiss for good, because the handler is dropped.
        removeMessageHandle();
        return super.onTouchEvent(event);
    }

    private void removeMessageHandle() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // With the handler gone, a later show schedules no auto-dismiss until
            // setAutoDismiss(true) is called again.
            handler = null;
        }
    }

    /**
     * Builder to help init SlideDialog
     */
    public static class Builder {
        private boolean cancelable;
        private Context context;
        private View contentView;
        private int slideFrom = SLIDE_FROM_LEFT;
        private boolean autoDismiss = false;
        private long delayMillis = 10 * 1000;
        private boolean setDimAmount = false;
        /**
         * The dialog is full height unless setWindowHeight changes it.
         */
        private int windowHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setSlideFrom(int slideFrom) {
            this.slideFrom = slideFrom;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setWindowHeight(int windowHeight) {
            this.windowHeight = windowHeight;
            return this;
        }

        public Builder setDimAmount(boolean setDimAmount) {
            this.setDimAmount = setDimAmount;
            return this;
        }

        public Builder setDelayMillis(long delayMillis) {
            // Values of 3000 or less are ignored, so setDelayMillis(2000) leaves the delay at
            // 10000.
            if (delayMillis > 3000) {
                this.delayMillis = delayMillis;
            }
            return this;
        }

        public SlideDialog create() {
            SlideDialog slideDialog = new SlideDialog(context, contentView, cancelable, windowHeight, setDimAmount);
            slideDialog.setSlideFrom(slideFrom);
            // setAutoDismiss must run here, before any show, because show schedules the dismiss
            // only when a handler exists.
            slideDialog.setAutoDismiss(autoDismiss);
            slideDialog.setDelayMillis(delayMillis);
            return slideDialog;
        }

        /**
         * Creates the dialog, shows it, and returns it so the caller can dismiss it later.
         */
        public SlideDialog show() {
            SlideDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
