/*
 * Builds a translucent Dialog whose root FrameLayout serves as a touch-catching backdrop around
 * one LinearLayout content area with a rounded GradientDrawable background. The setters only
 * record options. show applies width, height and margins to the content's layout params, hides it,
 * shows the dialog, and on the first global layout calls placeContent to position it next to the
 * recorded screen point or in the centre before revealing it and starting the show animation.
 * dismiss can play the dismiss animation first; closing through dismiss(), the back key or the
 * backdrop reaches the Dialog's dismiss listener, which cancels the pending auto-dismiss and
 * forwards to the user listener.
 */
package com.seldeno.commonlib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 依附在某个 View 旁边（或屏幕居中）弹出的浮层对话框，链式设置后 show()。
 * <p>
 * 位置：setLocationByAttachedView 依附某个 View，按 gravity 放在它的上方(0)、下方(1)、左边(2)、右边(3)；
 * setLocation(null) 或不设置位置时屏幕居中。
 * 构造参数 fullScreen 为 1 时对话框窗口盖住状态栏，为 0 时不盖；不传时跟随当前 Activity 是否全屏。
 */
public class EasyDialog {

    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;
    public static final int GRAVITY_LEFT = 2;
    public static final int GRAVITY_RIGHT = 3;

    /** 自动消失的延时 */
    private static final long AUTO_DISMISS_DELAY = 2000;

    private final Context mContext;
    private final Dialog mDialog;
    private final FrameLayout mOutsideLayout;
    private final LinearLayout mContentLayout;
    private final GradientDrawable mContentBackground;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int[] mLocation;
    private int mAttachedWidth;
    private int mAttachedHeight;
    private int mGravity = GRAVITY_BOTTOM;
    private boolean mMatchParent = true;
    private boolean mHeightMatchParent;
    private boolean mAutoDismiss;
    private boolean mTouchOutsideDismiss = true;
    private int mMarginLeft, mMarginRight, mMarginTop, mMarginBottom;
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mDismissAnimator;
    private boolean mDismissing;
    private OnDialogDismissListener mDismissListener;

    /**
     * 对话框消失时回调（点外面、返回键、dismiss() 都算）
     */
    public interface OnDialogDismissListener {
        void onDismiss();
    }

    public EasyDialog(Context context) {
        // When the context is an Activity, its window's FLAG_FULLSCREEN picks the theme; any other
        // context maps to 0.
        this(context, isFullScreen(context) ? 1 : 0);
    }

