/*
 * Shows a paged, pull-to-refresh list of favorited items, filtered by a type taken from the
 * fragment arguments, and handles taps on each row. Loading starts in loadDataOnce, on a pull, or
 * on retry. getData shows the loading view for refreshes, getFavoredList requests 20 items after a
 * cursor taken from the last loaded row, and the success or error handler fills or appends the
 * adapter and sets the LoadFrameLayout state. Row taps share, toggle favorite, follow users, open
 * profiles or show an action sheet, updating the row model in place and redrawing that position.
 * mClickedPosition remembers the last opened row so a PayStatusEvent can mark that row paid.
 */
package com.seldeno.baseapplib.module.content.products.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.FavoredObject;
import com.seldeno.baseapplib.beans.FavoredObjectList;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.products.adapter.ContentFavoriteAdapter;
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

public class FullProductListFrag extends BaseFragment {
    private PullToRefreshRecyclerView mRefreshLayout;
    private LoadFrameLayout mLoadFrameLayout;
    private ContentFavoriteAdapter mFavoredProductAdapter;

    /**
     * Values other than 1 to 3 fall to the empty filter in getFavoredObj.
     */
    private int mType = 0; // 传进来的: 0 全部  1 Stream  2 Product  3 MultipleContent
    /**
     * Index of the row last opened through favorJump. It stays -1 until a row is opened, and while
     * it is -1 onItemPayStatusChange ignores every event.
     */
    private int mClickedPosition = -1;

