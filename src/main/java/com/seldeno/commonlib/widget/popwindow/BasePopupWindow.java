/*
 * Builds a focusable PopupWindow that can be dismissed by touching outside, around a root view
 * supplied by the subclass. It then wires an optional dismiss view and an inner content view. The
 * constructor calls getPopupView, getAnimView and getClickToDismissView, so these hooks run before
 * the subclass's own field initializers and constructor body. showPopupWindow centres the window
 * and plays the view animation if one is given, otherwise the property animator. Failures in
 * showing and dismissing are logged rather than thrown.
 */
package com.seldeno.commonlib.widget.popwindow;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

/**
 * PopupWindow 基类。子类提供弹窗布局（getPopupView）、做动画的 View（getAnimView）、
 * 点击即关闭的 View（getClickToDismissView）和显示动画（getShowAnimation / getShowAnimator）。
 * 默认占满全屏居中显示，点击外部或返回键关闭。
 */
public abstract class BasePopupWindow {

    private static final String TAG = "BasePopupWindow";

    protected Activity mContext;
    protected PopupWindow mPopupWindow;
    /** 弹窗的根 View */
    protected View mPopupView;
    /** 显示时做动画的 View */
    protected View mAnimaView;
    /** 点击后关闭弹窗的 View，一般是蒙层 */
    protected View mDismissView;

    public BasePopupWindow(Activity context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Activity context, int width, int height) {
        mContext = context;
        // getPopupView must not return null here; a null root fails on the next line, before the
        // PopupWindow exists.
        mPopupView = getPopupView();
        mPopupView.setFocusableInTouchMode(true);
        mPopupWindow = new PopupWindow(mPopupView, width, height);
        // 设置背景后点击外部和返回键才能关闭
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Focus lets the window receive key events, so the back key reaches it; outside touches
        // are delivered so a tap beyond the content closes it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Style 0 turns off the window's own enter and exit animation, so only the animation
        // started in showPopupWindow plays.
        mPopupWindow.setAnimationStyle(0);

        mAnimaView = getAnimView();
        mDismissView = getClickToDismissView();
        if (mDismissView != null) {
            mDismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Giving the content view a click listener makes it clickable, so a tap on it is
            // consumed there and never reaches the dismiss view around it. This only happens when
            // both views exist.
            if (mAnimaView != null) {
                // 点击内容区域不关闭
                mAnimaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    /**
     * 显示时 mAnimaView 上执行的动画，返回 null 时改用 getShowAnimator
     */
    protected abstract Animation getShowAnimation();

    /**
     * 点击后关闭弹窗的 View，没有返回 null
     */
    protected abstract View getClickToDismissView();

    /**
     * 弹窗的根 View，一般用 getPopupViewById 生成
     */
    public abstract View getPopupView();

    /**
     * 执行显示动画的 View
     */
    public abstract View getAnimView();

    /**
     * 显示时执行的属性动画，只在 getShowAnimation 返回 null 时使用
     */
    public Animator getShowAnimator() {
        return null;
    }

    /**
     * 在 Activity 内容区居中显示
     */
    public void showPopupWindow() {
        // mContext must be non-null; the content view only serves as the anchor whose window token
        // the popup attaches to.
        showPopupWindow(mContext.findViewById(android.R.id.content));
    }

    /**
     * 以 v 所在窗口居中显示
     */
    public void showPopupWindow(View v) {
        try {
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            Animation animation = getShowAnimation();
            // The view animation wins when both hooks return something. mAnimaView is only
            // checked, not attached, so a returned Animator must already have its target set.
            if (animation != null && mAnimaView != null) {
                // Clearing first drops any unfinished run, so showing the popup again restarts the
                // animation from its first frame.
                mAnimaView.clearAnimation();
                mAnimaView.startAnimation(animation);
            } else {
                Animator animator = getShowAnimator();
                if (animator != null && mAnimaView != null) {
                    animator.start();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "show error", e);
        }
    }

    public void dismiss() {
        try {
            mPopupWindow.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "dismiss error", e);
        }
    }

    public void setOnDismissListener(final OnDismissListener onDismissListener) {
        // The listener goes straight to PopupWindow, so it fires for every way of closing: outside
        // tap, back key or dismiss().
        mPopupWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * 用布局资源生成弹窗根 View
     */
    public View getPopupViewById(int resId) {
        // Resource id 0 yields null, which the constructor cannot accept as a root. Inflating with
        // no parent ignores the root's layout_ attributes; the window size comes from the
        // constructor instead.
        if (resId != 0) {
            return LayoutInflater.from(mContext).inflate(resId, null);
        }
        return null;
    }

    /**
     * 缩放动画，时长 300ms，结束后保持
     */
    protected Animation getScaleAnimation(float fromX, float toX, float fromY, float toY,
                                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        Animation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        scaleAnimation.setDuration(300);
        // Both flags are needed to keep the view at its end scale after the 300 ms run instead of
        // jumping back.
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        return scaleAnimation;
    }

    /**
     * 淡入动画，时长 300ms
     */
    protected Animation getDefaultAlphaAnimation() {
        // Without fill-after the view returns to its own alpha at the end; since the animation
        // ends at 1.0, nothing visibly jumps.
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        return alphaAnimation;
    }

    /**
     * 弹窗关闭的回调
     */
    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
