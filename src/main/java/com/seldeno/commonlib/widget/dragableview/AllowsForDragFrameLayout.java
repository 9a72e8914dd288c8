/*
 * Frame layout whose children can be dragged freely by touch, handing all touch handling to a
 * TranslationViewDragHelper created with mCallback. When a drag begins, the callback records the
 * child's start position. While the child moves, it reports the child's centre to an
 * OnCaptureListener. On release it either settles the child back to its start position or hides
 * it, depending on the listener's answer. Children whose ids were passed to addInterceptView are
 * never captured.
 */
package com.seldeno.commonlib.widget.dragableview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.seldeno.commonlib.helper.TranslationViewDragHelper;
import com.seldeno.commonlib.util.LogUtil;

import java.util.ArrayList;

public class AllowsForDragFrameLayout extends FrameLayout {

    TranslationViewDragHelper mViewDragHelper;

    public AllowsForDragFrameLayout(Context context) {
        super(context);
        init();
    }

    public AllowsForDragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AllowsForDragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AllowsForDragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        // mCallback is a field initializer, which Java runs before the constructor body, so it is
        // already set here.
        mViewDragHelper = TranslationViewDragHelper.create(this, 1f, mCallback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture coming to this layout, so the
        // helper sees every event.
        return true;
    }

    private ArrayList<Integer> canNotCaptureIds = new ArrayList<>();

    TranslationViewDragHelper.Callback mCallback = new TranslationViewDragHelper.Callback() {

        // Returning the proposed position unchanged puts no bounds on the drag, so a child can be
        // moved past the layout edges.
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Ids registered through addInterceptView block capture; adding the same id twice has
            // the same effect as adding it once.
            return !canNotCaptureIds.contains(child.getId());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (mCaptureListener != null) {
                // Centre of the child: left 100 and width 60 give x 130. It is computed only when
                // a listener is set.
                mCaptureX = left + changedView.getWidth() / 2;
                mCaptureY = top + changedView.getHeight() / 2;
                mCaptureListener.onCapturing(mCaptureX, mCaptureY);
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            // The start position is saved so that a release can settle the child back there.
            beginDragView = capturedChild;
            point.x = capturedChild.getLeft();
            point.y = capturedChild.getTop();
            LogUtil.d(point.x + " === " + point.y);
            if (mCaptureListener != null) {
                mCaptureListener.onStart();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Without a listener this stays false, so every released child is hidden.
            boolean settleBack = false;
            if (mCaptureListener != null) {
                settleBack = mCaptureListener.onSettleBack(mCaptureX, mCaptureY);
            }
            LogUtil.d(mCaptureX + " === " + mCaptureY + " === " + settleBack);
            if (releasedChild == beginDragView && settleBack) {
                mViewDragHelper.settleCapturedViewAt(point.x, point.y);
                requestLayout();
            } else {
                // The child is hidden rather than returned when the listener declines to settle it
                // back.
                beginDragView.setVisibility(View.GONE);
            }
            beginDragView = null;
            if (mCaptureListener != null) {
                // onEnd receives the last centre computed during the drag.
                mCaptureListener.onEnd(settleBack, mCaptureX, mCaptureY);
            }
        }
    };

    private View beginDragView;

    private int mCaptureY;

    private int mCaptureX;

    private Point point = new Point();

    private OnCaptureListener mCaptureListener;

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        LogUtil.e();
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        LogUtil.e();
    }

    public void addInterceptView(int id) {
        canNotCaptureIds.add(id);
    }

    public void setCaptureListener(OnCaptureListener captureListener) {
        mCaptureListener = captureListener;
    }

    /**
     * Called in order: onStart on capture, onCapturing on each position change, onSettleBack at
     * release to choose settling back (true) or hiding, then onEnd with that choice.
     */
    public interface OnCaptureListener {

        void onStart();

        boolean onSettleBack(int x, int y);

        void onCapturing(int x, int y);

        void onEnd(boolean isSettleBack, int x, int y);
    }
}
