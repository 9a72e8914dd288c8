/*
 * Shows a paged, pull-to-refresh list of search results for a keyword, narrowed by a content type
 * given at creation. A first-page load runs from loadDataOnce(), or from onVisible() after
 * doSearch() has stored a new keyword. getData() asks Api.searchStreamProduct for one page, and
 * its callbacks fill or extend the adapter and keep the page counter in step. Row buttons share,
 * favor, follow, open the author's space or open an action sheet. A row tap opens the item and
 * remembers its position, so a later paid PayStatusEvent with that index marks the item as paid.
 */
package com.seldeno.baseapplib.module.content.products.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.adapter.ContentAllAdapter;
import com.seldeno.baseapplib.module.content.richeditor.RichVideoEditorAct;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.roles.CertificationApplyAct;
import com.seldeno.baseapplib.module.usercenter.roles.CertificationApplyTipAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchProductListFrag extends BaseFragment {
    /**
     * Chooses the object-type filter sent with every search; see getFavoredObj().
     */
    private int mType = 0;
    /**
     * 1-based page of the latest request: reset to 1 on refresh, raised before each load-more, and
     * lowered again when that page fails or comes back empty, so the next pull-up asks for the
     * same number.
     */
    private int mLoadPageNum = 1;
    private String mKeyword = "";
    // Set by doSearch(); the search runs the next time the fragment becomes visible
    private boolean mShouldSearch = true;

    /**
     * Both values travel in the arguments bundle under "type" and "keyword" and are read back in
     * handleArgs().
     */
    public static SearchProductListFrag newInstance(int type, String keyword) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("keyword", keyword);
        SearchProductListFrag fragment = new SearchProductListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true asks BaseFragment to bind this fragment to the event bus, which
        // onItemPayStatusChange() relies on.
        return true;
    }

    @Override
    protected void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        // The bundle keyword is used only while mKeyword is still empty, so a keyword already set
        // through doSearch() is not replaced by the original argument.
        mType = bundle.getInt("type", 0);
        if (TextUtils.isEmpty(mKeyword)) {
            mKeyword = bundle.getString("keyword");
        }
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_frag_full_product_list;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        // Both views must be found before initRefresh() and initRecycleView() run, since those use
        // mRefreshLayout.
        mRefreshLayout = findById(R.id.recycleView);
        mLoadFrameLayout = findById(R.id.load_layout);
        mLoadFrameLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean showLoading) {
                // Retry reloads the first page for the current keyword.
                getData(true, SearchProductListFrag.this.mKeyword);
            }
        });
        initRefresh();
        initRecycleView(mRefreshLayout.getRefreshableView());
    }

    private void initRefresh() {
        // BOTH lets a pull-down reload page 1 and a pull-up fetch the next page.
        mRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(true, SearchProductListFrag.this.mKeyword);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(false, SearchProductListFrag.this.mKeyword);
            }
        });
    }


    protected void initRecycleView(RecyclerView recycleView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recycleView.setLayoutManager(layoutManager);
        mContentAdapter = new ContentAllAdapter();
        recycleView.setAdapter(mContentAdapter);
        recycleView.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemChildClick(baseQuickAdapter, view, position);
                // BaseQuickAdapter returns null for a position outside its data, so a stale
                // position does nothing.
                final StreamProduct streamProduct = mContentAdapter.getItem(position);
                if (streamProduct != null) {
                    if (view.getId() == R.id.tv_share) {
                        ShareConfigHelper.shareNetMixInfo(mActivity, mRefreshLayout, streamProduct);
                    } else if (view.getId() == R.id.tv_favor) {
                        doFavor(position, streamProduct);
                    } else if (view.getId() == R.id.ivAvatar) {
                        if (streamProduct.getItem() != null) {
                            startActivity(OtherSpaceInfoAct.newIntent(mActivity, streamProduct.getItem().getUserId(),
                                    streamProduct.getItem().getUser().getProfile().getNickname(),
                                    streamProduct.getItem().getUser().getCustomerServiceId()));
                        }
                    } else if (view.getId() == R.id.tv_report) {
                        // The report button opens the action sheet with the row's object type, the
                        // row, its position and its detail item.
                        showMoreChoice(streamProduct.getObjectType(), streamProduct, position, streamProduct.getItem());
                    } else if (view.getId() == R.id.tv_follow_user) {
                        if (streamProduct.getItem() != null) {
                            followUser(position, streamProduct.getItem().getUser());
                        }
                    }
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                StreamProduct streamProduct = mContentAdapter.getItem(position);
                // The assignment records the tapped row so a later pay event can be matched
                // against it.
                ListPageJumpHelper.jump(mActivity, streamProduct, mClickedPosition = position);
            }
        });
    }

    private void followUser(final int position, User user) {
        if (user != null) {
            // Follows when the user is not followed and unfollows otherwise; the callback sets the
            // flag to 1 or 0 by which call succeeded and redraws the row in every case, so a
            // failed toggle just repaints the old state.
            UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean followSuccess, boolean unFollowSuccess, String errorMsg) {
                    if (followSuccess) {
                        user.setIsFollow(1);
                    } else if (unFollowSuccess) {
                        user.setIsFollow(0);
                    }
                    mContentAdapter.notifyItemChanged(position);
                }
            });
        }
    }


    private void showMoreChoice(final String objectType, final StreamProduct streamProduct, int index, final MixItemDetail itemDetail) {
        // Only the first, sixth, seventh and eighth entries have listeners; the four entries
        // between them are appended with false and no listener.
        new ActionSheet.Builder(mActivity)
                .appendMenuItem("消费赚", "xianfei", true, new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                        // Behaves like a row tap, including recording the position for the pay
                        // event.
                        ListPageJumpHelper.jump(mActivity, streamProduct, mClickedPosition = index);
                    }
                })
                .appendMenuItem("销售赚", "xiaoshou", false, null)
                .appendMenuItem("预订赚", "yuding", false, null)
                .appendMenuItem("代理赚", "daili", false, null)
                .appendMenuItem("推荐赚", "tuijian", false, null)
                .appendMenuItem("学习赚", "xuexi", true, new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem item) {
                        // Editors go straight to the video editor; others go to the application
                        // form when UtilApp.mEditorApplyStatus is 0, and to the tip page for any
                        // other value.
                        if (UserConfig.getUserInfo().isEditor()) {
                            startActivity(RichVideoEditorAct.newIntent(mActivity, null));
                        } else if (UtilApp.mEditorApplyStatus == 0) {
                            startActivity(CertificationApplyAct.newIntent(mActivity, true, "申请学习号"));
                        } else {
                            startActivity(CertificationApplyTipAct.newIntent(mActivity,"申请学习号"));
                        }
                    }
                })
                .appendMenuItem("分享赚", "fenxiang", true, new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                        ShareConfigHelper.shareNetMixInfo(mActivity, mRefreshLayout, streamProduct);
                    }
                })
                .appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                        // The report page is opened only when the detail item exists; its URL is
                        // built from the author id, the object type and the item uuid.
                        if (itemDetail != null) {
                            startActivity(WebViewActivity.newIntent(mActivity, "举报",
                                    Api.getReportDetailH5Url(itemDetail.getUserId(),objectType,itemDetail.getUuid())));
                        }
                    }
                })
                .show();
    }

    private void doFavor(final int position, final StreamProduct item) {
        if (item.getItem() != null) {
            // The new state is the inverse of the current one, but the model is only updated on
            // success, so a failed request leaves the row unchanged and shows a toast.
            final boolean isDoFavor = !item.getItem().isFavorited();
            Api.favorOrUnFavor("favor", isDoFavor, item.getObjectType(), item.getItem().getUuid(), new BaseCallback<Object>() {
                @Override
                public void onSuccess(Object jsonObject) {
                    item.getItem().setFavorited(isDoFavor);
                    mContentAdapter.notifyItemChanged(position);
                }

                @Override
                public void onError(int code, String errorMessage) {
                    SearchProductListFrag.this.showMsg("操作失败");
                }
            });
        }
    }

    /**
     * Declared here but assigned in initViewAndEvents() and initRecycleView(); they stay null
     * until those run.
     */
    private LoadFrameLayout mLoadFrameLayout;
    private PullToRefreshRecyclerView mRefreshLayout;
    private ContentAllAdapter mContentAdapter;

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        // Loads the first page and clears mShouldSearch, so onVisible() does not repeat the load
        // until doSearch() sets the flag again.
        getData(true, mKeyword);
        mShouldSearch = false;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Loads only after doSearch(); for example, doSearch("tea") while the fragment is hidden
        // makes its next onVisible() fetch page 1 for "tea".
        if (mShouldSearch) {
            getData(true, mKeyword);
            mShouldSearch = false;
        }
    }

    public void getData(boolean isRefresh, String keyword) {
        // Before the views exist the call does nothing; the request is dropped, not queued.
        if (mLoadFrameLayout != null) {
            if (isRefresh) {
                // Load-more skips the loading view so the current list stays on screen during the
                // request.
                mLoadFrameLayout.showLoadingView();
            }
            searchList(isRefresh, keyword);
        }
    }

    private void searchList(final boolean isRefresh, String keyword) {
        // Sends the fixed action "search", the keyword, the type filter and the page number as a
        // string, with 20 items per page.
        Api.searchStreamProduct(
                "search",
                keyword,
                getFavoredObj(),
                getPageNum(isRefresh),
                20, 0, 0,
                new BaseCallback<StreamProductList>() {
                    @Override
                    public void onSuccess(StreamProductList streamProductList) {
                        onGetDataSuccess(isRefresh, streamProductList);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        onGetDataError(isRefresh, code, msg);
                    }
                }
        );
    }

    /**
     * Has a side effect on mLoadPageNum: after pages 1 and 2, a pull-up asks for 3, and if page 3
     * is empty or fails the result handlers bring it back to 2.
     */
    private String getPageNum(boolean refresh) {
        if (refresh) {
            mLoadPageNum = 1;
        } else {
            mLoadPageNum++;
        }
        return String.valueOf(mLoadPageNum);
    }

    /**
     * Maps 1, 2 and 3 to the listed type names; any other value, including the default 0, sends an
     * empty string.
     */
    private String getFavoredObj() {
        String str = "";
        switch (mType) {
            case 1:
                str = "Stream";
                break;
            case 2:
                str = "Product";
                break;
            case 3:
                str = "MultipleContent";
        }
        return str;
    }

    private void onGetDataSuccess(boolean isRefresh, StreamProductList streamProductList) {

        // Creates and attaches an adapter if one is somehow missing, so the result still has
        // somewhere to go.
        if (mContentAdapter == null) {
            mContentAdapter = new ContentAllAdapter();
            mRefreshLayout.getRefreshableView().setAdapter(mContentAdapter);
        }
        if (streamProductList != null && !CommonOtherUtils.isEmpty(streamProductList.getList())) {
            // A refresh replaces the whole list; a load-more appends the new page below the
            // existing rows.
            if (isRefresh) {
                mContentAdapter.setNewData(streamProductList.getList());
            } else {
                mContentAdapter.addData(streamProductList.getList());
            }
            mLoadFrameLayout.showContentView();
        } else {
            // An empty first page shows the empty view; an empty later page keeps the content,
            // shows a toast and undoes the page increment.
            if (isRefresh) {
                mLoadFrameLayout.showEmptyView();
            } else {
                showMsg("没有更多数据了");
                mLoadFrameLayout.showContentView();
                mLoadPageNum--;
            }
        }
        // Ends the pull indicator in every branch, or the refresh spinner would keep showing.
        mRefreshLayout.onRefreshComplete();
    }

    private void onGetDataError(boolean isRefresh, int code, String msg) {
        // A failed refresh shows the error view, whose retry calls getData(true); a failed
        // load-more keeps the list, shows a toast and undoes the page increment.
        if (isRefresh) {
            mLoadFrameLayout.showErrorView();
        } else {
            showMsg("加载更多失败，请稍后重试");
            mLoadPageNum--;
            mLoadFrameLayout.showContentView();
        }
        mRefreshLayout.onRefreshComplete();
    }


    /**
     * Only stores the keyword and raises the flag; the request itself waits for the next
     * onVisible().
     */
    public void doSearch(String keyword) {
        mKeyword = keyword;
        mShouldSearch = true;
    }

    /**
     * -1 means no row has been tapped yet, which makes onItemPayStatusChange() ignore every event.
     */
    private int mClickedPosition = -1;

    /**
     * Runs on the main thread and acts only on paid events whose index equals the last tapped row,
     * setting that item's paid flag in the adapter's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        if (event != null) {
            if (!event.isPaid()) return;
            if (mClickedPosition < 0) return;
            if (mContentAdapter == null) return;
            if (mClickedPosition == event.getIndex()) {
                StreamProduct streamProduct = mContentAdapter.getItem(mClickedPosition);
                if (streamProduct != null) {
                    if (streamProduct.getItem() != null) {
                        streamProduct.getItem().setPaid(true);
                    }
                }
            }
        }
    }
}