    public EasyDialog(Context context, int fullScreen) {
        mContext = context;
        // Any value other than 1 selects the theme that leaves the status bar uncovered.
        int theme = fullScreen == 1 ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Translucent_NoTitleBar;
        mDialog = new Dialog(context, theme);

        mOutsideLayout = new FrameLayout(context);
        mOutsideLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The backdrop consumes all of its touches; only ACTION_DOWN dismisses, and only
                // while touch-outside dismissing is on.
                if (event.getAction() == MotionEvent.ACTION_DOWN && mTouchOutsideDismiss) {
                    dismiss();
                }
                return true;
            }
        });

        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        // Clickable makes the content consume touches its children leave, so taps inside it never
        // reach the backdrop's dismissing listener.
        mContentLayout.setClickable(true);
        mContentBackground = new GradientDrawable();
        mContentBackground.setCornerRadius(dp2px(4));
        mContentLayout.setBackground(mContentBackground);
        mOutsideLayout.addView(mContentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setContentView(mOutsideLayout);
        mDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                // Clears the pending auto-dismiss runnable also when the dialog closes through the
                // back key or the backdrop.
                mHandler.removeCallbacksAndMessages(null);
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    private static boolean isFullScreen(Context context) {
        if (context instanceof Activity) {
            int flags = ((Activity) context).getWindow().getAttributes().flags;
            return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        }
        return false;
    }

    public EasyDialog setLayout(View layout) {
        mContentLayout.removeAllViews();
        if (layout != null) {
            // A view can have only one parent, so it is detached from any earlier one before being
            // added.
            if (layout.getParent() instanceof ViewGroup) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            mContentLayout.addView(layout);
        }
        return this;
    }

    /**
     * 内容区背景色
     */
    public EasyDialog setBackgroundColor(int color) {
        mContentBackground.setColor(color);
        return this;
    }

    /**
     * 依附点的屏幕坐标 {x, y}；传 null 表示屏幕居中
     */
    public EasyDialog setLocation(int[] location) {
        mLocation = location;
        // A bare point has no size, so placement treats it as a zero-size view.
        mAttachedWidth = 0;
        mAttachedHeight = 0;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        int[] location = new int[2];
        // The position is read now, so the view must already be laid out, and later moves of it
        // are not followed.
        attachedView.getLocationOnScreen(location);
        mLocation = location;
        mAttachedWidth = attachedView.getWidth();
        mAttachedHeight = attachedView.getHeight();
        return this;
    }

    /**
     * 相对依附 View 的方位：GRAVITY_TOP / BOTTOM / LEFT / RIGHT
     */
    public EasyDialog setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        // values are alpha keyframes, e.g. 0f, 1f fades in; only the content area is animated, not
        // the backdrop.
        mShowAnimator = ObjectAnimator.ofFloat(mContentLayout, "alpha", values).setDuration(duration);
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        mDismissAnimator = ObjectAnimator.ofFloat(mContentLayout, "alpha", values).setDuration(duration);
        return this;
    }

    /**
     * true 时显示一段时间后自动消失
     */
    public EasyDialog setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        mTouchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    /**
     * true 时内容宽度占满屏幕（减去左右边距）
     */
    public EasyDialog setMatchParent(boolean matchParent) {
        mMatchParent = matchParent;
        return this;
    }

    /**
     * true 时内容高度占满屏幕（减去上下边距）
     */
    public EasyDialog setHeightMatchParent(boolean heightMatchParent) {
        mHeightMatchParent = heightMatchParent;
        return this;
    }

    /**
     * 是否画指向依附 View 的小三角。本对话框不画三角，传 true 也不画。
     */
    public EasyDialog setShowTriangle(boolean showTriangle) {
        return this;
    }

    public EasyDialog setDismissListener(OnDialogDismissListener listener) {
        mDismissListener = listener;
        return this;
    }

    /**
     * 返回键是否可以关闭
     */
    public EasyDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        mMarginLeft = left;
        mMarginRight = right;
        return this;
    }

    public EasyDialog setMarginTopAndBottom(int top, int bottom) {
        mMarginTop = top;
        mMarginBottom = bottom;
        return this;
    }

    /**
     * 内容区以外的遮罩颜色
     */
    public EasyDialog setOutsideColor(int color) {
        mOutsideLayout.setBackgroundColor(color);
        return this;
    }

    public EasyDialog show() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentLayout.getLayoutParams();
        // Left and right margins always become layout margins; top and bottom do so only in
        // full-height mode, since otherwise placeContent adds them to the computed y itself.
        lp.width = mMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.leftMargin = mMarginLeft;
        lp.rightMargin = mMarginRight;
        lp.height = mHeightMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.topMargin = mHeightMatchParent ? mMarginTop : 0;
        lp.bottomMargin = mHeightMatchParent ? mMarginBottom : 0;
        mContentLayout.setLayoutParams(lp);
        // INVISIBLE rather than GONE keeps the content measured and laid out, so placeContent can
        // read its real size before it is seen at a default spot.
        mContentLayout.setVisibility(View.INVISIBLE);
        mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so placement and the show animation run once per
                // show and later relayouts do not move the content.
                mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                placeContent();
                mContentLayout.setVisibility(View.VISIBLE);
                if (mShowAnimator != null) {
                    mShowAnimator.start();
                }
            }
        });
        // Reset so dismiss works for this showing even if an earlier dismiss animation never
        // reached its end.
        mDismissing = false;
        mDialog.show();
        if (mAutoDismiss) {
            // The delay counts from the show call, not from when the content appears after layout.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, AUTO_DISMISS_DELAY);
        }
        return this;
    }

    /**
     * 根据依附点和方位摆放内容区，并保证不超出屏幕左右边界
     */
    private void placeContent() {
        // These sizes are valid here because this runs from the global layout callback.
        int width = mContentLayout.getWidth();
        int height = mContentLayout.getHeight();
        int parentWidth = mOutsideLayout.getWidth();
        int parentHeight = mOutsideLayout.getHeight();
        float x;
        float y;
        if (mLocation == null) {
            x = (parentWidth - width) / 2f;
            y = (parentHeight - height) / 2f;
        } else {
            int[] origin = new int[2];
            // Converts the stored screen point into the backdrop's coordinates, e.g. a point at
            // screen y 300 with the backdrop at screen y 50 gives top 250.
            mOutsideLayout.getLocationOnScreen(origin);
            int left = mLocation[0] - origin[0];
            int top = mLocation[1] - origin[1];
            switch (mGravity) {
                case GRAVITY_TOP:
                    // e.g. view left 100, width 80 and content width 200 give x = 100 + 40 - 100 =
                    // 40, centring the content over the view; y puts the content's bottom edge
                    // mMarginBottom above the view's top.
                    x = left + mAttachedWidth / 2f - width / 2f;
                    y = top - height - mMarginBottom;
                    break;
                case GRAVITY_LEFT:
                    x = left - width - mMarginRight;
                    y = top + mAttachedHeight / 2f - height / 2f + mMarginTop;
                    break;
                case GRAVITY_RIGHT:
                    x = left + mAttachedWidth + mMarginLeft;
                    y = top + mAttachedHeight / 2f - height / 2f + mMarginTop;
                    break;
                case GRAVITY_BOTTOM:
                default:
                    x = left + mAttachedWidth / 2f - width / 2f;
                    y = top + mAttachedHeight + mMarginTop;
                    break;
            }
        }
        // In full-width mode x is fixed at the left margin; otherwise it is clamped between the
        // margins, e.g. parent 1080, width 300, margins 20 and x 900 give min(900, 760) = 760.
        if (mMatchParent) {
            x = mMarginLeft;
        } else {
            x = Math.max(mMarginLeft, Math.min(x, parentWidth - width - mMarginRight));
        }
        // setX / setY 设置的是在父布局里的绝对位置，与 LayoutParams 的边距无关
        mContentLayout.setX(x);
        if (mHeightMatchParent) {
            y = mMarginTop;
        }
        // A negative y, such as GRAVITY_TOP over a view near the top, is raised to 0; no limit is
        // applied at the bottom.
        mContentLayout.setY(Math.max(0, y));
    }

    public void dismiss() {
        // Ignored while hidden or while a dismiss animation is already running, so repeated calls
        // do not restart it.
        if (!mDialog.isShowing() || mDismissing) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mDismissAnimator != null) {
            mDismissing = true;
            // Listeners from an earlier dismiss are removed so each animation end closes the
            // dialog once, through the newest listener.
            mDismissAnimator.removeAllListeners();
            mDismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mDismissing = false;
                    // The dialog may already have closed another way, e.g. through the back key,
                    // while the animation ran.
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
            mDismissAnimator.start();
        } else {
            mDialog.dismiss();
        }
    }

    private int dp2px(float dp) {
        // Converts dp to pixels with the display density and truncates, e.g. 4 dp at density 2.75
        // gives 11 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
