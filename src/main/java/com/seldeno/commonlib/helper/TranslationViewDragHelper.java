/*
 * Lets a parent ViewGroup drag one child at a time by changing its translationX/Y, then animate it
 * to a settle position after release. The parent routes onInterceptTouchEvent to
 * shouldInterceptTouchEvent and onTouchEvent to processTouchEvent. Both methods share the pointer
 * id, start and last positions, velocity tracker and captured view, and both reset that state on
 * ACTION_DOWN. Moves of a captured view go through dragTo, which asks the Callback to clamp each
 * axis before setting the translation. A release calls the Callback's onViewReleased, which may
 * call settleCapturedViewAt; that call is valid only while mReleasedView is set, which is just for
 * the duration of onViewReleased.
 */
package com.seldeno.commonlib.helper;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * ViewDragHelper 的一个变体：被拖动的子 View 用 translationX/Y 移动而不是 offsetLeftAndRight，
 * 所以父布局重新 layout 时拖动的位置不会丢失；松手后 settleCapturedViewAt 用属性动画把 View
 * 移回去，父布局不必在 computeScroll 里驱动。
 * <p>
 * 回调里的 left/top 是 View 看到的位置，即 getLeft() + translationX、getTop() + translationY。
 */
public class TranslationViewDragHelper {

    /** 松手后回位动画的时长 */
    private static final int SETTLE_DURATION = 200;

    private final ViewGroup mParentView;
    private final Callback mCallback;
    private final int mTouchSlop;
    private final float mMaxVelocity;

    /**
     * The child being dragged, or null when nothing is captured; the value of
     * shouldInterceptTouchEvent is simply whether this is non-null.
     */
    private View mCapturedView;
    /**
     * Pointer id from the ACTION_DOWN event; -1 means no gesture, and findPointerIndex then
     * returns a negative index so moves are ignored.
     */
    private int mActivePointerId = -1;
    /**
     * Down position, used to measure the touch slop and to pick the child to capture when
     * intercepting.
     */
    private float mInitialX, mInitialY;
    /**
     * Position of the previous handled move; each move drags by the difference from here.
     */
    private float mLastX, mLastY;
    /**
     * Created lazily by trackVelocity and recycled by cancel, so it is null between gestures.
     */
    private VelocityTracker mVelocityTracker;

    private TranslationViewDragHelper(ViewGroup forParent, float sensitivity, Callback cb) {
        mParentView = forParent;
        mCallback = cb;
        // Example: with a scaled slop of 8 px, sensitivity 2 gives 4 px and sensitivity 0.5 gives
        // 16 px.
        ViewConfiguration vc = ViewConfiguration.get(forParent.getContext());
        // 与 ViewDragHelper 相同：灵敏度越大，开始拖动所需的距离越小
        mTouchSlop = (int) (vc.getScaledTouchSlop() * (1 / sensitivity));
        mMaxVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public static TranslationViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        return new TranslationViewDragHelper(forParent, sensitivity, cb);
    }

    public View getCapturedView() {
        return mCapturedView;
    }

