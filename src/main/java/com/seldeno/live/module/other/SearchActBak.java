/*
 * Runs a keyword search screen that sends a live stream query and a user query for each search and
 * shows both results in one pull-to-refresh list. Every way of starting a search goes through
 * doSearch: the keyboard search action, the tv_cancel button, a tapped hot keyword, a pull gesture
 * or the retry button. Stream results fill the main two-column grid, with a header row showing
 * their total. User results fill a nested two-column grid inside the list footer. The fields
 * mKeyWord and mPageNum carry the query and page between calls, and canLoadMore turns pull-up
 * paging on or off after each stream response.
 */
package com.seldeno.live.module.other;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.beans.user.UserList;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.profile.adapter.UserGridAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.DividerGridItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.module.home.adapter.StreamRecycleAdapter;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.seldeno.zhiboapplib.module.users.UserListAct;

import java.util.List;

/**
 * Acts as the one click listener for the back icon, tv_cancel and both more rows, and onClick
 * picks the action by view id.
 */
public class SearchActBak extends BaseActivity implements View.OnClickListener {
    private SearchClearEditText mSearchEditText;
    private TextView mTvSearch;
    private ImageView mIvBack;
    /**
     * Last non-empty keyword given to doSearch; pull gestures, retry and the more rows reuse it,
     * so it stays null until the first real search.
     */
    private String mKeyWord;
    private StreamRecycleAdapter mSubFeedAdapter;

