/*
 * Base fragment that shows a paged pull-to-refresh list under a title bar. The first load, a
 * pull-down and the retry button all reset to the start page and ask the subclass for a full
 * reload, while a pull-up moves on to the next page. The subclass fetches in getData, reads
 * getLoadPageNum, and reports back through loadComplete, which ends the pull animation and picks
 * the loading, empty, error or content view. mIsRefresh is set before each getData call and tells
 * loadComplete which kind of request just finished.
 */
package com.seldeno.baseapplib.common;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;

public abstract class BaseRecycleFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView>,
        LoadFrameLayout.OnRetryClickListener {


    /**
     * Result codes passed to loadComplete; EMPTY and ERROR are handled one way after a refresh and
     * another way after a load-more.
     */
    protected static final int ERROR = 0;
    protected static final int SUCCESS = 1;
    protected static final int EMPTY = 2;


    private PullToRefreshRecyclerView mPullToRefreshRecycle;
    private LoadFrameLayout mLoadLayout;
    private RecyclerView mRecycleView;
    private TitleBar mTitleBar;
    private LinearLayout mRootLayout;
    /**
     * mStartPageNum is where a refresh restarts and mLoadPageNum is the page the current request
     * should fetch; initViewAndEvents overwrites both from getStartPage.
     */
    private int mStartPageNum = 1;
    private int mLoadPageNum = mStartPageNum;
    protected boolean mIsRefresh = true;
    private View mDividerBottom;

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_common_resycle_fragment;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mRootLayout = (LinearLayout) findById(R.id.ll_root);
        mTitleBar = (TitleBar) findById(R.id.title_bar);
        mLoadLayout = (LoadFrameLayout) findById(R.id.load_layout);
        mPullToRefreshRecycle = (PullToRefreshRecyclerView) findById(R.id.pull_to_refresh_recycle);
        mDividerBottom = findById(R.id.bottomDivider);
        initTitleBar(mTitleBar);
        // initPullRefresh must run before initRecycleView, because it is what fills mRecycleView
        // from the pull-to-refresh widget; in the other order the subclass would receive null.
        initPullRefresh();
        initRecycleView(mRecycleView);
        initDefatultLoadNum(getStartPage());
        mLoadLayout.setRetryClickListener(this);
    }

    /**
     * Override for a different first page, e.g. 0 for zero-based paging; the value becomes both
     * the start page and the current page.
     */
    protected  int getStartPage() {
        return 1;
    }

    /**
     * 配置默认起始加载的页码
     *
     */
    private void initDefatultLoadNum(int loadPageNum) {
        mStartPageNum = loadPageNum;
        mLoadPageNum = loadPageNum;
    }

    protected void initTitleBar(TitleBar titleBar) {

    }

    protected void showTitleDivider() {
        View viewBelowTitle = findById(R.id.view_below_title);
        if(viewBelowTitle != null) {
            viewBelowTitle.setVisibility(View.VISIBLE);
        }
    }

    protected void showTitleDivider(int height) {
        View viewBelowTitle = findById(R.id.view_below_title);
        if(viewBelowTitle != null) {
            ViewGroup.LayoutParams layoutParams =viewBelowTitle.getLayoutParams();
            layoutParams.height = height;
            viewBelowTitle.setVisibility(View.VISIBLE);
        }
    }


    protected void setRootLayoutColor(@ColorInt int color) {
        // A color of 0 is ignored, so fully transparent black cannot be set through this method.
        if(color != 0) {
            mRootLayout.setBackgroundColor(color);
        }
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        // The first load takes the same path as a pull-down, so it shows the loading view and
        // requests the start page.
        refreshData();
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initPullRefresh() {
        mRecycleView = mPullToRefreshRecycle.getRefreshableView();
        // The subclass mode is applied once here; setLoadMoreEnable can later replace it with BOTH
        // or PULL_FROM_START.
        mPullToRefreshRecycle.setMode(getRefreshMode());
        mPullToRefreshRecycle.setOnRefreshListener(this);
    }

    public RecyclerView getRecycleView() {
        return mRecycleView;
    }


    /**
     * 设置上拉加载更多
     *
     * @param enable 是否开启上拉加载更多
     */
    protected void setLoadMoreEnable(boolean enable) {
        if (enable) {
            mPullToRefreshRecycle.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mPullToRefreshRecycle.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * 设置是否滑到底自动加载更多
     *
     * @param autoLoadMore true 自动加载更多，false 滑到底显示加载更多item，点击加载
     */
    protected void setAutoLoadMore(boolean autoLoadMore) {
        if (mPullToRefreshRecycle != null) {
            mPullToRefreshRecycle.setAutoLoadMore(autoLoadMore);
        }
    }

    protected void setBottomDivider(boolean show) {
        mDividerBottom.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新的模式
     *
     * @return PullToRefreshBase.Mode 刷新的模式
     */
    protected abstract PullToRefreshBase.Mode getRefreshMode();

    protected abstract void initRecycleView(RecyclerView recycleView);

    protected abstract void getData(boolean isCleanAll);

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
        refreshData();
    }

    private void refreshData() {
        // The page is reset before getData so the subclass request uses it; e.g. after pages 1 to
        // 3 have loaded, a refresh sets it back to 1.
        mLoadPageNum = mStartPageNum;
        showLoading();
        mIsRefresh = true;
        // getData must eventually be answered with loadComplete, since that is what stops the pull
        // indicator and leaves the loading view.
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
        loadMore();
    }

    private void loadMore() {
        // The page is advanced before the request; loadComplete rolls it back if this page comes
        // back empty or fails.
        mLoadPageNum++;
        mIsRefresh = false;
        getData(false);
    }

    /**
     * 请求数据错误
     */
    protected void showError() {
        mLoadLayout.showErrorView();
    }

    /**
     * 请求数据为空
     */
    protected void showEmpty(String hint) {
        mLoadLayout.showEmptyView(hint, 0);
    }

    /**
     * 显示Loading指标
     */
    protected void showLoading() {
        mLoadLayout.showLoadingView();
    }

    /**
     * 显示内容布局
     */
    protected void showContent() {
        mLoadLayout.showContentView();
    }

    protected void setEmptyView(View view) {
        mLoadLayout.setEmptyView(view);
    }

    protected void setErrorView(View view) {
        mLoadLayout.setErrorView(view);
    }

    /**
     * 数据请求完成关闭下拉刷新等等
     *
     * @param code 请求结果
     */
    protected void loadComplete(int code) {
        loadComplete(code, null);
    }

    /**
     * 数据请求完成关闭下拉刷新等等
     *
     * @param code 请求结果
     */
    protected void loadComplete(int code, String errorMsg) {
        // The pull indicator is stopped first, whatever the result.
        mPullToRefreshRecycle.onRefreshComplete();
        // Empty and error replace the list with a full-screen view only when they answer a
        // refresh; after a load-more the items already shown stay visible.
        if (code == EMPTY && mIsRefresh) {
            showEmpty(errorMsg);
        } else if (code == ERROR && mIsRefresh) {
            showError();
        } else {
            if (code == EMPTY || code == ERROR) {   //上拉加载更多错误
                if (code == EMPTY) {
                    showMsg("没有更多数据了");
                }
                // Undoes the increment from loadMore so the next pull-up asks for the same page
                // again: start 1, a pull-up makes it 2, EMPTY brings it back to 1, and the next
                // pull-up requests 2 again.
                mLoadPageNum--;
            }
            showContent();
        }
    }

    public int getLoadPageNum() {
        return mLoadPageNum;
    }

    @Override
    public void onRetry(boolean isError) {
        // Retry from the error or empty view always restarts from the start page, whatever isError
        // says.
        refreshData();
    }

    protected void triggerRefresh() {
        mPullToRefreshRecycle.refreshing();
    }

    protected void setRefreshRecycleBg(@ColorRes int bgColor) {
        mPullToRefreshRecycle.setBackgroundResource(bgColor);
    }
}
