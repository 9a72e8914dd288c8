/*
 * Shows a paged, pull-to-refresh list of stream products for one category and handles actions on
 * each row. newInstance packs the category id into the arguments, handleArgs reads it back, and
 * getData uses it with a cursor from getCursorId to fetch a page. That page either replaces or
 * extends the adapter's rows. Favor and follow change a row's model only after the server replies,
 * then redraw that row. The last clicked position is kept so that a later paid event from EventBus
 * can mark that row's item as paid.
 */
package com.seldeno.baseapplib.module.content;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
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
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户个人空间--直播内容列表
 */
public class UserContentAllListFrag extends BaseRecycleFragment {

    private ContentAllAdapter mContentAdapter;
    private String mCategoryId;// 分类id
    /**
     * Adapter index of the last row opened, through a row click or the first action-sheet entry.
     * -1 means none, which makes onItemPayStatusChange ignore events.
     */
    private int mClickedPosition = -1;

    /**
     * Arguments are attached before the values are put in; the fragment holds the same Bundle
     * object, so the later puts are still seen. Only "categoryId" is read back in handleArgs.
     */
    public static UserContentAllListFrag newInstance(int position, String categoryId) {
        Bundle args = new Bundle();
        UserContentAllListFrag fragment = new UserContentAllListFrag();
        fragment.setArguments(args);
        args.putInt("position", position);
        args.putString("categoryId", categoryId);
        return fragment;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH lets the user pull down to refresh and pull up to load the next page. Each pull
        // ends in getData with refresh true or false.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Registers this fragment with EventBus so that onItemPayStatusChange receives
        // PayStatusEvent posts.
        return true;
    }


    @Override
    protected void handleArgs(Bundle data) {
        super.handleArgs(data);
        // Null if the argument was never set. It is then passed as-is to the list request.
        mCategoryId = data.getString("categoryId");
    }

