/*
 * Product search screen: a keyword from the keyboard's search action or the search button goes
 * through doSearch, which checks it, stores it in mKeyWord and calls searchList. searchList asks
 * Api for one page and passes the answer to onGetDataSuccess or onGetDataError, which fill the
 * adapter, switch the load layout and enable or disable pull-up paging. Pull-down, pull-up and the
 * error retry all reuse mKeyWord, and the page counter mPageNum is moved forward before each
 * request and moved back when a load-more gets nothing. Row buttons share, favor, report, open the
 * publisher's profile or follow them. A paid PayStatusEvent marks the last tapped row, remembered
 * in mClickedPosition, as paid.
 */
package com.seldeno.live.module.other;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.products.adapter.SearchStreamProductAdapter;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;
import com.seldeno.zhiboapplib.module.users.UserListAct;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 产品的搜索页
 */
public class SearchProductAct extends BaseActivity implements View.OnClickListener {


    //===========================控件========================================
    private SearchClearEditText mSearchEditText;
    private TextView mTvSearch;
    private ImageView mIvBack;
    //搜索产品结果集
    private PullToRefreshRecyclerView mRecyclePullSearch;
    /**
     * Inner RecyclerView taken from the pull-to-refresh wrapper in initSearchResult; the layout
     * manager, adapter and touch listener are attached to it, not to the wrapper.
     */
    private RecyclerView mRecyclerSearchResult;
    private LoadFrameLayout mLoadLayout;
    private SearchStreamProductAdapter mProductAdapter;

    //===========================控件========================================

    private int mPageNum = 1;
    /**
     * Last keyword that doSearch accepted; retry and pull gestures reuse it rather than the
     * current text in the edit box.
     */
    private String mKeyWord;

