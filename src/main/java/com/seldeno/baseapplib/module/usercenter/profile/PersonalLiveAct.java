/*
 * Shows one user's live-stream history as a paged list with pull-to-refresh, and lets the user
 * open or delete entries. A caller builds the launch intent with newIntent, and handleArgs reads
 * the same extras back. initViewsAndEvents then binds the views, creates the presenter, wires the
 * list and the title bar, and requests page 1. The presenter answers through the success, error
 * and delete callbacks. mPageNo is shared state: each request path sets it before calling, and the
 * callbacks read it to choose between replacing and appending.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.PersonalLiveInfo;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.module.usercenter.helper.PlayerJumpHelper;
import com.seldeno.baseapplib.module.usercenter.profile.adapter.PersonalLiveAdapter;
import com.seldeno.baseapplib.module.usercenter.profile.contract.PersonalLiveContract;
import com.seldeno.baseapplib.module.usercenter.profile.presenter.PersonalLivePresenter;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;

/**
 * 个人主页 - 直播
 */
public class PersonalLiveAct extends BaseActivity implements PersonalLiveContract.View {
    private TitleBar mTitleBar;
    private String mNameStr;
    private String mUserId;

    /**
     * One-based page index. Pull-down and retry reset it to 1, pull-up increments it before
     * requesting, and a failed load decrements it.
     */
    private int mPageNo = 1;
    private static final int PAGE_SIZE = 10;
    private PersonalLivePresenter mPresenter;

    private PullToRefreshRecyclerView mRecyclePullRefresh;
    private RecyclerView mRecyclerView;
    private LoadFrameLayout mLoadFrameLayout;
    private PersonalLiveAdapter mAdapter;
    private boolean mIsMyself;

    /**
     * The extra keys here must match the ones read in handleArgs.
     */
    public static Intent newIntent(Context context, String name, String userId, boolean isMyself) {
        Intent intent = new Intent(context, PersonalLiveAct.class);
        intent.putExtra("name", name);
        intent.putExtra("userId", userId);
        intent.putExtra("isMyself", isMyself);
        return intent;
    }


    @Override
    protected void handleArgs(Intent intent) {
        mNameStr = intent.getStringExtra("name");
        mUserId = intent.getStringExtra("userId");
        // When the extra is absent this defaults to true, so the list is treated as the viewer's
        // own.
        mIsMyself = intent.getBooleanExtra("isMyself", true);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_personal_live;
    }

    @Override
    protected void initViewsAndEvents() {
        findById();
        // The presenter takes mLoadFrameLayout, so findById must run first. It must also exist
        // before initView, because the adapter and the retry and refresh listeners use mPresenter.
        mPresenter = new PersonalLivePresenter(this, mLoadFrameLayout);
        initView();
        initData();

        mPresenter.personalLive(mPageNo, PAGE_SIZE, mUserId);
    }

    private void findById() {
        mTitleBar = (TitleBar) findById(R.id.titleBar);
        mRecyclePullRefresh = (PullToRefreshRecyclerView) findById(R.id.pullToRefresh);
        mLoadFrameLayout = (LoadFrameLayout) findById(R.id.loadFrameLayout);
    }

    private void initData() {
        // The build-wide flag picks a white title bar with dark text and a dark back icon;
        // otherwise only the default back icon is set.
        if (BaseAppCons.IS_SHUANGCHUANG) {
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
            mTitleBar.setTitleColor(Color.parseColor("#333333"));
            mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
        } else {
            mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        }

        // The title is the string resource formatted with the name passed in the intent.
        mTitleBar.setTitle(String.format(getString(R.string.text_anchor_ename), mNameStr));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initRecycler();

        mLoadFrameLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean showLoading) {
                // Retry restarts at page 1, so refreshUI replaces the list instead of appending to
                // it.
                mPageNo = 1;
                mPresenter.personalLive(mPageNo, PAGE_SIZE, mUserId);
            }
        });
    }

    /**
     * 初始化刷新组件
     */
    private void initRecycler() {
        mRecyclerView = mRecyclePullRefresh.getRefreshableView();
        // BOTH enables pulling down to reload and pulling up to load the next page.
        mRecyclePullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mRecyclePullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Shows the loading view before reloading; personalLiveSuc or personalLiveError
                // replaces it afterwards.
                mLoadFrameLayout.showLoadingView();
                mPageNo = 1;
                mPresenter.personalLive(mPageNo, PAGE_SIZE, mUserId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Incremented before the request. If it fails, personalLiveError rolls it back;
                // for example, on page 2 a pull-up asks for page 3, and a failure returns mPageNo
                // to 2.
                mPageNo++;
                mPresenter.personalLive(mPageNo, PAGE_SIZE,mUserId);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // The adapter receives the presenter and the own-list flag.
        mAdapter = new PersonalLiveAdapter(mPresenter, mIsMyself);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StreamInfo playInfo = mAdapter.getItem(position);
                // Sets the flag on the adapter's own item before handing it to the player helper
                // together with its share URL.
                playInfo.isMyself = mIsMyself;
                PlayerJumpHelper.jump2Player(PersonalLiveAct.this, playInfo, PlayerJumpHelper.getShareUrl(playInfo));
            }
        });
    }

    @Override
    public void personalLiveSuc(PersonalLiveInfo liveHistoryInfo) {
        // Stops the refresh indicator on success; the error path does the same.
        mRecyclePullRefresh.onRefreshComplete();
        refreshUI(liveHistoryInfo);
    }

    @Override
    public void personalLiveError(int code, String msg) {
        mRecyclePullRefresh.onRefreshComplete();
        // A first-page failure takes mPageNo from 1 to 0, which shows the error view. A later-page
        // failure only steps back one page and shows the toast.
        mPageNo--;
        if (mPageNo < 1) {
            mLoadFrameLayout.showErrorView();
        }
        ToastUtil.showShort(msg);
    }

    @Override
    public void deletePersonalLiveSuc(int position) {
        // Removes the item at the position the presenter reports and redraws the whole list. If
        // that was the last item, the empty view is shown.
        mAdapter.getData().remove(position);
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getData().size() == 0) {
            mLoadFrameLayout.showEmptyView();
        } else {
            mLoadFrameLayout.showContentView();
        }
        showMsg(getString(R.string.base_delete_personal_live_success));
    }

    @Override
    public void deletePersonalLiveError(int code, String msg) {
        // A failed delete only restores the content view and shows the message; the list is left
        // unchanged.
        mLoadFrameLayout.showContentView();
        ToastUtil.showShort(msg);
    }

    private void refreshUI(PersonalLiveInfo liveHistoryInfo) {
        // Page 1 replaces the adapter data and later pages append to it, which is why every
        // request path sets mPageNo first.
        if (mPageNo == 1) {
            mAdapter.setNewData(liveHistoryInfo.list);
        } else {
            mAdapter.addData(liveHistoryInfo.list);
        }
        if(mAdapter.getData().size() == 0) {
            mLoadFrameLayout.showEmptyView();
        } else {
            mLoadFrameLayout.showContentView();
        }

        // An empty result on a later page means the end of the list was reached, so only a notice
        // is shown.
        if(CommonOtherUtils.isEmpty(liveHistoryInfo.list) && mPageNo > 1) {
            showMsg("没有更多数据了");
        }
    }
}
