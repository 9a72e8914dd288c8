/*
 * setProgress clamps the value and triggers a redraw. onDraw works out the ring bounds from the
 * current size on every pass, so resizing needs no extra handling. All three paints are configured
 * once in the constructor, and their stroke width and text size are in dp converted to pixels.
 */
package com.seldeno.commonlib.widget.loadview.indicators.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度：灰色底环上画出进度弧，中间显示百分比
 */
public class CircleProgress extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = dp2px(3);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.parseColor("#55FFFFFF"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#F5E928"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp2px(12));
    }

    /**
     * @param progress 0 到 100
     */
    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped: 150 shows 100% and -5 shows 0%.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp2px(48);
        // Prefers a 48 dp square but follows the parent's spec when it requires another size.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mRingPaint.getStrokeWidth() / 2;
        // Uses the shorter side so the ring stays round and centered in a view that is not square.
        float diameter = Math.min(getWidth(), getHeight());
        // Insets by half the stroke, because the stroke is drawn centered on the oval's edge and
        // would otherwise be clipped.
        float left = (getWidth() - diameter) / 2 + half;
        float top = (getHeight() - diameter) / 2 + half;
        mOval.set(left, top, left + diameter - 2 * half, top + diameter - 2 * half);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // An angle of -90 is the top; a progress of 25 sweeps 90 degrees clockwise to the right
        // side.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts by the average of ascent and descent so the text's visual middle sits on the
        // vertical center.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(mProgress + "%", getWidth() / 2f, baseline, mTextPaint);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
