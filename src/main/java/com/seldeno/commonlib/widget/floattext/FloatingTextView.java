/*
 * Shows one floating text, hidden until it is placed. It sits centred on an anchor view, shifted
 * by the configured offsets, then rises by twice its own height while fading out over one second,
 * and at the end it removes itself from its parent.
 */
package com.seldeno.commonlib.widget.floattext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 飘字用的 TextView：出现在锚点 View 中心（加上偏移），向上飘并淡出，结束后把自己移除
 */
public class FloatingTextView extends AppCompatTextView {

    private static final long DURATION = 1000;

    private FloatingText mFloatingText;

    public FloatingTextView(Context context) {
        super(context);
    }

    void setFloatingText(FloatingText floatingText) {
        mFloatingText = floatingText;
        setText(floatingText.getTextContent());
        setTextColor(floatingText.getTextColor());
        // The size is taken as px, to match the builder's px value.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, floatingText.getTextSize());
        // Kept invisible so it does not flash at the wrapper's top-left corner before it is
        // placed.
        setVisibility(INVISIBLE);
    }

    /**
     * 从 anchorView 处开始飘
     */
    void flyText(final View anchorView) {
        // Posting waits for a layout pass so getWidth and getHeight hold measured sizes.
        post(new Runnable() {
            @Override
            public void run() {
                int[] anchor = new int[2];
                anchorView.getLocationInWindow(anchor);
                int[] parent = new int[2];
                ((View) getParent()).getLocationInWindow(parent);
                // Window coordinates are made relative to the parent, then the centers are lined
                // up: an anchor at x 300 and 100 wide, a parent at 0 and a 60-wide text give 300 +
                // 50 - 30 = 320.
                float startX = anchor[0] - parent[0] + anchorView.getWidth() / 2f - getWidth() / 2f + mFloatingText.getOffsetX();
                float startY = anchor[1] - parent[1] + anchorView.getHeight() / 2f - getHeight() / 2f + mFloatingText.getOffsetY();
                setTranslationX(startX);
                setTranslationY(startY);
                setVisibility(VISIBLE);

                // The text rises by twice its own height: a 40px-tall text goes up 80px.
                ObjectAnimator up = ObjectAnimator.ofFloat(FloatingTextView.this, "translationY", startY, startY - getHeight() * 2f);
                ObjectAnimator fade = ObjectAnimator.ofFloat(FloatingTextView.this, "alpha", 1f, 0f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(up, fade);
                set.setDuration(DURATION);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The parent is checked before removal, because the view may already have
                        // been taken out.
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(FloatingTextView.this);
                        }
                    }
                });
                set.start();
            }
        });
    }
}
