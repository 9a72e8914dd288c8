// Stands in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x), which
// is not served here. Only what the app calls, with both spellings it uses (finishLoadMore and
// finishLoadmore, setOnLoadMoreListener and setOnRefreshLoadmoreListener).
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constants.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 包裹一个内容 View 的下拉刷新、上拉加载布局。
 * <p>
 * 内容滚到顶部后下拉超过刷新头高度再松手、或调用 {@link #autoRefresh()}，会回调
 * {@link OnRefreshListener#onRefresh}；内容滚到底部后上拉超过加载尾高度再松手，或开启自动加载时
 * 列表滑到底，会回调 onLoadMore。调用 finishRefresh / finishLoadMore 后收起刷新头、加载尾。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** 完成提示停留的时间 */
    private static final int FINISH_DELAY = 300;
    private static final int ANIMATION_DURATION = 250;
    /** 手指移动距离与拉动距离之比 */
    private static final float DRAG_RATE = 0.5f;

    private View mContentView;
    /** 内容里真正滚动的 View（列表、ScrollView 等），找不到时用内容本身 */
    private View mScrollableView;
    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnRefreshLoadmoreListener mRefreshLoadmoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableHeaderTranslationContent = true;
    private boolean mEnableFooterTranslationContent = true;
    private boolean mEnableScrollContentWhenLoaded = true;
    private boolean mEnableScrollContentWhenRefreshed = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollBounce = true;

    /** 自动刷新、收起等延后的动作放在主线程消息队列里，不等 View 挂到窗口上 */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RefreshState mState = RefreshState.None;
    /** 当前拉动距离：大于 0 露出刷新头，小于 0 露出加载尾 */
    private float mSpinner;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private final int mDefaultHeight;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mPullingDown;
    private boolean mLastCanScrollDown;

    /** 内容滚动时检查是否要自动加载更多 */
    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkAutoLoadMore();
                }
            };

    /** 内容是 RecyclerView 时直接听它的滚动 */
    private final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkAutoLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // The attributes go only to ViewGroup. The srl… XML attributes that the library reads
        // here, such as the refresh and load-more switches, are not read, so each switch starts at
        // its field default and can only be changed from code.
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** 子 View 分三种：刷新头、加载尾，其余第一个为内容 */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader) {
            mRefreshHeader = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter) {
            mRefreshFooter = (RefreshFooter) child;
        } else if (mContentView == null) {
            mContentView = child;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里写的刷新头、加载尾画在内容上面
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().bringToFront();
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().bringToFront();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- 设置

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        // 加在最后，画在内容上面
        addView(header.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mRefreshLoadmoreListener = null;
        return this;
    }

    /**
     * 旧拼写：同时设置刷新和加载更多监听。
     */
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mRefreshLoadmoreListener = listener;
        mLoadMoreListener = null;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /** 拉出刷新头时内容是否跟着下移（否则刷新头盖在内容上） */
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        mEnableHeaderTranslationContent = enabled;
        return this;
    }

    /** 拉出加载尾时内容是否跟着上移（否则加载尾盖在内容上） */
    public SmartRefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        mEnableFooterTranslationContent = enabled;
        return this;
    }

    /** 加载完成后是否把内容往上滚一个加载尾的高度，露出新加载的条目 */
    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        mEnableScrollContentWhenLoaded = enabled;
        return this;
    }

    /** 刷新完成后是否把内容滚回顶部，露出刷新得到的新条目 */
    public SmartRefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        mEnableScrollContentWhenRefreshed = enabled;
        return this;
    }

    /** true：列表滑到底自动加载更多；false：只在上拉松手时加载 */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** 越界回弹开关。这里没有惯性越界回弹，开关只被记下 */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    /**
     * 展开刷新头并回调 onRefresh（投递到主线程消息队列里执行）。正在刷新或加载时、或关闭了刷新时不做事。
     */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.None) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mState != RefreshState.Refreshing) {
            return this;
        }
        setState(RefreshState.RefreshFinish, success);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.RefreshFinish) {
                    return;
                }
                setState(RefreshState.None, true);
                int shown = (int) mSpinner;
                if (mEnableScrollContentWhenRefreshed && mEnableHeaderTranslationContent && shown > 0
                        && canScroll(-1)) {
                    // 内容往下滚刷新头的高度，顶部的新条目留在原来刷新头的位置
                    scrollContent(-shown);
                } else {
                    animateSpinner(0);
                }
            }
        }, FINISH_DELAY);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadmore(true);
    }

    /**
     * 旧拼写的 finishLoadMore，success 决定加载尾显示“加载完成”还是“加载失败”。
     */
    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        if (mState != RefreshState.Loading) {
            return this;
        }
        setState(RefreshState.LoadFinish, success);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.LoadFinish) {
                    return;
                }
                setState(RefreshState.None, true);
                int shown = (int) -mSpinner;
                if (mEnableScrollContentWhenLoaded && mEnableFooterTranslationContent && shown > 0) {
                    // 内容往上滚加载尾的高度，新条目正好接在原来加载尾的位置
                    scrollContent(shown);
                } else {
                    animateSpinner(0);
                }
            }
        }, FINISH_DELAY);
        return this;
    }

    // ---------------------------------------------------------------- 状态

    /** 开启自动加载时，内容从“还能往下滚”变成“滚到底”就开始加载更多 */
    private void checkAutoLoadMore() {
        boolean canScrollDown = canScroll(1);
        if (mLastCanScrollDown && !canScrollDown && canScroll(-1) && !mDragging
                && mState == RefreshState.None && mEnableLoadMore && mEnableAutoLoadMore) {
            startLoadMore();
        }
        mLastCanScrollDown = canScrollDown;
    }

    /** 收起刷新头、加载尾的同时把内容滚动 dy，内容在屏幕上保持不动 */
    private void scrollContent(int dy) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        moveSpinner(0);
        View view = scrollableView();
        if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(dy);
        } else {
            view.scrollBy(0, dy);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing, true);
        animateSpinner(headerHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading, true);
        animateSpinner(-footerHeight());
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else if (mRefreshLoadmoreListener != null) {
            mRefreshLoadmoreListener.onLoadmore(this);
        }
    }

    private void setState(RefreshState state, boolean success) {
        if (mState == state) {
            return;
        }
        mState = state;
        boolean headerState = state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh
                || state == RefreshState.Refreshing || state == RefreshState.RefreshFinish;
        boolean footerState = state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad
                || state == RefreshState.Loading || state == RefreshState.LoadFinish;
        if (mRefreshHeader != null && !footerState) {
            mRefreshHeader.onStateChanged(this, state, success);
        }
        if (mRefreshFooter != null && !headerState) {
            mRefreshFooter.onStateChanged(this, state, success);
        }
    }

    private int headerHeight() {
        if (mRefreshHeader != null && mRefreshHeader.getView().getMeasuredHeight() > 0) {
            return mRefreshHeader.getView().getMeasuredHeight();
        }
        return mDefaultHeight;
    }

    private int footerHeight() {
        if (mRefreshFooter != null && mRefreshFooter.getView().getMeasuredHeight() > 0) {
            return mRefreshFooter.getView().getMeasuredHeight();
        }
        return mDefaultHeight;
    }

    /** 按拉动距离移动刷新头、加载尾和（开启时）内容 */
    private void moveSpinner(float spinner) {
        mSpinner = spinner;
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(Math.max(spinner, 0));
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setTranslationY(Math.min(spinner, 0));
        }
        if (mContentView != null) {
            boolean translate = spinner > 0 ? mEnableHeaderTranslationContent : mEnableFooterTranslationContent;
            mContentView.setTranslationY(translate ? spinner : 0);
        }
    }

    private void animateSpinner(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mSpinner == target) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    // ---------------------------------------------------------------- 触摸

    private View scrollableView() {
        if (mScrollableView != null) {
            return mScrollableView;
        }
        return mContentView != null ? mContentView : this;
    }

    /** direction 小于 0 表示能否往上滚（未到顶部），大于 0 表示能否往下滚（未到底部） */
    private boolean canScroll(int direction) {
        return mContentView != null && scrollableView().canScrollVertically(direction);
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView
                || view instanceof ScrollingView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 内容到顶后往下拉、或到底后往上拉超过 touchSlop 时开始拖动 */
    private void checkStartDrag(float y) {
        if (mDragging || mState != RefreshState.None || mContentView == null) {
            return;
        }
        float dy = y - mDownY;
        boolean down = dy > mTouchSlop && mEnableRefresh && !canScroll(-1);
        boolean up = dy < -mTouchSlop && mEnableLoadMore && !canScroll(1);
        if (down || up) {
            mDragging = true;
            mPullingDown = down;
            mLastY = y;
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * A pull starts only through this touch interception. The library's layout also acts as a
     * nested-scrolling parent, which this stub does not, so a nested-scrolling child's leftover
     * scroll never reaches it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没接住按下事件（比如空页面）时也能拉动
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                if (mDragging) {
                    float spinner = mSpinner + (ev.getY() - mLastY) * DRAG_RATE;
                    spinner = mPullingDown ? Math.max(spinner, 0) : Math.min(spinner, 0);
                    mLastY = ev.getY();
                    moveSpinner(spinner);
                    if (mPullingDown) {
                        setState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh
                                : RefreshState.PullDownToRefresh, true);
                    } else {
                        setState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad
                                : RefreshState.PullUpToLoad, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (mState == RefreshState.ReleaseToLoad) {
                        startLoadMore();
                    } else {
                        setState(RefreshState.None, true);
                        animateSpinner(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // ---------------------------------------------------------------- 测量、布局

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mContentView != null && mContentView.getVisibility() != GONE) {
            measureChildWithMargins(mContentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            width = mContentView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = mContentView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()),
                heightMeasureSpec);
        setMeasuredDimension(width, height);

        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        if (mRefreshHeader != null) {
            measureEdge(mRefreshHeader.getView(), innerWidth);
        }
        if (mRefreshFooter != null) {
            measureEdge(mRefreshFooter.getView(), innerWidth);
        }
    }

    private static void measureEdge(View view, int width) {
        LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mContentView != null && mContentView.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            mContentView.layout(cl, ct, cl + mContentView.getMeasuredWidth(), ct + mContentView.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            int bottom = getMeasuredHeight() - getPaddingBottom();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
        View scrollable = findScrollable(mContentView);
        if (scrollable != mScrollableView) {
            if (mScrollableView instanceof RecyclerView) {
                ((RecyclerView) mScrollableView).removeOnScrollListener(mRecyclerScrollListener);
            }
            if (scrollable instanceof RecyclerView) {
                ((RecyclerView) scrollable).addOnScrollListener(mRecyclerScrollListener);
            }
            mScrollableView = scrollable;
        }
        moveSpinner(mSpinner);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // This returns plain MarginLayoutParams, so the per-child attributes that the library
        // defines on its own LayoutParams are ignored when set in XML.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