    /**
     * 在父布局的 onInterceptTouchEvent 中调用：按下时记住位置，移动超过 touchSlop 且触点下
     * 的子 View 能被捕获时返回 true，之后的事件交给 processTouchEvent。
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        // Runs before the switch so that on ACTION_DOWN the previous gesture is cleared first and
        // the down event becomes the tracker's first sample.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mInitialX = mLastX = ev.getX();
                mInitialY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                // Once a view is captured, later moves need no slop check; the parent is expected
                // to forward them to processTouchEvent.
                if (index < 0 || mCapturedView != null) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (Math.abs(x - mInitialX) > mTouchSlop || Math.abs(y - mInitialY) > mTouchSlop) {
                    // The child is looked up at the down point, not the current point, so the view
                    // under the finger when the gesture began is the one captured.
                    View child = findTopChildUnder((int) mInitialX, (int) mInitialY);
                    if (child != null && tryCapture(child)) {
                        // Resets the delta base to where capture happened, so the first drag step
                        // does not include the slop distance already travelled.
                        mLastX = x;
                        mLastY = y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return mCapturedView != null;
    }

    /**
     * 在父布局的 onTouchEvent 中调用：按下即尝试捕获触点下的子 View，移动时拖动它，
     * 抬起或取消时回调 onViewReleased。
     */
    public void processTouchEvent(MotionEvent ev) {
        // Unlike the intercept path, ACTION_DOWN here captures at once without waiting for the
        // slop.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                mInitialX = mLastX = ev.getX();
                mInitialY = mLastY = ev.getY();
                View child = findTopChildUnder((int) mInitialX, (int) mInitialY);
                if (child != null) {
                    tryCapture(child);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                // Moves of a pointer other than the one from ACTION_DOWN, or with no captured
                // view, are ignored.
                if (index < 0 || mCapturedView == null) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                // Deltas are truncated to whole pixels before dragTo clamps them. Example: last x
                // 100.0 and new x 103.7 give dx 3.
                dragTo((int) (x - mLastX), (int) (y - mLastY));
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mCapturedView != null) {
                    // Velocity in pixels per second, capped at the system maximum fling velocity.
                    // It is read for the pointer from ACTION_DOWN, and must be read before cancel
                    // below recycles the tracker.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    release(mVelocityTracker.getXVelocity(mActivePointerId),
                            mVelocityTracker.getYVelocity(mActivePointerId));
                }
                // Called after release so the callback still sees the helper in its pre-cancel
                // state and can call settleCapturedViewAt.
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mCapturedView != null) {
                    // A cancelled gesture is reported as a release with zero velocity.
                    release(0, 0);
                }
                cancel();
                break;
        }
    }

    /**
     * 把刚松手的 View 动画移到 finalLeft/finalTop（父布局坐标），结束后回调 onViewPositionChanged。
     * 只能在 onViewReleased 里调用。
     */
    public boolean settleCapturedViewAt(final int finalLeft, final int finalTop) {
        // Set only while release is inside onViewReleased, so a null here means the call came from
        // outside that callback.
        final View view = mReleasedView;
        if (view == null) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        // The deltas are taken from the current visual position, so they measure how far the
        // animation will move the view.
        final int dx = finalLeft - visualLeft(view);
        final int dy = finalTop - visualTop(view);
        // The animation targets translation, not layout position. Example: getLeft() 50 and
        // finalLeft 80 give translationX 30. The end action reports the final position even when
        // dx and dy are both 0.
        view.animate()
                .translationX(finalLeft - view.getLeft())
                .translationY(finalTop - view.getTop())
                .setDuration(SETTLE_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onViewPositionChanged(view, finalLeft, finalTop, dx, dy);
                    }
                })
                .start();
        // Returns true when the view has somewhere to move. The animation is started either way.
        return dx != 0 || dy != 0;
    }

    /**
     * 放弃当前拖动，不回调 onViewReleased。
     */
    public void cancel() {
        // Clears the captured view without calling onViewReleased. mReleasedView is not touched,
        // so a settle already in progress keeps running.
        mActivePointerId = -1;
        mCapturedView = null;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Non-null only during the onViewReleased call made by release; settleCapturedViewAt reads it.
     */
    private View mReleasedView;

    /**
     * The captured view is cleared before the callback runs, so during onViewReleased
     * getCapturedView returns null and only settleCapturedViewAt can reach the view.
     */
    private void release(float xvel, float yvel) {
        mReleasedView = mCapturedView;
        mCapturedView = null;
        mCallback.onViewReleased(mReleasedView, xvel, yvel);
        mReleasedView = null;
    }

    /**
     * Asks the Callback whether the child may be dragged by the current pointer. On success the
     * child becomes mCapturedView and onViewCaptured is called.
     */
    private boolean tryCapture(View child) {
        if (mCallback.tryCaptureView(child, mActivePointerId)) {
            // Stops a settle animation still running on this child so the animation does not fight
            // the new drag. ViewPropertyAnimator does not run the withEndAction runnable of a
            // cancelled animation.
            child.animate().cancel();
            mCapturedView = child;
            mCallback.onViewCaptured(child, mActivePointerId);
            return true;
        }
        return false;
    }

    /**
     * Proposes the current visual position plus the delta and lets the Callback clamp each axis.
     * With the default clamp methods that axis does not move.
     */
    private void dragTo(int dx, int dy) {
        View view = mCapturedView;
        int oldLeft = visualLeft(view);
        int oldTop = visualTop(view);
        int left = mCallback.clampViewPositionHorizontal(view, oldLeft + dx, dx);
        int top = mCallback.clampViewPositionVertical(view, oldTop + dy, dy);
        // The clamped position is turned into translation. Example: getLeft() 100, current
        // translationX 20 and dx 5 give oldLeft 120 and a proposed left of 125; if the clamp
        // returns 125, translationX becomes 25.
        view.setTranslationX(left - view.getLeft());
        view.setTranslationY(top - view.getTop());
        if (left != oldLeft || top != oldTop) {
            mCallback.onViewPositionChanged(view, left, top, left - oldLeft, top - oldTop);
        }
    }

    /**
     * 按绘制顺序从上往下找包含 (x, y) 的可见子 View，平移量计算在内。
     */
    public View findTopChildUnder(int x, int y) {
        // Walks the children from the last index to the first, so the child drawn last, on top, is
        // checked first.
        for (int i = mParentView.getChildCount() - 1; i >= 0; i--) {
            View child = mParentView.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            int left = visualLeft(child);
            int top = visualTop(child);
            // The bounds are half-open. Example: a 100 px wide child at visual left 40 contains x
            // from 40 to 139.
            if (x >= left && x < left + child.getWidth() && y >= top && y < top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Every event passes through here before it is handled. An ACTION_DOWN first calls cancel, so
     * a new gesture starts with a fresh tracker and no captured view.
     */
    private void trackVelocity(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Layout position plus translation, truncated to int; this is the coordinate system of every
     * left/top the callbacks see.
     */
    private static int visualLeft(View view) {
        return view.getLeft() + (int) view.getTranslationX();
    }

    private static int visualTop(View view) {
        return view.getTop() + (int) view.getTranslationY();
    }

    /**
     * 与 ViewDragHelper.Callback 相同的回调；clamp 方法默认不允许在该方向移动。
     */
    public abstract static class Callback {

        /**
         * Return true to let this child be captured by the given pointer; returning false leaves
         * the helper idle for this gesture.
         */
        public abstract boolean tryCaptureView(View child, int pointerId);

        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        /**
         * Default returns the current visual left, which locks horizontal dragging; override it to
         * return the allowed left for the proposed value.
         */
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft() + (int) child.getTranslationX();
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop() + (int) child.getTranslationY();
        }
    }
}
