/*
 * Base fragment for the same paged list as the pull-to-refresh variant, built on
 * SmartRefreshLayout, with a title bar and a LoadFrameLayout for the loading, empty and error
 * states. A refresh (first load, pull-down or retry) resets to the start page and calls
 * getData(true); a load-more advances the page and calls getData(false). The subclass reports the
 * outcome through loadComplete, which finishes whichever gesture mIsRefresh says is running and
 * chooses the state view. Pull-down and pull-up are switched on from the int mode returned by
 * getRefreshMode.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 封装了SmartRefresh框架的简单基类
 */

public abstract class BaseSmartRefreshFrag extends BaseFragment implements LoadFrameLayout.OnRetryClickListener, OnRefreshLoadMoreListener {


    /**
     * NONE shares 0 with ERROR, REFRESH shares 1 with SUCCESS, and LOAD_MORE shares 2 with EMPTY;
     * the modes are read only by initPullRefresh and the result codes only by loadComplete.
     */
    protected static final int NONE = 0;
    protected static final int ERROR = 0;
    protected static final int SUCCESS = 1;
    protected static final int EMPTY = 2;
    protected static final int REFRESH = 1;
    protected static final int LOAD_MORE = 2;
    protected static final int REFRESH_LOAD_MORE = 3;


    protected SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecycleView;
    private LoadFrameLayout mLoadLayout;
    private TitleBar mTitleBar;
    private LinearLayout mRootLayout;
    /**
     * mStartPageNum is where a refresh restarts and mLoadPageNum is the page the current request
     * should fetch; initViewAndEvents overwrites both from getStartPage.
     */
    private int mStartPageNum = 1;
    private int mLoadPageNum = mStartPageNum;
    /**
     * True when the last request was a refresh; loadComplete uses it to choose between
     * finishRefresh and finishLoadMore and to decide whether empty or error take the whole screen.
     */
    protected boolean mIsRefresh = true;
    private View mBottomView;
    private RefreshHeader mClassicsHeader;

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_smart_refresh_fragment;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mRootLayout = (LinearLayout) findById(R.id.ll_root);
        mTitleBar = (TitleBar) findById(R.id.title_bar);
        mLoadLayout = (LoadFrameLayout) findById(R.id.load_layout);
        mSmartRefreshLayout = (SmartRefreshLayout) findById(R.id.smart_refresh);
        mRecycleView = (RecyclerView) findById(R.id.recycle_list);
        mBottomView = findById(R.id.view_bottom);
        initTitleBar(mTitleBar);
        initPullRefresh();
        initRecycleView(mRecycleView);
        // This runs after initRecycleView, so while the subclass sets up its list the page fields
        // still hold their initial value of 1.
        initDefatultLoadNum(getStartPage());
        mLoadLayout.setRetryClickListener(this);
    }

    protected int getStartPage() {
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

    protected void setTitleText(String title) {
        if(mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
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

    /**
     * 显示底部间隔view
     *
     * @param height view的高度
     */
    protected void showBottomView(int height) {
        if(mBottomView != null) {
            ViewGroup.LayoutParams layoutParams = mBottomView.getLayoutParams();
            layoutParams.height = height;
            // The changed params are set back on the view so the new height is laid out.
            mBottomView.setLayoutParams(layoutParams);
            mBottomView.setVisibility(View.VISIBLE);
        }
    }


    protected void showBottomView() {
        if(mBottomView != null) {
            mBottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        // true shows the loading view for the first load; a pull-down passes false because the
        // header already shows progress.
        refreshData(true);
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initPullRefresh() {

        // Kept in a field so setHeaderBgColor can recolor it later; subclasses can supply their
        // own header through getRefreshHeader, while the footer is always a ClassicsFooter.
        mClassicsHeader = getRefreshHeader();
        mSmartRefreshLayout.setRefreshHeader(mClassicsHeader);
        mSmartRefreshLayout.setRefreshFooter( new ClassicsFooter(mActivity));
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);
        mSmartRefreshLayout.setEnableFooterTranslationContent(true);

        // NONE disables both gestures, REFRESH allows only pull-down and LOAD_MORE only pull-up;
        // REFRESH_LOAD_MORE and any other value enable both.
        int refreshMode = getRefreshMode();
        if(refreshMode == NONE) {
            mSmartRefreshLayout.setEnableRefresh(false);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else if (refreshMode == REFRESH) {
            mSmartRefreshLayout.setEnableRefresh(true);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else if (refreshMode == LOAD_MORE) {
            mSmartRefreshLayout.setEnableRefresh(false);
            mSmartRefreshLayout.setEnableLoadMore(true);
        } else {
            //默认刷新和加载更多均可用
            mSmartRefreshLayout.setEnableRefresh(true);
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
    }

    protected RefreshHeader getRefreshHeader() {
        return new ClassicsHeader(mActivity);
    }

    /**
     * 刷新的模式
     *
     * @return NONE、REFRESH、LOAD_MORE 或 REFRESH_LOAD_MORE
     */
    protected abstract int getRefreshMode();

    public RecyclerView getRecycleView() {
        return mRecycleView;
    }

    protected abstract void initRecycleView(RecyclerView recycleView);

    protected abstract void getData(boolean isCleanAll);

    public void setHeaderBgColor(int colorId) {
        // Has an effect only when the header is a ClassicsHeader, as the default from
        // getRefreshHeader is; any other header is left as it is.
        if(mClassicsHeader!= null && mClassicsHeader instanceof ClassicsHeader) {
            ((ClassicsHeader) mClassicsHeader).setPrimaryColorId(colorId);
        }
    }

    /**
     * 设置上拉加载更多
     *
     * @param enable 是否开启上拉加载更多
     */
    protected void setLoadMoreEnable(boolean enable) {
        // With the null check, a call made before initViewAndEvents has no effect instead of
        // failing; the same holds for the setters below.
        if(mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableLoadMore(enable);
        }
    }

    /**
     * 加载完成后(点击加载更多、显示加载更多、满载释放) 是否滚动内容
     *
     * @param enabled 是否滚动内容
     */
    protected void setEnableScrollContentWhenLoaded(boolean enabled) {
        if(mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableScrollContentWhenLoaded(enabled);
        }
    }

    /**
     * 刷新完成后是否滚动内容
     *
     * @param enabled 是否滚动内容
     */
    protected void setEnableScrollContentWhenRefreshed(boolean enabled) {
        if(mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableScrollContentWhenRefreshed(enabled);
        }
    }


    /**
     * 设置是否滑到底自动加载更多
     *
     * @param autoLoadMore true 自动加载更多，false 滑到底显示加载更多item，点击加载
     */
    protected void setAutoLoadMore(boolean autoLoadMore) {
        if(mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableAutoLoadMore(autoLoadMore);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // false keeps the list visible during a pull-down, since the header animation already
        // shows progress.
        refreshData(false);
    }

    private void refreshData( boolean isShowLoading) {
        // The page is reset before getData so the subclass request uses it; e.g. after pages 1 to
        // 3 have loaded, a refresh sets it back to 1.
        mLoadPageNum = mStartPageNum;
        if(isShowLoading) {
            showLoading();
        }
        mIsRefresh = true;
        getData(true);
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

        // The finish call has to match the gesture in progress, so it is chosen by mIsRefresh and
        // not by the result code.
        if(mIsRefresh){
            mSmartRefreshLayout.finishRefresh();
        } else {
            mSmartRefreshLayout.finishLoadMore();
        }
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
                // again: start 1, a pull-up makes it 2, ERROR brings it back to 1, and the next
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
        // Retry shows the loading view and restarts from the start page, whatever isError says.
        refreshData(true);
    }

    protected void autoRefresh() {
        if(mSmartRefreshLayout != null) {
            // Starts a refresh as if the user had pulled; the layout then calls onRefresh, which
            // reloads without the loading view.
            mSmartRefreshLayout.autoRefresh();
        }
    }

    protected void setRefreshRecycleBg(@ColorRes int bgColor) {
        // The refresh layout and the state layout get the same background, so switching between
        // content and the empty or error views keeps one color.
        mSmartRefreshLayout.setBackgroundResource(bgColor);

        if(mLoadLayout != null) {
            mLoadLayout.setBackgroundResource(bgColor);
        }
    }

}
