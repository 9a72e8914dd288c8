/*
 * TextView whose background is one GradientDrawable kept in step with the fill color, corner
 * radius and stroke. The constructor reads the rv_* attributes, and both setBackgroundColor and
 * size changes go through updateBackground, which rewrites the drawable and redraws. The
 * half-height radius depends on the current height, so onSizeChanged recomputes it.
 */
package com.seldeno.commonlib.widget.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.seldeno.commonlib.R;

/**
 * 圆角背景的 TextView：背景色、圆角、描边由属性 rv_* 或 setter 指定；
 * rv_isRadiusHalfHeight 为 true 时圆角取高度的一半（胶囊/圆点）。
 */
public class RoundTextView extends AppCompatTextView {

    /**
     * Set as the background once; later changes update this instance in place instead of replacing
     * it.
     */
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mBackgroundColor;
    private int mCornerRadius;
    private int mStrokeWidth;
    private int mStrokeColor;
    private boolean mIsRadiusHalfHeight;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView, defStyleAttr, 0);
        mBackgroundColor = a.getColor(R.styleable.RoundTextView_rv_backgroundColor, Color.TRANSPARENT);
        mCornerRadius = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius, 0);
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        mStrokeColor = a.getColor(R.styleable.RoundTextView_rv_strokeColor, Color.TRANSPARENT);
        mIsRadiusHalfHeight = a.getBoolean(R.styleable.RoundTextView_rv_isRadiusHalfHeight, false);
        // The TypedArray goes back to the pool, so every value must be read before this line.
        a.recycle();
        setBackground(mBackground);
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        updateBackground();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    private void updateBackground() {
        if (mBackground == null) {
            // 父类构造过程中可能先调用到 setBackgroundColor
            return;
        }
        mBackground.setColor(mBackgroundColor);
        // Example: height 40px with half-height on gives radius 20px, a capsule; before layout the
        // height is 0, so the radius is 0 until onSizeChanged runs.
        mBackground.setCornerRadius(mIsRadiusHalfHeight ? getHeight() / 2f : mCornerRadius);
        // A stroke width of 0 draws no outline.
        mBackground.setStroke(mStrokeWidth, mStrokeColor);
        invalidate();
    }
}
