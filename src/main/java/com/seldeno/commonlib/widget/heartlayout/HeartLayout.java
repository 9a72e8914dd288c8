/*
 * Each call creates its own view and animator, so several hearts can float at once on independent
 * random paths. The update listener turns the animated fraction into position, opacity and scale,
 * and the end listener removes the view.
 */
package com.seldeno.commonlib.widget.heartlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * 点赞飘心：每次 addHeart 在底部中间放一个图标，沿随机的贝塞尔曲线向上飘、逐渐变淡，飘完移除
 */
public class HeartLayout extends FrameLayout {

    private static final long DURATION = 3000;

    private final Random mRandom = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param colorRes   图标背景色的颜色资源，0 表示不设背景
     * @param heartResId 图标的 drawable 资源
     */
    public void addHeart(int colorRes, int heartResId) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(heartResId);
        if (colorRes != 0) {
            heart.setBackgroundResource(colorRes);
        }
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(heart, lp);

        // The size is read at call time; before the first layout both values are 0, and the heart
        // does not move.
        final int width = getWidth();
        final int height = getHeight();
        // 相对起点（底部中间）的偏移：终点在顶部附近，两个控制点左右随机
        final PointF p0 = new PointF(0, 0);
        // The points are translation offsets from the start, and negative y is upward. With height
        // 900, the control points sit 300 and 600 px up and the end point 810 px up.
        final PointF p1 = new PointF(randomX(width), -height / 3f);
        final PointF p2 = new PointF(randomX(width), -height * 2 / 3f);
        final PointF p3 = new PointF(randomX(width), -height * 0.9f);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // Cubic Bezier: at t = 0 the offset is p0, which is zero; at t = 1 it is p3.
                float x = u * u * u * p0.x + 3 * u * u * t * p1.x + 3 * u * t * t * p2.x + t * t * t * p3.x;
                float y = u * u * u * p0.y + 3 * u * u * t * p1.y + 3 * u * t * t * p2.y + t * t * t * p3.y;
                heart.setTranslationX(x);
                heart.setTranslationY(y);
                // Opacity falls linearly from 1 to 0 over the whole run.
                heart.setAlpha(1 - t);
                // Scale grows from 0.5 to 1 over the first tenth of the run, then stays at 1. For
                // example, t = 0.05 gives 0.75.
                float scale = t < 0.1f ? 0.5f + t * 5 : 1f;
                heart.setScaleX(scale);
                heart.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs if the animator is cancelled, because ValueAnimator calls
                // onAnimationEnd after onAnimationCancel.
                removeView(heart);
            }
        });
        animator.start();
    }

    private float randomX(int width) {
        // Returns a value in [-0.3, 0.3) times the width. With width 1000, every path point stays
        // within 300 px of the center.
        return (mRandom.nextFloat() - 0.5f) * width * 0.6f;
    }
}
