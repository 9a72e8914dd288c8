/*
 * Draws a centered row of dots, one per page, with the dot at the current index in the darker
 * color. initData changes the count and so requests a new layout as well as a redraw, while
 * setCurrentPage only redraws. onMeasure and onDraw size the row with the same formula from the
 * dp-based radius and gap.
 */
package com.seldeno.commonlib.widget.rollvp.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 画一排小圆点的页码指示器：initData 设置页数和当前页，setCurrentPage 切换高亮的圆点。
 */
public class CircleIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private int mSelectedColor = Color.parseColor("#666666");
    private int mNormalColor = Color.parseColor("#cccccc");
    private int mCount;
    private int mCurrent;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius 3dp and gap 8dp are converted to pixels once; at density 2 that is 6px and 16px.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    /**
     * @param count   页数
     * @param current 当前页
     */
    public void initData(int count, int current) {
        mCount = Math.max(count, 0);
        // The index is not checked; a value outside 0 to count - 1 leaves every dot in the normal
        // color.
        mCurrent = current;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int current) {
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 dots at 6px radius and 16px gap gives 5 * 12 + 4 * 16 = 124px plus horizontal
        // padding; resolveSize then fits it to the parent's spec.
        int width = (int) (mCount * mRadius * 2 + Math.max(mCount - 1, 0) * mSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float total = mCount * mRadius * 2 + (mCount - 1) * mSpace;
        // The row is centered in the actual width, not inside the padding; adding the radius turns
        // the row's left edge into the first dot's center.
        float startX = (getWidth() - total) / 2 + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? mSelectedColor : mNormalColor);
            // Each dot center is one diameter plus one gap past the previous one.
            canvas.drawCircle(startX + i * (mRadius * 2 + mSpace), cy, mRadius, mPaint);
        }
    }
}
