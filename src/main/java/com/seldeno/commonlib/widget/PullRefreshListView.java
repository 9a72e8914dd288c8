/*
 * ListView with a header and footer built in code. The header sits above the first row, hidden by
 * a top padding that cancels its measured height; onTouchEvent reduces that padding as the finger
 * drags down at the top and moves changeState through pull, release and refreshing. changeState is
 * where the header's padding, progress bar and text are updated for each state. The footer is
 * visible only while more data can be loaded, and onScroll starts a load once the end of the list
 * shows. Callers end each phase with onRefreshComplete or onLoadMoreComplete, which clear the
 * state and flag that block a new refresh or load.
 */
package com.seldeno.commonlib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部自动加载更多的 ListView。
 * 下拉超过头部高度后松手开始刷新，回调 onRefresh；最后一项露出时回调 onLoadMore。
 * 刷新或加载结束后分别调用 onRefreshComplete / onLoadMoreComplete。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;
    /** 手指移动距离与头部露出距离的比例 */
    private static final int RATIO = 3;

    private LinearLayout mHeaderView;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderTip;
    private TextView mHeaderTime;
    private int mHeaderHeight;

    private LinearLayout mFooterView;
    private ProgressBar mFooterProgress;
    private TextView mFooterTip;

    private int mState = STATE_DONE;
    /**
     * Off until setCanRefresh(true), so pulling does nothing by default.
     */
    private boolean mCanRefresh;
    private boolean mCanLoadMore;
    private boolean mIsLoadingMore;
    /**
     * True while the current gesture is being tracked as a pull from the top of the list.
     */
    private boolean mRecording;
    private float mStartY;
    private PullRefreshListener mPullRefreshListener;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int padding = dp2px(12);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setLayoutParams(new LinearLayout.LayoutParams(dp2px(24), dp2px(24)));
        mHeaderProgress.setVisibility(GONE);
        mHeaderView.addView(mHeaderProgress);
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER);
        headerTexts.setPadding(padding, 0, 0, 0);
        mHeaderTip = new TextView(context);
        mHeaderTip.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeaderTime.setVisibility(GONE);
        headerTexts.addView(mHeaderTip);
        headerTexts.addView(mHeaderTime);
        mHeaderView.addView(headerTexts);
        mHeaderView.setPadding(0, padding, 0, padding);
        // Measured unconstrained so the height is known before the list lays out; it includes the
        // 12 dp top and bottom padding.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        setHeaderTopPadding(-mHeaderHeight);
        // Not selectable, so the header is not treated as a selectable row.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.HORIZONTAL);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterProgress = new ProgressBar(context);
        mFooterProgress.setLayoutParams(new LinearLayout.LayoutParams(dp2px(20), dp2px(20)));
        mFooterProgress.setVisibility(GONE);
        mFooterTip = new TextView(context);
        mFooterTip.setPadding(padding, 0, 0, 0);
        mFooterTip.setText("上拉加载更多");
        mFooterView.addView(mFooterProgress);
        mFooterView.addView(mFooterTip);
        mFooterView.setVisibility(GONE);
        addFooterView(mFooterView, null, false);

        super.setOnScrollListener(this);
    }

    public void setPullRefreshListener(PullRefreshListener pullRefreshListener) {
        mPullRefreshListener = pullRefreshListener;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    /**
     * 是否还有更多数据；false 时隐藏底部的加载更多
     */
    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        // Without a visible footer onScroll still fires, but mCanLoadMore false stops it from
        // loading.
        mFooterView.setVisibility(canLoadMore ? VISIBLE : GONE);
    }

    /**
     * 刷新结束，收起头部
     *
     * @param lastUpdateTime 显示在头部的更新时间，为空则不显示
     */
    public void onRefreshComplete(String lastUpdateTime) {
        // An empty value leaves any earlier time text in place.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            mHeaderTime.setText("最近更新：" + lastUpdateTime);
            mHeaderTime.setVisibility(VISIBLE);
        }
        // Collapses the header; nothing happens if the state is already DONE.
        changeState(STATE_DONE);
    }

    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mFooterProgress.setVisibility(GONE);
        mFooterTip.setText("上拉加载更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCanRefresh && mState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only when the header row is the first visible position, i.e.
                    // the list is at its top.
                    if (getFirstVisiblePosition() == 0) {
                        mRecording = true;
                        mStartY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower down starts tracking once the list has scrolled back
                    // to the top, measuring from that point.
                    if (!mRecording && getFirstVisiblePosition() == 0) {
                        mRecording = true;
                        mStartY = ev.getY();
                    }
                    if (mRecording) {
                        // e.g. header height 120 and a 300 px drag give offset 100, header padding
                        // -20 plus the 12 dp base, state PULL; a 360 px drag gives 120, state
                        // RELEASE.
                        int offset = (int) ((ev.getY() - mStartY) / RATIO);
                        if (offset > 0) {
                            setHeaderTopPadding(offset - mHeaderHeight);
                            changeState(offset >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
                            // Pins the list to its first row, and returning true keeps the move
                            // from the ListView so it does not scroll while the header stretches.
                            setSelection(0);
                            return true;
                        } else if (mState != STATE_DONE) {
                            changeState(STATE_DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mRecording = false;
                    // Only the release state starts a refresh; letting go in the pull state just
                    // collapses the header.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        changeState(STATE_REFRESHING);
                        if (mPullRefreshListener != null) {
                            mPullRefreshListener.onRefresh();
                        }
                    } else if (mState == STATE_PULL_TO_REFRESH) {
                        changeState(STATE_DONE);
                    }
                    break;
            }
        }
        // The base ListView still gets every event except the moves consumed above.
        return super.onTouchEvent(ev);
    }

    private void changeState(int state) {
        // Repeating the current state is ignored, so moves within one state do not reset the
        // header.
        if (mState == state) {
            return;
        }
        mState = state;
        switch (state) {
            case STATE_PULL_TO_REFRESH:
                mHeaderProgress.setVisibility(GONE);
                mHeaderTip.setText("下拉刷新");
                break;
            case STATE_RELEASE_TO_REFRESH:
                mHeaderProgress.setVisibility(GONE);
                mHeaderTip.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                // Padding 0 shows the whole header during the refresh.
                setHeaderTopPadding(0);
                mHeaderProgress.setVisibility(VISIBLE);
                mHeaderTip.setText("正在刷新...");
                break;
            case STATE_DONE:
            default:
                setHeaderTopPadding(-mHeaderHeight);
                mHeaderProgress.setVisibility(GONE);
                mHeaderTip.setText("下拉刷新");
                break;
        }
    }

    private void setHeaderTopPadding(int top) {
        // The 12 dp base from init is added back; since the measured height includes both 12 dp
        // paddings, top -mHeaderHeight makes the header's total height 0.
        mHeaderView.setPadding(mHeaderView.getPaddingLeft(), top + dp2px(12),
                mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Loads only when more data may exist, nothing is loading or refreshing, a listener is set,
     * the list holds at least one row besides header and footer, and its last row is visible.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 底部加载更多露出来时开始加载
        if (mCanLoadMore && !mIsLoadingMore && mState == STATE_DONE && mPullRefreshListener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set first so further onScroll calls during the load do nothing; onLoadMoreComplete
            // clears it.
            mIsLoadingMore = true;
            mFooterProgress.setVisibility(VISIBLE);
            mFooterTip.setText("正在加载...");
            mPullRefreshListener.onLoadMore();
        }
    }

    private int dp2px(float dp) {
        // Converts dp to pixels with the display density and truncates.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface PullRefreshListener {
        /** 下拉刷新 */
        void onRefresh();

        /** 加载更多 */
        void onLoadMore();
    }
}
