/*
 * Arranges generated menu-item views evenly around a circle inside a square area, keeps one
 * optional centre view in the middle, and lets a drag rotate the ring. Rotation is a single angle,
 * mStartAngle, which onLayout reads to place item i at mStartAngle plus i times the sweep. Touch
 * handling changes that angle and requests layout, and on release snapToCurrent animates it so the
 * item nearest mSelectAngle lands exactly there. Taps go to the child views' click listeners,
 * while onInterceptTouchEvent takes the gesture once it moves past the touch slop. getCurrentIndex
 * derives the selected item from the two angles, so it can be read at any time.
 */
package com.seldeno.baseapplib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 圆形转盘菜单：菜单项（图标 + 文字）均匀排在一个圆上，手指拖动可以转动，松手后转到最近的一项
 * 停在“选中位置”（默认在正上方）。布局文件里写在本控件内的子 View 作为中心按钮。
 * 点击菜单项回调 itemClick，点击中心按钮回调 itemCenterClick，由调用方用 getCurrentIndex
 * 取当前停在选中位置的菜单项。
 */
public class CircleMenuLayout extends ViewGroup {

    /** 菜单项边长占整个控件的比例 */
    private static final float RADIO_CHILD = 1 / 4f;
    /** 中心按钮边长占整个控件的比例 */
    private static final float RADIO_CENTER = 1 / 3f;
    /** 菜单项到控件边缘的留白占整个控件的比例 */
    private static final float RADIO_PADDING = 1 / 24f;
    /**
     * Length of the snap animation in milliseconds, as passed to ValueAnimator.setDuration.
     */
    private static final long SNAP_DURATION = 250;

    /** 菜单项 0 当前所在的角度（度，x 轴正方向为 0，顺时针为正） */
    protected double mStartAngle = 270;
    /** 选中位置所在的角度，停在这里的菜单项就是 getCurrentIndex */
    protected double mSelectAngle = 270;
    /**
     * Child kept at the centre and measured at a third of the size; every other child is treated
     * as a menu item when measuring and laying out.
     */
    protected View mCenterView;

    /**
     * Number of items created by setMenuItemIconsAndTexts; it drives the sweep angle and
     * getCurrentIndex, and stays 0 until that method is called.
     */
    private int mMenuItemCount;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuRotateListener mOnMenuRotateListener;

    /**
     * Distance in pixels a finger must travel from the down point before a gesture counts as a
     * rotation rather than a tap.
     */
    private final int mTouchSlop;
    /**
     * Down point, used only for the touch-slop test.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Previous touch point; each move rotates by the angle between it and the new point, measured
     * around the centre.
     */
    private float mLastX;
    private float mLastY;
    /**
     * True once the current gesture has passed the touch slop; only then do moves rotate the ring
     * and release snap it.
     */
    private boolean mIsRotating;
    /** 本次拖动累计转过的角度 */
    private float mDiffAngle;
    /**
     * Running snap animation, if any; a new touch-down cancels it so the finger takes over the
     * angle.
     */
    private ValueAnimator mSnapAnimator;

    public CircleMenuLayout(Context context) {
        this(context, null);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里写在转盘内的第一个子 View 作为中心按钮
        if (getChildCount() > 0 && mCenterView == null) {
            setCenter(getChildAt(0));
        }
    }