    //云女
    private UserGridAdapter mUserGridAdapter;
    /**
     * Pull-to-refresh wrapper; mRecyclerSearchResult below is the RecyclerView it wraps, taken
     * from getRefreshableView.
     */
    private PullToRefreshRecyclerView mRecyclePullSearch;
    private RecyclerView mRecyclerSearchResult;
    private LoadFrameLayout mLoadLayout;
    /**
     * One-based page index shared by both requests; a refresh resets it to 1, a pull-up adds one,
     * and an empty or failed stream response steps it back.
     */
    private int mPageNum = 1;
    /**
     * llStreamMore sits in the list header and llFooter wraps the whole user section in the
     * footer; each is hidden when its search returns nothing.
     */
    private LinearLayout llStreamMore, llYunnvMore, llFooter;
    private RecyclerView recycleYunNv;
    private View mDividerUserBottom, mDividerTop, dividerBottom, mDividerbottom;
    private TextView tvStreamCount, tvYunnvCount;

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchActBak.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.act_search;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views are bound before initSearchEdit and initSearchResult because both use them; the
        // screen then starts with pull-down only and the hot keyword empty view showing.
        super.initViewsAndEvents();
        mSearchEditText = (SearchClearEditText) findViewById(R.id.search_edit_text);
        mTvSearch = (TextView) findViewById(R.id.tv_cancel);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRecyclePullSearch = (PullToRefreshRecyclerView) findViewById(R.id.recyclePullSearch);
        mLoadLayout = (LoadFrameLayout) findViewById(R.id.load_layout);
        mDividerUserBottom = findViewById(R.id.divider_user_bottom);
        mDividerTop = findViewById(R.id.divider_top);
        mDividerbottom = findViewById(R.id.divider_bottom);
        initSearchEdit();
        initSearchResult();
        setOnViewClickListener(this, mTvSearch, mIvBack);
        canLoadMore(false);
        mLoadLayout.setEmptyView(getEmptyView());
        mLoadLayout.showEmptyView();
        mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                doSearch(true, mKeyWord);
            }
        });
    }

    private void initSearchEdit() {
        mSearchEditText.setClearVisible(true);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean ret = false;
                // Only the search action is consumed; returning false for other actions lets the
                // default editor handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.hide(SearchActBak.this);
                    doSearch(true, mSearchEditText.getText().toString().trim());
                    ret = true;
                }
                return ret;
            }
        });
    }

    private void initSearchResult() {
        mRecyclerSearchResult = mRecyclePullSearch.getRefreshableView();
        // Starts with pull-down only; canLoadMore adds pull-up later, when a stream page comes
        // back full.
        mRecyclePullSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRecyclePullSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                InputMethodUtils.hide(SearchActBak.this);
                doSearch(true, mKeyWord);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                doSearch(false, mKeyWord);
            }
        });
        // Two-column grid for streams; the header with the stream count and the footer with the
        // user grid are attached to the same adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerSearchResult.setLayoutManager(gridLayoutManager);
        mRecyclerSearchResult.setHasFixedSize(true);
        mSubFeedAdapter = new StreamRecycleAdapter();
        mRecyclerSearchResult.addItemDecoration(new DividerGridItemDecoration(this, R.color.util_lib_white, true));
        mSubFeedAdapter.addHeaderView(getHeaderView());
        mSubFeedAdapter.addFooterView(getFooterView());
        mRecyclerSearchResult.setAdapter(mSubFeedAdapter);
        mSubFeedAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StreamInfo streamInfo = mSubFeedAdapter.getItem(position);
                PlayerJumpHelper.jump2Player(SearchActBak.this, streamInfo, PlayerJumpHelper.getShareUrl(streamInfo));
            }
        });
    }

    private View getEmptyView() {
        View view = View.inflate(this, R.layout.layout_empty_search_keyword, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleKeyword);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Adapter starts with no data and is filled from the hot keywords cached in CacheData.
        final BaseQuickAdapter<String> adapter = new BaseQuickAdapter<String>(R.layout.item_hot_keyword_list, null) {
            @Override
            protected void convert(BaseRecycleVH helper, String item) {
                TextView keyword = helper.getView(R.id.tv_keyword);
                keyword.setText(item);
            }
        };
        recyclerView.setAdapter(adapter);

        List<String> keywords = CacheData.getSearchKeyword();
        adapter.addData(keywords);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InputMethodUtils.hide(SearchActBak.this);
                // Searches with the tapped keyword, then copies it into the edit box and puts the
                // cursor at its end so the box matches the query.
                doSearch(true, adapter.getItem(position));
                mSearchEditText.setText(adapter.getItem(position));
                mSearchEditText.setSelection(mSearchEditText.length());
            }
        });
        return view;
    }

    private View getHeaderView() {
        View view = View.inflate(this, R.layout.layout_action_more, null);
        llStreamMore = (LinearLayout) view.findViewById(R.id.ll_stream_more);
        tvStreamCount = (TextView) view.findViewById(R.id.tv_stream_count);
        llStreamMore.setOnClickListener(this);
        return view;
    }

    private View getFooterView() {
        View view = View.inflate(this, R.layout.layout_hot_live_footer, null);
        llFooter = (LinearLayout) view.findViewById(R.id.ll_footer);
        llYunnvMore = (LinearLayout) view.findViewById(R.id.ll_yunnv_more);
        tvYunnvCount = (TextView) view.findViewById(R.id.tv_yunnv_count);
        dividerBottom = view.findViewById(R.id.divider_bottom);
        recycleYunNv = (RecyclerView) view.findViewById(R.id.recycle_yunnv);
        // Clears any compound drawables on the user count label.
        tvYunnvCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        llYunnvMore.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recycleYunNv.setLayoutManager(gridLayoutManager);
        recycleYunNv.setHasFixedSize(true);
        mUserGridAdapter = new UserGridAdapter();
        recycleYunNv.addItemDecoration(new DividerGridItemDecoration(this, R.color.util_lib_white, false));
        recycleYunNv.setAdapter(mUserGridAdapter);
        mUserGridAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Range check before the item is read; the user's uuid, nickname and customer
                // service id are passed to the profile screen.
                if (position >= 0 && position <= mUserGridAdapter.getItemCount()) {
                    String userId = mUserGridAdapter.getItem(position).getUuid();
                    String userName = mUserGridAdapter.getItem(position).getProfile().getNickname();
                    String customerServiceId = mUserGridAdapter.getItem(position).getCustomerServiceId();
                    startActivity(OtherSpaceInfoAct.newIntent(SearchActBak.this, userId, userName,
                            customerServiceId));
                }
            }
        });
        return view;
    }

    /**
     * isRefresh true starts over at page 1 with both grids cleared; false fetches the next page
     * and appends to what is already shown.
     */
    private void doSearch(boolean isRefresh, String keyword) {
        // Null or empty keyword shows a message and ends any pending pull, while mKeyWord and
        // mPageNum stay as they were.
        if (TextUtils.isEmpty(keyword)) {
            showMsg(getString(R.string.base_search_keyword_empty));
            canLoadMore(false);
            return;
        }
        mKeyWord = keyword;
        // Example: on page 3 a refresh sets the page to 1 and empties both grids, while a pull-up
        // from page 1 asks for page 2.
        if (isRefresh) {
            mLoadLayout.showLoadingView();
            mSubFeedAdapter.clearData();
            mUserGridAdapter.clearData();
            mPageNum = 1;
        } else {
            mPageNum++;
        }
        //视频搜索
        AppApi.searchStream("search", mKeyWord, 0d, 0d, mPageNum, 6,
                new BaseCallback<StreamList>() {
                    @Override
                    public void onSuccess(StreamList streamList) {
                        if (streamList != null && !CommonOtherUtils.isEmpty(streamList.getList())) {
                            setViewVisible(true, llStreamMore);
                            mSubFeedAdapter.addData(streamList.getList());
                            tvStreamCount.setText("相关直播 ( " + streamList.getTotalCount() + " )");
                            mLoadLayout.showContentView();
                        } else {
                            // Undoes the increment so the next pull-up asks for the same page
                            // again; for example, a pull-up from 2 to 3 that comes back empty sets
                            // the page back to 2.
                            mPageNum--;
                            showMsg(getString(R.string.base_search_result_empty));
                            setViewVisible(false, llStreamMore);
                            // Empty view only if the user grid is also empty; the two callbacks
                            // arrive on their own, so whichever lands last decides what is shown.
                            if (CommonOtherUtils.isEmpty(mUserGridAdapter.getData())) {
                                mLoadLayout.showEmptyView();
                            } else {
                                mLoadLayout.showContentView();
                            }
                        }
                        // Pull-up is enabled only when this page holds exactly 20 streams; any
                        // other size, or no list, leaves pull-down only. The call also ends the
                        // refresh indicator.
                        canLoadMore(streamList != null && !CommonOtherUtils.isEmpty(streamList.getList()) && streamList.getList().size() == 20);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed stream request hides the header, shows the error view whose
                        // retry reruns the search, steps the page back and turns off pull-up.
                        setViewVisible(false, llStreamMore);
                        mLoadLayout.showErrorView();
                        LogUtil.e(code + "---" + msg);
                        showMsg(msg);
                        mPageNum--;
                        canLoadMore(false);
                    }
                });

        //云女搜索
        Api.searchUser("user_search", mKeyWord, 6, mPageNum, new BaseCallback<UserList>() {
            @Override
            public void onSuccess(UserList userList) {
                if (userList != null && !CommonOtherUtils.isEmpty(userList.getList())) {
                    // Footer with the user grid and its total is shown only when this page
                    // returned users.
                    setViewVisible(true, llFooter);
                    mUserGridAdapter.addData(userList.getList());
                    tvYunnvCount.setText("相关用户 ( " + userList.getTotalCount() + " )");
                    mLoadLayout.showContentView();
                } else {
                    setViewVisible(false, llFooter);
                    if (CommonOtherUtils.isEmpty(mSubFeedAdapter.getData())) {
                        mLoadLayout.showEmptyView();
                    } else {
                        mLoadLayout.showContentView();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A user error only logs and hides the footer; the load layout stays as the stream
                // callback left it.
                LogUtil.e(msg);
                setViewVisible(false, llFooter);
            }
        });
    }

    private void canLoadMore(boolean canLoadMore) {
        // Always ends the running refresh first; BOTH adds pull-up, which calls doSearch(false),
        // and PULL_FROM_START allows pull-down only.
        mRecyclePullSearch.onRefreshComplete();
        if (canLoadMore) {
            mRecyclePullSearch.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mRecyclePullSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Hides the keyboard before finishing so it does not stay open over the screen below.
            InputMethodUtils.hide(this);
            finish();
        } else if (id == R.id.tv_cancel) {
            // tv_cancel starts a fresh search from the trimmed edit box text, the same as the
            // keyboard search action.
            doSearch(true, mSearchEditText.getText().toString().trim());
        } else if (id == R.id.ll_stream_more) {
            // Both more rows pass 0 and mKeyWord, the last keyword searched, not whatever the edit
            // box holds now.
            startActivity(HotStreamSearchListAct.newIntent(this, 0, mKeyWord));
        } else if (id == R.id.ll_yunnv_more) {
            startActivity(UserListAct.newIntent(this, 0, mKeyWord));
        }
    }
}