    /**
     * Stores the type under the "type" key that handleArgs reads back; for example, newInstance(2)
     * yields a list filtered to "Product".
     */
    public static FullProductListFrag newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FullProductListFrag fragment = new FullProductListFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        // A missing key falls back to 0, the unfiltered case.
        mType = args.getInt("type", 0);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_frag_full_product_list;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        // Views are looked up before initRefresh and initRecycleView run, since both use
        // mRefreshLayout.
        mRefreshLayout = (PullToRefreshRecyclerView) findById(R.id.recycleView);
        mLoadFrameLayout = (LoadFrameLayout) findById(R.id.load_layout);
        mLoadFrameLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                // Retry always reloads from the first page, whichever request failed.
                getData(true);
            }
        });
        initRefresh();
        initRecycleView(mRefreshLayout.getRefreshableView());
    }

    private void initRefresh() {
        // BOTH enables the pull-down and pull-up gestures, which are mapped below to refresh and
        // load-more.
        mRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(false);
            }
        });
    }

    /**
     * Sets up a vertical list and registers one touch listener. It routes child-view clicks by
     * view id and sends whole-row clicks to favorJump.
     */
    protected void initRecycleView(RecyclerView recycleView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recycleView.setLayoutManager(layoutManager);

        mFavoredProductAdapter = new ContentFavoriteAdapter();
        recycleView.setAdapter(mFavoredProductAdapter);

        recycleView.addOnItemTouchListener(new OnSimpleClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemChildClick(baseQuickAdapter, view, position);
                final FavoredObject favoredObject = mFavoredProductAdapter.getItem(position);
                // getItem can return null for a position with no item, so the tap is dropped.
                if (favoredObject == null) return;
                if (view.getId() == R.id.tv_share) {
                    ShareConfigHelper.shareNetMixInfo(mActivity, mRefreshLayout, favoredObject);
                } else if (view.getId() == R.id.tv_favor) {
                    doFavor(position, favoredObject);
                } else if (view.getId() == R.id.ivAvatar) {
                    if (favoredObject.getItem() != null) {
                        startActivity(OtherSpaceInfoAct.newIntent(mActivity, favoredObject.getItem().getUserId(), favoredObject.getItem().getUser().getProfile().getNickname(), favoredObject.getItem().getUser().getCustomerServiceId()));
                    }
                } else if (view.getId() == R.id.tv_report) {
                    showMoreChoice(favoredObject.getObjectType(), favoredObject, position, favoredObject.getItem());
                } else if (view.getId() == R.id.tv_follow_user) {
                    // A row without an item passes null, which followUser treats as a no-op.
                    followUser(position, favoredObject.getItem() == null ? null : favoredObject.getItem().getUser());
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                // The assignment records the tapped position before the jump, so a later
                // PayStatusEvent with the same index can find this row.
                ListPageJumpHelper.favorJump(mActivity, mFavoredProductAdapter.getItem(position), mClickedPosition = position);
            }
        });
    }

    /**
     * Sends the opposite of the current follow state. The listener sets isFollow to 1 on success
     * and to 0 on cancelSuccess, leaves it unchanged otherwise, and redraws the row in every case.
     */
    private void followUser(int position, User user) {
        if (user == null) {
            return;
        }
        UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
            @Override
            public void result(boolean success, boolean cancelSuccess, String msg) {
                if (success) {
                    user.setIsFollow(1);
                } else if (cancelSuccess) {
                    user.setIsFollow(0);
                }
                mFavoredProductAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Builds an action sheet in which only the items given a listener act when selected. The
     * "xianfei" item opens the row like a normal tap, "xuexi" routes to the editor or to the
     * certification pages, "fenxiang" reuses the share helper, and "cam" opens a report page.
     */
    private void showMoreChoice(String objectType, FavoredObject favoredObject, int index, MixItemDetail itemDetail) {
        new ActionSheet.Builder(mActivity).appendMenuItem("消费赚", "xianfei", true, new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem menu) {
                ListPageJumpHelper.favorJump(mActivity, favoredObject, mClickedPosition = index);
            }
        }).appendMenuItem("销售赚", "xiaoshou", false, null).appendMenuItem("预订赚", "yuding", false, null).appendMenuItem("代理赚", "daili", false, null).appendMenuItem("推荐赚", "tuijian", false, null).appendMenuItem("学习赚", "xuexi", true, new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem menu) {
                // Editors go straight to the editor with a null argument. Others see the apply
                // page only while UtilApp.mEditorApplyStatus is 0, and the tip page for any other
                // value.
                if (UserConfig.getUserInfo().isEditor()) {
                    startActivity(RichVideoEditorAct.newIntent(mActivity, null));
                } else {
                    if (UtilApp.mEditorApplyStatus == 0) {
                        startActivity(CertificationApplyAct.newIntent(mActivity, true, "申请学习号"));
                    } else {
                        startActivity(CertificationApplyTipAct.newIntent(mActivity, "申请学习号"));
                    }
                }
            }
        }).appendMenuItem("分享赚", "fenxiang", true, new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem menu) {
                ShareConfigHelper.shareNetMixInfo(mActivity, mRefreshLayout, favoredObject);
            }
        }).appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem menu) {
                // The report URL needs the item's user id and uuid, so nothing happens without an
                // item.
                if (itemDetail == null) return;
                startActivity(WebViewActivity.newIntent(mActivity, "举报", Api.getReportDetailH5Url(itemDetail.getUserId(), objectType, itemDetail.getUuid())));
            }
        }).show();
    }

    private void doFavor(final int position, final FavoredObject item) {
        // Rows without an item have nothing to favor, so the request is skipped.
        if (item.getItem() == null) return;
        final boolean isDoFavor = !item.getItem().isFavorited();
        // Every row that is not a stream is sent as "Product".
        String objType = item.isStream() ? "Stream" : "Product";
        // Success applies exactly the state that was sent. On error the local
        // flag stays unchanged and only a toast is shown.
        Api.favorOrUnFavor("favor", isDoFavor, objType, item.getItem().getUuid(), new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object jsonObject) {
                item.getItem().setFavorited(isDoFavor);
                mFavoredProductAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(int code, String msg) {
                showMsg("操作失败");
            }
        });
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        getData(true);
    }

    public void getData(boolean isRefresh) {
        // Load-more keeps the current content visible instead of showing the loading view.
        if (isRefresh) {
            mLoadFrameLayout.showLoadingView();
        }
        getFavoredList(isRefresh);
    }

    private void getFavoredList(final boolean isRefresh) {
        // Requests pages of 20 items using the cursor from getCursorId. Refreshes always send an
        // empty cursor.
        Api.getFavoredList("favorite", getFavoredObj(), getCursorId(isRefresh), 20, new BaseCallback<FavoredObjectList>() {

            @Override
            public void onSuccess(FavoredObjectList favoredObjectList) {
                mLoadFrameLayout.showEmptyView();
                onGetDataSuccess(isRefresh, favoredObjectList);
            }

            @Override
            public void onError(int code, String msg) {
                onGetDataError(isRefresh, code, msg);
            }
        });
    }

    /**
     * Maps mType to the object-type filter: 1 gives "Stream", 2 gives "Product" and 3 gives
     * "MultipleContent"; 0 and any other value give an empty string.
     */
    private String getFavoredObj() {
        String favoredObj;
        switch (mType) {
            case 1:
                favoredObj = "Stream";
                break;
            case 2:
                favoredObj = "Product";
                break;
            case 3:
                favoredObj = "MultipleContent";
                break;
            default:
                favoredObj = "";
                break;
        }
        return favoredObj;
    }

    /**
     * Refresh results replace the adapter data and load-more results are appended. An empty
     * refresh shows the empty view, while an empty load-more shows a toast and keeps the list.
     * onRefreshComplete runs in every branch to end the pull state.
     */
    private void onGetDataSuccess(boolean isRefresh, FavoredObjectList favoredObjectList) {
        if (mFavoredProductAdapter == null) {
            //adapter为空时重新创建并设置
            mFavoredProductAdapter = new ContentFavoriteAdapter();
            mRefreshLayout.getRefreshableView().setAdapter(mFavoredProductAdapter);
        }
        if (favoredObjectList == null || CommonOtherUtils.isEmpty(favoredObjectList.getList())) {
            if (isRefresh) {
                mLoadFrameLayout.showEmptyView();
            } else {
                showMsg("没有更多数据了");
                mLoadFrameLayout.showContentView();
            }
        } else {
            if (isRefresh) {
                mFavoredProductAdapter.setNewData(favoredObjectList.getList());
            } else {
                mFavoredProductAdapter.addData(favoredObjectList.getList());
            }
            mLoadFrameLayout.showContentView();
        }
        mRefreshLayout.onRefreshComplete();
    }

    /**
     * A failed refresh shows the error view, whose retry reloads from the first page. A failed
     * load-more only shows a toast and keeps the rows already loaded.
     */
    private void onGetDataError(boolean isRefresh, int code, String msg) {
        if (isRefresh) {
            mLoadFrameLayout.showErrorView();
        } else {
            showMsg("加载更多失败，请稍后重试");
            mLoadFrameLayout.showContentView();
        }
        mRefreshLayout.onRefreshComplete();
    }

    /**
     * The cursor is the uuid of the last loaded row; for example, with 20 rows loaded, load-more
     * uses the uuid of the item at index 19. A refresh, a missing adapter, an empty list or a null
     * last item each give an empty cursor.
     */
    private String getCursorId(boolean isRefresh) {
        String cursorID = "";
        if (mFavoredProductAdapter == null) {
            cursorID = "";
        } else {
            if (isRefresh || CommonOtherUtils.isEmpty(mFavoredProductAdapter.getData())) {
                cursorID = "";
            } else {
                FavoredObject favoredObject = mFavoredProductAdapter.getItem(mFavoredProductAdapter.getData().size() - 1);
                if (favoredObject == null) {
                    cursorID = "";
                } else {
                    cursorID = favoredObject.getUuid();
                }
            }
        }
        return cursorID;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the adapter's items are read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        // Only paid events matter, and only after a row has been opened.
        if (event == null || !event.isPaid()) return;
        if (mClickedPosition < 0) return;
        // The event index must match the remembered row. The paid flag is set on the model without
        // notifying the adapter.
        if (mFavoredProductAdapter != null && mClickedPosition == event.getIndex()) {
            FavoredObject favoredObject = mFavoredProductAdapter.getItem(mClickedPosition);
            if (favoredObject != null && favoredObject.getItem() != null) {
                favoredObject.getItem().setPaid(true);
            }
        }
    }
}
