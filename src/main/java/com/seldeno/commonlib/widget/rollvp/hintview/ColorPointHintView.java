/*
 * Page hint strip for RollPagerView that builds one round dot view per page in a horizontal row
 * and recolors them as pages change. initView rebuilds the row, applies the gravity and focuses
 * dot 0. setCurrent moves the focus color by repainting the previous dot normal and the new one
 * focused, with mCurrent as the only state kept between calls.
 */
package com.seldeno.commonlib.widget.rollvp.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.seldeno.commonlib.widget.rollvp.RollPagerView;

/**
 * 圆点指示器：当前页用 focusColor，其它页用 normalColor；只有一页时不显示。
 */
public class ColorPointHintView extends LinearLayout implements RollPagerView.HintView {

    private final int mFocusColor;
    private final int mNormalColor;
    private final int mDotSize;
    /**
     * -1 means no dot is focused; initView resets it so setCurrent never repaints a dot from an
     * old row.
     */
    private int mCurrent = -1;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        mFocusColor = focusColor;
        mNormalColor = normalColor;
        mDotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        mCurrent = -1;
        // Gravity code 0 aligns left, 2 aligns right, and any other value centers; all of them
        // center vertically.
        switch (gravity) {
            case 0:
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
                setGravity(Gravity.CENTER);
                break;
        }
        // With zero or one page the row stays empty, and setCurrent then ignores every index
        // because there are no children.
        if (length <= 1) {
            return;
        }
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            dot.setBackground(makeDot(mNormalColor));
            LayoutParams lp = new LayoutParams(mDotSize, mDotSize);
            // Half a dot of margin on each side leaves a gap of one dot size between neighbours.
            lp.setMargins(mDotSize / 2, 0, mDotSize / 2, 0);
            addView(dot, lp);
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // Out-of-range indexes are ignored and the previous focus stays.
        if (current < 0 || current >= getChildCount()) {
            return;
        }
        if (mCurrent >= 0 && mCurrent < getChildCount()) {
            getChildAt(mCurrent).setBackground(makeDot(mNormalColor));
        }
        getChildAt(current).setBackground(makeDot(mFocusColor));
        mCurrent = current;
    }

    /**
     * Builds a new oval drawable on each call instead of sharing one instance between dots.
     */
    private GradientDrawable makeDot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(mDotSize, mDotSize);
        return drawable;
    }
}