    /**
     * 替换中心按钮
     */
    protected void setCenter(View centerView) {
        // Only an old, different centre is removed; passing the current centre again just
        // re-installs its click listener.
        if (mCenterView != null && mCenterView != centerView) {
            removeView(mCenterView);
        }
        mCenterView = centerView;
        // A view already inside a parent, such as the child inflated from XML, is not added again;
        // a detached one goes in at index 0.
        if (centerView.getParent() == null) {
            addView(centerView, 0);
        }
        // This listener replaces any click listener set on the centre view before.
        centerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.itemCenterClick(v);
                }
            }
        });
    }

    /**
     * 设置菜单项的图标和文字，两者按下标一一对应，数量取两者中较长的；缺的图标或文字不显示。
     */
    public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
        // A null array counts as empty, so passing two nulls leaves zero items and only the
        // centre.
        int iconCount = resIds == null ? 0 : resIds.length;
        int textCount = texts == null ? 0 : texts.length;
        // 去掉旧的菜单项，保留中心按钮
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Iterating from the end keeps the indices of children not yet visited valid while
            // views are removed.
            if (getChildAt(i) != mCenterView) {
                removeViewAt(i);
            }
        }
        // Example: 4 icons and 3 texts give 4 items, the last with an icon only.
        mMenuItemCount = Math.max(iconCount, textCount);
        for (int i = 0; i < mMenuItemCount; i++) {
            // Copied to a final local so each listener reports its own position, counted among
            // menu items only.
            final int index = i;
            View item = createMenuItem(i < iconCount ? resIds[i] : 0, i < textCount ? texts[i] : null);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.itemClick(v, index);
                    }
                }
            });
            addView(item);
        }
        requestLayout();
    }

    private View createMenuItem(int resId, String text) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // A resource id of 0 means no icon.
        if (resId != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(resId);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Zero height with weight 1 lets the icon fill whatever height the text below it
            // leaves.
            item.addView(icon, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        if (text != null) {
            TextView tv = new TextView(getContext());
            tv.setText(text.trim());
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv.setTextColor(Color.WHITE);
            tv.setShadowLayer(3, 0, 1, Color.parseColor("#99000000"));
            item.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // Chooses one square side: a dimension left UNSPECIFIED takes the other one, otherwise the
        // smaller of the two wins.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        } else {
            size = Math.min(width, height);
        }
        // When neither spec gives a usable size, the screen width is used.
        if (size <= 0) {
            size = getResources().getDisplayMetrics().widthPixels;
        }
        // An EXACTLY dimension is reported as given even if that is not square; onLayout then fits
        // the circle to the smaller side.
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : size,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : size);

        // Example: size 960 gives 240 px square items and a 320 px centre; both use EXACTLY specs,
        // so the children's content cannot change them.
        int itemSize = (int) (size * RADIO_CHILD);
        int centerSize = (int) (size * RADIO_CENTER);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childSize = child == mCenterView ? centerSize : itemSize;
            int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
            child.measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int size = Math.min(width, height);
        float cx = width / 2f;
        float cy = height / 2f;
        int itemSize = (int) (size * RADIO_CHILD);
        // Radius from the view centre to each item's centre, leaving a margin of size/24 at the
        // edge; size 960 gives 480 - 120 - 40 = 320.
        float distance = size / 2f - itemSize / 2f - size * RADIO_PADDING;
        double sweep = getSweepAngle();
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mCenterView) {
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                child.layout((int) (cx - cw / 2f), (int) (cy - ch / 2f), (int) (cx + cw / 2f), (int) (cy + ch / 2f));
                continue;
            }
            // index counts menu items only, so the centre child's place among the children does
            // not shift the ring. Angles grow clockwise because screen y points down.
            double angle = Math.toRadians(mStartAngle + sweep * index);
            int left = (int) (cx + distance * Math.cos(angle) - itemSize / 2f);
            int top = (int) (cy + distance * Math.sin(angle) - itemSize / 2f);
            child.layout(left, top, left + itemSize, top + itemSize);
            index++;
        }
    }

    private float getSweepAngle() {
        // With no items it returns 360, so callers never divide by zero.
        return mMenuItemCount > 0 ? 360f / mMenuItemCount : 360f;
    }

    /**
     * 当前停在选中位置（或离它最近）的菜单项下标，没有菜单项时为 -1。
     */
    public int getCurrentIndex() {
        if (mMenuItemCount <= 0) {
            return -1;
        }
        // Rounds the angle from item 0 to the select position to a whole number of steps. Example:
        // 4 items, select 270, start 400 gives -130/90 = -1.44, rounded to -1, which the fix below
        // turns into 3; item 3 sits at 670, that is 310, the closest to 270.
        int index = (int) Math.round((mSelectAngle - mStartAngle) / getSweepAngle());
        index %= mMenuItemCount;
        // Java's % keeps the sign of the dividend, so a negative result is shifted into
        // 0..count-1.
        if (index < 0) {
            index += mMenuItemCount;
        }
        return index;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touch-down is recorded here too because, when a child consumes the tap, onTouchEvent
        // never sees the down event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                mIsRotating = false;
                mDiffAngle = 0;
                if (mSnapAnimator != null) {
                    mSnapAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting sends the child a cancel and routes later moves to onTouchEvent;
                // mLastX is not updated here, so the first rotation step there covers all movement
                // since touch-down.
                if (Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
                    mIsRotating = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mIsRotating = false;
                mDiffAngle = 0;
                if (mSnapAnimator != null) {
                    mSnapAnimator.cancel();
                }
                // Returning true on down keeps the gesture when it starts on empty space with no
                // child to take it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsRotating && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mIsRotating = true;
                }
                if (mIsRotating) {
                    // Rotation follows the change in polar angle around the centre, not the
                    // distance the finger moved.
                    float delta = getAngle(x, y) - getAngle(mLastX, mLastY);
                    // 跨过 ±180 度时换算成短的那一边
                    if (delta > 180) {
                        // Example: moving from 170 to -170 degrees gives -340, corrected to +20.
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    mStartAngle += delta;
                    // Signed running total, so dragging back and forth cancels out before the
                    // absolute value reaches the listener.
                    mDiffAngle += delta;
                    requestLayout();
                    if (mOnMenuRotateListener != null) {
                        mOnMenuRotateListener.onRotating(Math.abs(mDiffAngle), getSweepAngle());
                    }
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A plain tap never snaps; the ring moves only after a drag.
                if (mIsRotating) {
                    snapToCurrent();
                }
                mIsRotating = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 转到当前菜单项正好停在选中位置，结束后回调 onRotateEnd。
     */
    private void snapToCurrent() {
        final int index = getCurrentIndex();
        if (index < 0) {
            return;
        }
        // The value of mStartAngle that puts the chosen item exactly on the select position.
        double target = mSelectAngle - getSweepAngle() * index;
        // 取离当前角度最近的等价角度，避免多转一圈
        while (target - mStartAngle > 180) {
            // Example: start 400, index 3, 4 items: target 0 is raised to 360, so the ring turns
            // back 40 degrees instead of 400.
            target -= 360;
        }
        while (target - mStartAngle < -180) {
            target += 360;
        }
        // The start and end are passed as floats; the listener writes each animated value straight
        // into mStartAngle.
        mSnapAnimator = ValueAnimator.ofFloat((float) mStartAngle, (float) target);
        mSnapAnimator.setDuration(SNAP_DURATION);
        mSnapAnimator.setInterpolator(new DecelerateInterpolator());
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStartAngle = (float) animation.getAnimatedValue();
                requestLayout();
                // Reports the index chosen before the animation started, on the frame that reaches
                // the end.
                if (animation.getAnimatedFraction() >= 1f && mOnMenuRotateListener != null) {
                    mOnMenuRotateListener.onRotateEnd(index);
                }
            }
        });
        mSnapAnimator.start();
    }

    /**
     * 点 (x, y) 相对控件中心的角度，单位度，x 轴正方向为 0，顺时针为正。
     */
    private float getAngle(float x, float y) {
        // Uses the view's own size for the centre, matching cx and cy in onLayout.
        return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnMenuRotateListener(OnMenuRotateListener listener) {
        mOnMenuRotateListener = listener;
    }

    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }

    public interface OnMenuRotateListener {
        /**
         * 拖动中持续回调
         *
         * @param diffAngle  本次拖动累计转过的角度（绝对值）
         * @param sweepAngle 相邻两个菜单项的夹角
         */
        void onRotating(float diffAngle, float sweepAngle);

        /**
         * 松手后转到停下时回调
         *
         * @param currentIndex 停在选中位置的菜单项
         */
        void onRotateEnd(int currentIndex);
    }
}