    //===========================分享========================================
    private String mShareTitle, mShareUrl, mShareErrorMsg, mShareContent;
    private String mProductId, mRecommendId;
    //===========================分享========================================

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchProductAct.class);
    }

    /**
     * Row opened by the last item tap, or -1 if none yet; onItemPayStatusChange uses it to find
     * the row to mark as paid.
     */
    private int mClickedPosition = -1;

    @Override
    protected int getLayoutResID() {
        return R.layout.act_product_search;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mSearchEditText = (SearchClearEditText) findViewById(R.id.search_edit_text);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRecyclePullSearch = (PullToRefreshRecyclerView) findViewById(R.id.recyclePullSearch);
        mLoadLayout = (LoadFrameLayout) findViewById(R.id.load_layout);

        initSearchEdit();
        initSearchResult();

        setOnViewClickListener(this, mTvSearch, mIvBack);
        // Starts in pull-down-only mode so a pull-up cannot ask for page 2 before any first page
        // exists.
        canLoadMore(false);

        // The empty view stays until the first search, so no list is shown before a keyword is
        // entered.
        mLoadLayout.showEmptyView();
        mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                // If no search has run yet, mKeyWord is null and doSearch only shows the
                // empty-keyword message.
                doSearch(true, mKeyWord);
            }
        });
    }

    //===========================搜索框设置========================================
    private void initSearchEdit() {
        mSearchEditText.setClearVisible(true);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any other action leaves it to the editor's default handling.
                boolean handle = false;
                //点击确定 开始搜索内容
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.hide(SearchProductAct.this);
                    // The text is trimmed, so input made only of spaces counts as empty and is
                    // rejected in doSearch.
                    doSearch(true, mSearchEditText.getText().toString().trim());
                    handle = true;
                }
                return handle;
            }
        });
    }

    //===========================搜索结果设置========================================
    private void initSearchResult() {
        mRecyclerSearchResult = mRecyclePullSearch.getRefreshableView();
        // Pull-up is added later by canLoadMore once a full page has arrived.
        mRecyclePullSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRecyclePullSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                InputMethodUtils.hide(SearchProductAct.this);
                // A refresh resets the page counter to 1 through getPageNum.
                doSearch(true, mKeyWord);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                doSearch(false, mKeyWord);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerSearchResult.setLayoutManager(layoutManager);
        mProductAdapter = new SearchStreamProductAdapter();
        mRecyclerSearchResult.setAdapter(mProductAdapter);

        mRecyclerSearchResult.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                //这个列表里面的内容都是产品
                StreamProduct data = mProductAdapter.getItem(position);
                if (data != null) {
                    if (view.getId() == R.id.tv_share) {
                        //分享
                        ShareConfigHelper.shareNetMixInfo(SearchProductAct.this, mRecyclePullSearch, data);
                    } else if (view.getId() == R.id.tv_favor) {
                        doFavor(position, data);
                    } else if (view.getId() == R.id.ivAvatar) {
                        if (data.getItem() != null) {
                            //发布者头像
                            startActivity(OtherSpaceInfoAct.newIntent(SearchProductAct.this, data.getItem().getUserId(),
                                    data.getItem().getUser().getProfile().getNickname(),
                                    data.getItem().getUser().getCustomerServiceId()));
                        }
                    } else if (view.getId() == R.id.tv_report) {
                        if (data.getItem() != null) {
                            showMoreChoice(data.getObjectType(), data.getItem());
                        }
                    } else if (view.getId() == R.id.tv_follow_user) {
                        // With no item a null user is passed, and followUser then does nothing.
                        followUser(position, data.getItem() != null ? data.getItem().getUser() : null);
                    }
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                //这个列表里面的内容都是产品
                ListPageJumpHelper.jump(SearchProductAct.this, mProductAdapter.getItem(position), mClickedPosition = position);
            }
        });

    }

    private void followUser(final int position, final User user) {
        if (user != null) {
            // Requests the opposite of the user's current follow state.
            UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean isFollow, boolean isUnFollow, String errorTip) {
                    // Only the reported outcome changes the local flag; if neither flag is set the
                    // flag is unchanged, but the row is still redrawn.
                    if(isFollow){
                        user.setIsFollow(1);
                    }else if(isUnFollow){
                        user.setIsFollow(0);
                    }
                    mProductAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    private void showMoreChoice(final String objectType, final MixItemDetail itemDetail) {
        // One-item action sheet; choosing it opens a web page whose report URL is built from the
        // publisher id, the object type and the item uuid.
        new ActionSheet.Builder(SearchProductAct.this).
                appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                        startActivity(WebViewActivity.newIntent(SearchProductAct.this, "举报",
                                Api.getReportDetailH5Url(itemDetail.getUserId(), objectType, itemDetail.getUuid())));
                    }
                }).show();
    }


    /**
     * 赞
     */
    private void doFavor(final int position, final StreamProduct item) {
        if (item.getItem() == null) {
            return;
        }
        // The target state is taken before the request, so on success the model is set to exactly
        // what was asked: a favorited item sends an unfavor request and becomes false.
        final boolean isFavor = !item.getItem().isFavorited();
        Api.favorOrUnFavor("favor", !item.getItem().isFavorited(),
                item.getObjectType(),
                item.getItem().getUuid(), new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object jsonObject) {
                        item.getItem().setFavorited(isFavor);
                        // The row is redrawn at the position captured at click time, and only
                        // after the server call succeeds.
                        mProductAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(int i, String s) {
                        showMsg("操作失败");
                    }
                });

    }

    //===========================搜索结果设置========================================
    //        开始产品数据的请求
    private void doSearch(boolean refresh, String keyWord) {
        // An empty keyword is rejected before mKeyWord is overwritten, so the previous keyword
        // stays in use.
        if (TextUtils.isEmpty(keyWord)) {
            showMsg(getString(R.string.base_search_keyword_empty));
            return;
        }
        mKeyWord = keyWord;
        // Load-more keeps the current list on screen; only a refresh shows the loading view.
        if (refresh) {
            mLoadLayout.showLoadingView();
        }
        InputMethodUtils.hide(this);

        searchList(refresh, mKeyWord);
    }

    private void searchList(final boolean refresh, final String keyWord) {
        // Requests PAGE_SIZE items per page. getPageNum changes mPageNum, so it must run exactly once per
        // request.
        Api.searchStreamProduct("search", keyWord, "Product", getPageNum(refresh), BaseAppCons.PAGE_SIZE, 0, 0, new
                BaseCallback<StreamProductList>() {
                    @Override
                    public void onSuccess(StreamProductList productList) {
                        onGetDataSuccess(refresh, productList);
                    }

                    @Override
                    public void onError(int i, String s) {
                        onGetDataError(refresh, i, s);
                    }
                });
    }


    private void onGetDataSuccess(boolean refresh, StreamProductList productList) {
        // An empty or null answer on a refresh shows the empty view; on load-more the page counter
        // is moved back so the next pull-up asks for the same page again, e.g. page 2 comes back
        // empty, mPageNum returns to 1, and the next pull-up requests 2 again.
        if (productList == null || CommonOtherUtils.isEmpty(productList.getList())) {
            if (refresh) {
                mLoadLayout.showEmptyView();
            } else {
                showMsg("没有更多数据了");
                mLoadLayout.showContentView();
                mPageNum--;
            }
            //判断是否是第一次  第一次showEmpty
        } else {
            if (refresh) {
                // A refresh replaces the whole list; a load-more appends the new page.
                mProductAdapter.setNewData(productList.getList());
            } else {
                mProductAdapter.addData(productList.getList());
            }
            mLoadLayout.showContentView();
            // Pull-up is switched on only after a full page of 20.
            canLoadMore(productList.getList().size() >= 20);
        }
        // Ends the spinner in every success branch, empty or not.
        mRecyclePullSearch.onRefreshComplete();
    }

    private void onGetDataError(boolean refresh, int errorCode, String errorMsg) {
        if (refresh) {
            // The error view's retry calls doSearch(true, mKeyWord), repeating the first page.
            mLoadLayout.showErrorView();
        } else {
            showMsg("加载更多失败，请稍后重试");
            // Undoes the increment made by getPageNum so a failed page is asked for again on the
            // next pull-up.
            mPageNum--;
            mLoadLayout.showContentView();
        }
        mRecyclePullSearch.onRefreshComplete();
    }


    /**
     * After page 3 a refresh yields "1" and a load-more yields "4"; the API takes the page number
     * as a string.
     */
    private String getPageNum(boolean refresh) {
        if (refresh) {
            mPageNum = 1;
        } else {
            mPageNum++;
        }
        return String.valueOf(mPageNum);
    }

    private void canLoadMore(boolean canLoadMore) {
        // Finishes any running refresh before the mode is changed.
        mRecyclePullSearch.onRefreshComplete();
        if (canLoadMore) {
            mRecyclePullSearch.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mRecyclePullSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
    //===========================搜索结果设置========================================

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.iv_back) {
            InputMethodUtils.hide(this);
            finish();
        } else if (id == R.id.tv_search) {
            doSearch(true, mSearchEditText.getText().toString().trim());
        } else if (id == R.id.ll_stream_more) {
            // Opens the full list for the last searched keyword, not for the current text in the
            // edit box.
            startActivity(HotStreamSearchListAct.newIntent(this, 0, mKeyWord));
        } else if (id == R.id.ll_yunnv_more) {
            startActivity(UserListAct.newIntent(this, 0, mKeyWord));
        }
    }

    //更新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        // Events that are not paid leave the list unchanged.
        if (event == null || !event.isPaid()) {
            return;
        }
        if (mClickedPosition < 0) {
            return;
        }

        // The event's index must match the tapped row; only the model flag is set here and the row
        // is not redrawn, so the change shows when the row is next bound.
        if (mProductAdapter != null && mClickedPosition == event.getIndex()) {
            StreamProduct item = mProductAdapter.getItem(mClickedPosition);
            if (item != null && item.getItem() != null) {
                item.getItem().setPaid(true);
            }
        }
    }

}
