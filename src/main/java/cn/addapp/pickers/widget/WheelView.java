package cn.addapp.pickers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直滑动选择一项，中间一行为选中项。可循环、可画成弧面、可显示分隔线和上下阴影。
 */
public class WheelView extends View {

    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * 停止滚动后回调选中项
     */
    public interface OnWheelListener {
        void onSelected(int index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private OnWheelListener mListener;

    private List<String> mItems = new ArrayList<>();
    private int mVisibleCount = 5;
    private int mTextColor = 0xFFA0A0A0;
    private int mSelectedTextColor = 0xFF0288CE;
    private int mAlign = ALIGN_CENTER;
    private boolean mCanLoop = true;
    private boolean mCurved = true;
    private boolean mLineVisible = true;
    private boolean mShadowVisible = true;

    /** 滚动位置（像素），等于 选中序号 × 行高 */
    private float mScrollY;
    private float mLastY;
    private boolean mFlinging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public void setItems(List<String> items) {
        mItems = items == null ? new ArrayList<String>() : items;
        mScroller.forceFinished(true);
        mScrollY = clampIndex(getSelectedIndex()) * getItemHeight();
        requestLayout();
        invalidate();
    }

    public List<String> getItems() {
        return mItems;
    }

    /** 选中某一项，不回调监听 */
    public void setSelectedIndex(int index) {
        mScroller.forceFinished(true);
        mScrollY = clampIndex(index) * getItemHeight();
        invalidate();
    }

    public int getSelectedIndex() {
        int count = mItems.size();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(mScrollY / getItemHeight());
        if (mCanLoop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    public String getSelectedItem() {
        return mItems.isEmpty() ? null : mItems.get(getSelectedIndex());
    }

    public void setOnWheelListener(OnWheelListener listener) {
        mListener = listener;
    }

    /** 文字大小，单位像素 */
    public void setTextSize(float px) {
        int index = getSelectedIndex();
        mPaint.setTextSize(px);
        mScrollY = clampIndex(index) * getItemHeight();
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        invalidate();
    }

    /** 显示的行数，偶数时加一 */
    public void setVisibleItemCount(int count) {
        mVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    public void setAlign(int align) {
        mAlign = align;
        invalidate();
    }

    public void setCanLoop(boolean canLoop) {
        int index = getSelectedIndex();
        mCanLoop = canLoop;
        mScrollY = clampIndex(index) * getItemHeight();
        invalidate();
    }

    public void setCurved(boolean curved) {
        mCurved = curved;
        invalidate();
    }

    public void setLineVisible(boolean visible) {
        mLineVisible = visible;
        invalidate();
    }

    public void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
        invalidate();
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(Math.max(0, mItems.size() - 1), index));
    }

    private int getItemHeight() {
        return (int) (mPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String item : mItems) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(item));
        }
        int width = (int) maxWidth + getPaddingLeft() + getPaddingRight() + getItemHeight();
        int height = getItemHeight() * mVisibleCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mItems.size();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        if (count > 0) {
            int base = (int) Math.floor(mScrollY / itemHeight);
            float offset = mScrollY - base * itemHeight;
            int half = mVisibleCount / 2 + 1;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float x;
            if (mAlign == ALIGN_LEFT) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                x = getPaddingLeft();
            } else if (mAlign == ALIGN_RIGHT) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                x = getWidth() - getPaddingRight();
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
                x = getWidth() / 2f;
            }
            for (int i = -half; i <= half; i++) {
                int index = base + i;
                if (mCanLoop) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                float itemCenterY = centerY + i * itemHeight - offset;
                float distance = itemCenterY - centerY;
                mPaint.setColor(Math.abs(distance) < itemHeight / 2f ? mSelectedTextColor : mTextColor);
                canvas.save();
                if (mCurved) {
                    // 离中间越远压得越扁，像圆柱的侧面
                    float ratio = Math.min(1f, Math.abs(distance) / centerY);
                    float scale = (float) Math.cos(ratio * Math.PI / 2);
                    canvas.scale(1f, Math.max(scale, 0.1f), x, itemCenterY);
                    mPaint.setAlpha((int) (255 * Math.max(scale, 0.2f)));
                }
                canvas.drawText(mItems.get(index), x, itemCenterY - (fm.ascent + fm.descent) / 2, mPaint);
                canvas.restore();
            }
        }
        if (mLineVisible) {
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
        }
        if (mShadowVisible) {
            Paint shadow = new Paint();
            float top = centerY - itemHeight / 2f;
            shadow.setShader(new LinearGradient(0, 0, 0, top, 0xCCFFFFFF, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), top, shadow);
            float bottom = centerY + itemHeight / 2f;
            shadow.setShader(new LinearGradient(0, bottom, 0, getHeight(), Color.TRANSPARENT, 0xCCFFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, bottom, getWidth(), getHeight(), shadow);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mFlinging = false;
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollY += mLastY - event.getY();
                mLastY = event.getY();
                if (!mCanLoop) {
                    mScrollY = Math.max(0, Math.min((mItems.size() - 1) * getItemHeight(), mScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > 300) {
                    int min = mCanLoop ? Integer.MIN_VALUE / 2 : 0;
                    int max = mCanLoop ? Integer.MAX_VALUE / 2 : (mItems.size() - 1) * getItemHeight();
                    mFlinging = true;
                    mScroller.fling(0, (int) mScrollY, 0, -velocity, 0, 0, min, max);
                    invalidate();
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** 滚到最近的一行上，停稳后回调 */
    private void settle() {
        int itemHeight = getItemHeight();
        int target = Math.round(mScrollY / itemHeight) * itemHeight;
        if (target != (int) mScrollY) {
            mScroller.startScroll(0, (int) mScrollY, 0, target - (int) mScrollY, 200);
            invalidate();
        } else {
            mScrollY = target;
            if (mCanLoop && !mItems.isEmpty()) {
                mScrollY = getSelectedIndex() * itemHeight;
            }
            invalidate();
            if (mListener != null) {
                mListener.onSelected(getSelectedIndex());
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            invalidate();
            if (mScroller.isFinished()) {
                mFlinging = false;
                settle();
            }
        } else if (mFlinging) {
            mFlinging = false;
            settle();
        }
    }
}
