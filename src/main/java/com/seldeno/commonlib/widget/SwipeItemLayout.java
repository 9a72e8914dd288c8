/*
 * Lets a row's content slide left to uncover a menu beneath it, keeping the menu's right edge
 * pinned. A ViewDragHelper, driven by the touch methods and by computeScroll, moves the top child.
 * Its position changed callback stores mTopOffset, which onLayout reuses so a relayout keeps the
 * slide, and moves mState, which reports to the delegate. On release the content settles fully
 * open or fully closed. A tap on open content or any drag is turned into a cancel so the content's
 * click does not fire.
 */
package com.seldeno.commonlib.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 侧滑菜单条目：第一个子 View 是藏在下面、靠右的菜单，第二个子 View 是上面的内容。
 * 内容向左滑开后露出菜单；打开、关闭、开始打开时回调 SwipeItemLayoutDelegate。
 */
public class SwipeItemLayout extends FrameLayout {

    /**
     * Only CLOSED to MOVING raises the start open callback; a slide back from OPENED through
     * MOVING reports nothing until it reaches CLOSED.
     */
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPENED = 1;
    private static final int STATE_MOVING = 2;

    private ViewDragHelper mDragHelper;
    private View mBottomView;
    private View mTopView;
    /** 内容相对关闭位置的左偏移，0 为关闭，-菜单宽度为打开 */
    private int mTopOffset;
    private int mState = STATE_CLOSED;
    private boolean mSwipeAble = true;
    private SwipeItemLayoutDelegate mDelegate;
    /**
     * X of the last ACTION_DOWN; with mMoved it tells a tap from a horizontal drag past the touch
     * slop.
     */
    private float mDownX;
    private boolean mMoved;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, mDragCallback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the menu and child 1 the content; the later child draws above, so the order
        // matters.
        if (getChildCount() != 2) {
            throw new IllegalStateException("SwipeItemLayout 必须有两个子 View：菜单和内容");
        }
        mBottomView = getChildAt(0);
        mTopView = getChildAt(1);
    }

    public void setDelegate(SwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 不可滑动时立即收起
     */
    public void setSwipeAble(boolean swipeAble) {
        mSwipeAble = swipeAble;
        // Snaps straight back with no animation: onLayout places the content at padding left once
        // the offset is 0, and the state change reports a close.
        if (!swipeAble && mTopOffset != 0) {
            mTopOffset = 0;
            requestLayout();
            changeState(STATE_CLOSED);
        }
    }

    public void closeWithAnim() {
        // smoothSlideViewTo returns true only when motion is needed; the invalidate then starts
        // the computeScroll loop that moves the view.
        if (mTopView != null && mDragHelper.smoothSlideViewTo(mTopView, getPaddingLeft(), mTopView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int bottomWidth = mBottomView.getMeasuredWidth();
        int childTop = getPaddingTop();
        int bottomRight = width - getPaddingRight();
        // The menu stays right-aligned within the padding, whatever the content's offset.
        mBottomView.layout(bottomRight - bottomWidth, childTop, bottomRight, childTop + mBottomView.getMeasuredHeight());
        // Reads the offset the drag callback stored, so a layout pass in the middle of a drag
        // keeps the content where it was dragged.
        int topLeft = getPaddingLeft() + mTopOffset;
        mTopView.layout(topLeft, childTop, topLeft + mTopView.getMeasuredWidth(), childTop + mTopView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeAble) {
            return super.onInterceptTouchEvent(ev);
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeAble) {
            return super.onTouchEvent(ev);
        }
        // The helper sees every event first, so the drag goes on even when this method then
        // returns early.
        mDragHelper.processTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the horizontal move passes the slop, the parent is asked to stop
                // intercepting, so a scrolling list around the row does not take over the gesture.
                if (!mMoved && Math.abs(ev.getX() - mDownX) > mDragHelper.getTouchSlop()) {
                    mMoved = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // An ACTION_UP with no drag while open counts as a tap on the open row.
                if (!mMoved && mState == STATE_OPENED) {
                    // 打开时点一下内容只收起，不触发点击
                    closeWithAnim();
                    cancelClick(ev);
                    return true;
                }
                break;
        }
        if (mMoved) {
            // 拖动过就不再当作点击
            cancelClick(ev);
            return true;
        }
        // Only a plain tap gets here, so the normal click handling runs; returning true keeps the
        // rest of the gesture coming to this view.
        super.onTouchEvent(ev);
        return true;
    }

    private void cancelClick(MotionEvent ev) {
        // Sends FrameLayout a cancel copy of the event, which clears the pressed state without a
        // click; the obtained copy is recycled.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public void computeScroll() {
        // Each frame moves the captured view one step, which calls onViewPositionChanged and so
        // updates offset and state, until settling ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void changeState(int state) {
        if (mState == state) {
            return;
        }
        int old = mState;
        mState = state;
        if (mDelegate == null) {
            return;
        }
        if (state == STATE_OPENED) {
            mDelegate.onSwipeItemLayoutOpened(this);
        } else if (state == STATE_CLOSED) {
            mDelegate.onSwipeItemLayoutClosed(this);
        } else if (old == STATE_CLOSED) {
            mDelegate.onSwipeItemLayoutStartOpen(this);
        }
    }

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be captured, so the menu never moves.
            return mSwipeAble && child == mTopView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper's slop check claim horizontal drags even over
            // clickable children.
            return mBottomView.getMeasuredWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The left edge stays between padding left minus menu width (fully open) and padding
            // left (closed); with no padding and a 200px menu, a drag to -260 is held at -200.
            int min = getPaddingLeft() - mBottomView.getMeasuredWidth();
            return Math.max(min, Math.min(left, getPaddingLeft()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top stops any vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fully open or closed only on an exact match, so any spot in between counts as
            // moving.
            mTopOffset = left - getPaddingLeft();
            if (mTopOffset == 0) {
                changeState(STATE_CLOSED);
            } else if (mTopOffset == -mBottomView.getMeasuredWidth()) {
                changeState(STATE_OPENED);
            } else {
                changeState(STATE_MOVING);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int bottomWidth = mBottomView.getMeasuredWidth();
            boolean open;
            // A fling faster than the helper's minimum velocity decides by direction alone, with
            // leftward meaning open.
            if (Math.abs(xvel) > mDragHelper.getMinVelocity()) {
                open = xvel < 0;
            } else {
                // With a 200px menu, half is 100; a slow release at offset -130 gives 130 > 100,
                // so the content settles at padding left minus 200.
                open = -mTopOffset > bottomWidth / 2;
            }
            int finalLeft = getPaddingLeft() - (open ? bottomWidth : 0);
            mDragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeItemLayout.this);
        }
    };

    public interface SwipeItemLayoutDelegate {
        /** 完全打开 */
        void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout);

        /** 完全关闭 */
        void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout);

        /** 从关闭状态开始打开 */
        void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout);
    }
}