    @Override
    protected void initRecycleView(RecyclerView mRecycleView) {
        mRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecycleView.setHasFixedSize(true);

        mContentAdapter = new ContentAllAdapter();
        mRecycleView.setAdapter(mContentAdapter);
        mContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StreamProduct item = mContentAdapter.getItem(position);
                // Remembered before the jump so a payment completed on the next screen can be
                // matched back to this row.
                mClickedPosition = position;
                ListPageJumpHelper.jump(mActivity, item, mClickedPosition);
            }
        });
        mContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final StreamProduct item = mContentAdapter.getItem(position);
                // Every child action needs the wrapped item, so rows without one ignore child
                // clicks.
                if (item == null || item.getItem() == null) return;
                if (view.getId() == R.id.tv_share) {
                    ShareConfigHelper.shareNetMixInfo(mActivity, getRecycleView(), item);
                } else if (view.getId() == R.id.tv_favor) {//点赞
                    doFavor(position, item);
                } else if (view.getId() == R.id.ivAvatar) {
                    if (item.getItem() != null) {
                        startActivity(OtherSpaceInfoAct.newIntent(mActivity, item.getItem().getUserId(), item.getItem().getUser().getProfile().getNickname(), item.getItem().getUser().getCustomerServiceId()));
                    }
                } else if (view.getId() == R.id.tv_report) {// 举报等
                    showMoreChoice(item.getObjectType(), item, position, item.getItem());
                } else if (view.getId() == R.id.tv_follow_user) {// 关注
                    followUser(position, item.getItem().getUser());
                }
            }
        });
    }

    private void followUser(final int position, final User user) {
        if (user == null) return;
        // Asks for the opposite of the current follow state. The row is redrawn whatever the
        // outcome, so a failed request simply shows the unchanged state again.
        UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
            @Override
            public void result(boolean followSuccess, boolean unfollowSuccess, String errorMsg) {
                if (followSuccess) {
                    user.setIsFollow(1);
                } else if (unfollowSuccess) {
                    user.setIsFollow(0);
                }
                mContentAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Builds the action sheet for one row. Only entries given a listener do anything here: they
     * open the row, start the study-account flow, share, or open the report page. The share
     * entry's label depends on the item's rebate flag, but both labels share the same way.
     */
    private void showMoreChoice(final String objectType, final StreamProduct streamProduct, final int index, final MixItemDetail itemDetail) {
        new ActionSheet.Builder(mActivity)
                .appendMenuItem("消费赚", "xianfei", true, new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem item) {
                        // The assignment records this row as the clicked position before jumping,
                        // just as a row click does.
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
                        // Editors go straight to the rich video editor. Otherwise an apply status
                        // of 0 opens the application form, and any other value opens the tip
                        // screen.
                        if (UserConfig.getUserInfo().isEditor()) {
                            startActivity(RichVideoEditorAct.newIntent(mActivity, null));
                        } else if (UtilApp.mEditorApplyStatus == 0) {
                            startActivity(CertificationApplyAct.newIntent(mActivity, true, "申请学习号"));
                        } else {
                            startActivity(CertificationApplyTipAct.newIntent(mActivity,"申请学习号"));
                        }
                    }
                })
                .appendMenuItem(itemDetail.isRebateOn() ? "育钱乐" : "分享", "fenxiang", true, new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem item) {
                        ShareConfigHelper.shareNetMixInfo(mActivity, getRecycleView(), streamProduct);
                    }
                })
                .appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem item) {
                        // The report page URL is built from the item author's id, the row's object
                        // type and the item's uuid.
                        startActivity(WebViewActivity.newIntent(mActivity, "举报", Api.getReportDetailH5Url(itemDetail.getUserId(), objectType, itemDetail.getUuid())));
                    }
                })
                .show();
    }

    /**
     * Requests the opposite of the current favorite state. The model changes only in onSuccess, so
     * on error the row keeps its old state and a message is shown.
     */
    private void doFavor(final int position, final StreamProduct item) {
        if (item.getItem() == null) return;
        final boolean isDoFavor = !item.getItem().isFavorited();
        Api.favorOrUnFavor("favor", isDoFavor, item.getObjectType(), item.getItem().getUuid(), new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object jsonObject) {
                item.getItem().setFavorited(isDoFavor);
                mContentAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showMsg("操作失败");
            }
        });
    }

    @Override
    protected void getData(final boolean refresh) {

        Api.getStreamProductList("stream_product", mCategoryId, getCursorId(refresh),0, "", new BaseCallback<StreamProductList>() {
            @Override
            public void onSuccess(StreamProductList productList) {
                // A null or empty page ends loading with EMPTY and keeps the current rows, even
                // on refresh.
                if (productList == null || CommonOtherUtils.isEmpty(productList.getList())) {
                    loadComplete(EMPTY);
                    return;
                }

                // A refresh replaces all rows with the first page. A load-more appends the page
                // after the existing rows.
                if (refresh) {
                    mContentAdapter.setNewData(productList.getList());
                } else {
                    mContentAdapter.addData(productList.getList());
                }
                loadComplete(SUCCESS);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                loadComplete(ERROR);
            }
        });
    }

    /**
     * Returns "" on refresh or when the list is empty, which fetches the first page. Otherwise it
     * returns the uuid of the last row; with 20 rows loaded that is getItem(19). A null last row
     * also gives "".
     */
    private String getCursorId(boolean refresh) {
        String cursorId = "";
        if (!refresh && !CommonOtherUtils.isEmpty(mContentAdapter.getData())) {
            StreamProduct product = mContentAdapter.getItem(mContentAdapter.getData().size() - 1);
            cursorId = product == null ? "" : product.getUuid();
        }
        return cursorId;
    }

    /**
     * Acts only on paid events whose index equals the last clicked position, and only while the
     * adapter exists. It changes the item model but does not call notifyItemChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        LogUtil.e(event);
        if (event != null && event.isPaid()) {
            LogUtil.e("on notify --- " + event.getIndex() + event.isPaid());
            if (mClickedPosition >= 0 && mContentAdapter != null) {
                if (mClickedPosition == event.getIndex()) {
                    StreamProduct product = mContentAdapter.getItem(mClickedPosition);
                    if (product != null && product.getItem() != null) {
                        product.getItem().setPaid(true);
                    }
                }
            }
        }
    }

}
