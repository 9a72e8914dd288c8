/*
 * Stacks a header LoadingLayout, the subclass's scrolling content and a footer LoadingLayout in a
 * LinearLayout. Negative padding of one loading size at each end hides the header and footer, and
 * scrolling the container itself pulls them into view. onInterceptTouchEvent decides when a
 * gesture belongs to the container: the content is at an edge, the movement passes the touch slop,
 * and it runs mostly along the pull axis. onTouchEvent then feeds moves to pullEvent, and release
 * chooses refresh or reset. A single state field drives the LoadingLayout texts, the animated
 * scroll and the listener call. mPullFromStart is set before each change into a pull or refresh
 * state and picks which layout and which callback are used.
 */
package com.seldeno.commonlib.widget.pull_refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的基类。内部依次放着头部提示、可刷新的 View(T) 和底部提示，
 * 头部和底部用负的 padding 藏在可见区域之外。在顶部(底部)拉出超过提示高度后松手，
 * 就进入刷新状态并回调监听；调用 onRefreshComplete() 后收回。
 * setAutoLoadMore(true) 时，列表滑到底会自动回调 onPullUpToRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 可以拉动的方向
     */
    public enum Mode {
        /**
         * 不能拉动
         */
        DISABLED,
        /**
         * 只能下拉刷新
         */
        PULL_FROM_START,
        /**
         * 只能上拉加载
         */
        PULL_FROM_END,
        /**
         * 两个方向都可以
         */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 两个方向都回调同一个方法
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 下拉和上拉分别回调
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Each pixel of container scroll needs two pixels of finger travel; the same factor halves the
     * largest pull in setHeaderScroll.
     */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    /**
     * While dragging, the state moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH. It becomes
     * REFRESHING on release or a programmatic call, and returns to RESET through onRefreshComplete
     * or a short release.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * 60dp in pixels, used as the header and footer size, the hidden padding, the release
     * threshold and the scroll offset kept while refreshing; at density 2.0 this is 120 px.
     */
    private final int mLoadingSize;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    /**
     * 当前这次刷新是否从头部(下拉)发起
     */
    private boolean mPullFromStart = true;
    private boolean mAutoLoadMore;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private boolean mIsBeingDragged;
    private float mLastMotionX, mLastMotionY;
    private float mInitialMotionX, mInitialMotionY;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // isHorizontal and createRefreshableView are called from this constructor, so overrides
        // run before any subclass field is initialized and must not rely on one.
        boolean horizontal = isHorizontal();
        setOrientation(horizontal ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        mHeaderLayout = new LoadingLayout(context, true, horizontal);
        mFooterLayout = new LoadingLayout(context, false, horizontal);
        mRefreshableView = createRefreshableView(context, attrs);

        if (horizontal) {
            // super.addView skips the overridden addView, which would forward into the content
            // view. Padding of minus one loading size at both ends widens the space by twice that
            // size. The header then lies just before the visible area, the weight-1 content fills
            // exactly the visible size, and the footer lies just after it.
            super.addView(mHeaderLayout, -1, new LayoutParams(mLoadingSize, ViewGroup.LayoutParams.MATCH_PARENT));
            super.addView(mRefreshableView, -1, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            super.addView(mFooterLayout, -1, new LayoutParams(mLoadingSize, ViewGroup.LayoutParams.MATCH_PARENT));
            setPadding(-mLoadingSize, 0, -mLoadingSize, 0);
        } else {
            super.addView(mHeaderLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingSize));
            super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            super.addView(mFooterLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingSize));
            setPadding(0, -mLoadingSize, 0, -mLoadingSize);
        }
    }

    /**
     * 创建真正显示内容、可以滚动的 View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 是否横向拉动，默认竖向
     */
    protected boolean isHorizontal() {
        return false;
    }

    /**
     * 内容是否已经滚动到最前面，可以开始下拉
     */
    protected boolean isReadyForPullStart() {
        // Direction -1 asks whether the content can still scroll towards its start; false means it
        // is already at the top or left edge.
        return isHorizontal() ? !mRefreshableView.canScrollHorizontally(-1)
                : !mRefreshableView.canScrollVertically(-1);
    }

    /**
     * 内容是否已经滚动到最后面，可以开始上拉
     */
    protected boolean isReadyForPullEnd() {
        return isHorizontal() ? !mRefreshableView.canScrollHorizontally(1)
                : !mRefreshableView.canScrollVertically(1);
    }

    /**
     * XML 里写在本控件里面的子 View 加到可刷新的 View 里
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children declared inside this view in XML arrive here after construction and go into the
        // content view. A content view that is not a ViewGroup cannot take them.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        // Null is treated as DISABLED, so mMode is never null in the touch code.
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * The two listener kinds are exclusive: setting one clears the other, so only one callback
     * style ever fires.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * 设置是否滑到底自动加载更多(回调 onPullUpToRefresh)
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /**
     * 头部和底部提示里的图标
     */
    public void setLoadingDrawable(Drawable drawable) {
        mHeaderLayout.setLoadingDrawable(drawable);
        mFooterLayout.setLoadingDrawable(drawable);
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * 显示头部并开始刷新，会回调刷新监听
     */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * @param doScroll 是否滚动出头部
     */
    public void setRefreshing(boolean doScroll) {
        // A programmatic refresh always uses the header and calls the listener synchronously
        // through setState; it does nothing while a refresh is already running.
        if (!isRefreshing()) {
            mPullFromStart = true;
            setState(STATE_REFRESHING, doScroll);
        }
    }

    /**
     * 同 setRefreshing(true)
     */
    public void refreshing() {
        setRefreshing(true);
    }

    /**
     * 数据加载完后调用，收回头部或底部
     */
    public void onRefreshComplete() {
        // Only a running refresh is ended: both layouts are reset and the container animates back
        // to scroll 0.
        if (isRefreshing()) {
            setState(STATE_RESET, true);
        }
    }

    /**
     * 子类在内容滚动时调用，delta 为向后滚动的距离；滑到底时按需自动加载更多
     */
    protected void onRefreshableViewScrolled(int delta) {
        // Auto load needs scrolling towards the end, an idle state, an OnRefreshListener2 and
        // content already at its end. Any mode except DISABLED qualifies, PULL_FROM_START
        // included. The new REFRESHING state blocks further triggers until onRefreshComplete.
        if (mAutoLoadMore && delta > 0 && mState == STATE_RESET && mMode != Mode.DISABLED
                && mOnRefreshListener2 != null && isReadyForPullEnd()) {
            mPullFromStart = false;
            setState(STATE_REFRESHING, true);
        }
    }

    private boolean isReadyForPull() {
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    private boolean hasListener() {
        return mOnRefreshListener != null || mOnRefreshListener2 != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, every touch goes to the content; a new pull can only start after
        // onRefreshComplete.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has been claimed, every later event of the gesture is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = mInitialMotionX = event.getX();
                mLastMotionY = mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float x = event.getX();
                    float y = event.getY();
                    // The distance is measured from the last reference point along the pull axis;
                    // positive means the finger moved down or right. Example: slop 16, moved 20
                    // down and 5 sideways at the top, so a pull from the start begins.
                    float diff = isHorizontal() ? x - mLastMotionX : y - mLastMotionY;
                    float oppositeDiff = isHorizontal() ? y - mLastMotionY : x - mLastMotionX;
                    if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        if (mMode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                            // mInitialMotion keeps the down point, so the slop distance already
                            // travelled counts towards the first pull position.
                            mLastMotionX = x;
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mPullFromStart = true;
                        } else if (mMode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionX = x;
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mPullFromStart = false;
                        }
                    }
                } else {
                    // While the content is not at an edge, the reference points follow the finger,
                    // so a pull is measured from where the content reached the edge.
                    mLastMotionX = mInitialMotionX = event.getX();
                    mLastMotionY = mInitialMotionY = event.getY();
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN arrives here only if no child took it; returning true keeps the rest of the
                // gesture coming here, but only when an edge is reachable.
                if (isReadyForPull()) {
                    mLastMotionX = mInitialMotionX = event.getX();
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionX = event.getX();
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Release starts a refresh only past the threshold and with a listener set;
                    // otherwise RESET scrolls back to 0.
                    if (mState == STATE_RELEASE_TO_REFRESH && hasListener()) {
                        setState(STATE_REFRESHING, true);
                    } else {
                        setState(STATE_RESET, true);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 按手指移动的距离拉出头部或底部
     */
    private void pullEvent() {
        // Example for a pull from the start: down at y 100, finger at 340 gives min(-240, 0) / 2 =
        // -120, so the header shows 120 px. The min and max clamps keep a pull from the start from
        // scrolling towards the footer, and the reverse.
        float initial = isHorizontal() ? mInitialMotionX : mInitialMotionY;
        float last = isHorizontal() ? mLastMotionX : mLastMotionY;
        int newScroll;
        if (mPullFromStart) {
            newScroll = Math.round(Math.min(initial - last, 0) / FRICTION);
        } else {
            newScroll = Math.round(Math.max(initial - last, 0) / FRICTION);
        }
        setHeaderScroll(newScroll);
        // A zero scroll leaves the state alone. Within the threshold, a drag in RESET or
        // RELEASE_TO_REFRESH becomes PULL_TO_REFRESH; past it, only PULL_TO_REFRESH becomes
        // RELEASE. A first move already beyond the threshold therefore stays in its current state.
        if (newScroll != 0) {
            if (mState != STATE_PULL_TO_REFRESH && mLoadingSize >= Math.abs(newScroll)) {
                setState(STATE_PULL_TO_REFRESH, false);
            } else if (mState == STATE_PULL_TO_REFRESH && mLoadingSize < Math.abs(newScroll)) {
                setState(STATE_RELEASE_TO_REFRESH, false);
            }
        }
    }

    private void setHeaderScroll(int value) {
        // The pull limit is half the container size but never less than mLoadingSize; a 1000 px
        // tall container allows a scroll between -500 and 500.
        int max = Math.round((isHorizontal() ? getWidth() : getHeight()) / FRICTION);
        max = Math.max(max, mLoadingSize);
        value = Math.min(max, Math.max(-max, value));
        if (isHorizontal()) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    private void setState(int state, boolean doScroll) {
        mState = state;
        // The header or footer is chosen from mPullFromStart, which callers must set before
        // changing into a pull or refresh state.
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        switch (state) {
            case STATE_RESET:
                mIsBeingDragged = false;
                // Reset clears both layouts regardless of direction, since either may have shown
                // refresh text.
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case STATE_PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case STATE_RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case STATE_REFRESHING:
                layout.refreshing();
                if (doScroll) {
                    // A negative scroll reveals the header and a positive one the footer, each by
                    // exactly one loading size.
                    smoothScrollTo(mPullFromStart ? -mLoadingSize : mLoadingSize);
                }
                // The listener runs synchronously after mState is REFRESHING, so calling
                // onRefreshComplete inside the callback resets straight away.
                callRefreshListener();
                break;
            default:
                break;
        }
    }

    /**
     * mOnRefreshListener is checked first; OnRefreshListener2 chooses its method from the
     * direction of the current refresh.
     */
    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int target) {
        // Cancelling stops an earlier animation from fighting the new one; the scroll stays where
        // it was and the new run starts from there.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int current = isHorizontal() ? getScrollX() : getScrollY();
        // If the scroll is already at the target, no animator is created and any earlier one has
        // already been stopped.
        if (current == target) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(current, target);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (isHorizontal()) {
                    scrollTo(value, 0);
                } else {
                    scrollTo(0, value);
                }
            }
        });
        mScrollAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops further scrollTo calls once the view has left the window.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 头部 / 底部的提示：图标、转圈和文字
     */
    private static class LoadingLayout extends LinearLayout {
        private final boolean mIsHeader;
        private final ImageView mIcon;
        private final ProgressBar mProgress;
        private final TextView mText;
        private boolean mHasIcon;

        LoadingLayout(Context context, boolean isHeader, boolean horizontal) {
            super(context);
            mIsHeader = isHeader;
            setGravity(Gravity.CENTER);
            // The orientation is crossed: a horizontal pull strip stacks its children vertically
            // and hides the text, because the strip is only 60dp wide.
            setOrientation(horizontal ? VERTICAL : HORIZONTAL);
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    getResources().getDisplayMetrics());

            mIcon = new ImageView(context);
            mIcon.setVisibility(GONE);
            addView(mIcon, new LayoutParams(iconSize, iconSize));

            mProgress = new ProgressBar(context);
            mProgress.setIndeterminate(true);
            mProgress.setVisibility(GONE);
            addView(mProgress, new LayoutParams(iconSize, iconSize));

            mText = new TextView(context);
            mText.setTextColor(Color.GRAY);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // A third of the 24dp icon size, 8dp, on each side of the text.
            mText.setPadding(iconSize / 3, 0, iconSize / 3, 0);
            mText.setVisibility(horizontal ? GONE : VISIBLE);
            addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Called in the constructor so the text is set before the first pull.
            reset();
        }

        void setLoadingDrawable(Drawable drawable) {
            // The icon is shown only when a drawable exists and the spinner is hidden, so changing
            // it during a refresh does not place it next to the spinner.
            mHasIcon = drawable != null;
            mIcon.setImageDrawable(drawable);
            mIcon.setVisibility(mHasIcon && mProgress.getVisibility() != VISIBLE ? VISIBLE : GONE);
        }

        void reset() {
            mProgress.setVisibility(GONE);
            mIcon.setVisibility(mHasIcon ? VISIBLE : GONE);
            mText.setText(mIsHeader ? "下拉刷新" : "上拉加载更多");
        }

        void pullToRefresh() {
            mText.setText(mIsHeader ? "下拉刷新" : "上拉加载更多");
        }

        void releaseToRefresh() {
            mText.setText(mIsHeader ? "松开刷新" : "松开加载更多");
        }

        /**
         * The spinner replaces the icon until reset() swaps them back.
         */
        void refreshing() {
            mIcon.setVisibility(GONE);
            mProgress.setVisibility(VISIBLE);
            mText.setText(mIsHeader ? "正在刷新..." : "正在加载...");
        }
    }
}
