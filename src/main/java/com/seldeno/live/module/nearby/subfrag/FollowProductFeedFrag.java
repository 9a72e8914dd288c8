/*
 * Shows the followed product feed as a list whose rows carry share, favor, avatar, report and
 * follow buttons, each routed by view id in one touch listener. Favor and follow changes are
 * written into the row's model only after the server call succeeds, and then that single row is
 * redrawn. A row tap opens its page through ListPageJumpHelper and remembers the row position in
 * mClickedPosition; a PayStatusEvent delivered on the main thread later marks that same row paid
 * when the event's index matches. Paging uses "follow_feed" with the base fragment's page number,
 * replacing the list on refresh and appending otherwise.
 */
package com.seldeno.live.module.nearby.subfrag;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.adapter.StreamProductAdapter;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowProductFeedFrag extends BaseRecycleFragment {
    private StreamProductAdapter mRecycleAdapter;
    /**
     * Position of the last tapped row; it is -1 until a row is tapped, which the pay-status
     * handler treats as no row.
     */
    private int mClickedPosition = -1;

    public static FollowProductFeedFrag newInstance() {
        Bundle args = new Bundle();
        FollowProductFeedFrag fragment = new FollowProductFeedFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        recycleView.setHasFixedSize(true);
        mRecycleAdapter = new StreamProductAdapter();
        recycleView.setAdapter(mRecycleAdapter);
        recycleView.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemChildClick(baseQuickAdapter, view, position);
                final StreamProduct streamProduct = mRecycleAdapter.getItem(position);
                // A null item means there is no row at that position, and every button is ignored
                // then.
                if (streamProduct != null) {
                    if (view.getId() == R.id.tv_share) {
                        ShareConfigHelper.shareNetMixInfo(mActivity, getRecycleView(), streamProduct);
                    } else if (view.getId() == R.id.tv_favor) {
                        doFavor(position, streamProduct);
                    } else if (view.getId() == R.id.ivAvatar) {
                        // Avatar, report and follow all read the nested item, so each is skipped
                        // when it is null; favor makes the same check inside doFavor.
                        if (streamProduct.getItem() != null) {
                            startActivity(OtherSpaceInfoAct.newIntent(mActivity, streamProduct.getItem().getUserId(), streamProduct.getItem().getUser().getProfile().getNickname(), streamProduct.getItem().getUser().getCustomerServiceId()));
                        }
                    } else if (view.getId() == R.id.tv_report) {
                        if (streamProduct.getItem() != null) {
                            showMoreChoice(streamProduct.getObjectType(), streamProduct.getItem());
                        }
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
                // The assignment stores the tapped position before the jump and also passes it as
                // the jump's index argument.
                ListPageJumpHelper.jump(mActivity, mRecycleAdapter.getItem(position), mClickedPosition = position);
            }
        });
    }

    private void followUser(final int position, final User user) {
        if (user != null) {
            // The request flips the current state: a followed user is unfollowed and the other way
            // round.
            UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean followSuccess, boolean unFollowSuccess, String errorMsg) {
                    // Only a confirmed follow or unfollow changes the flag, to 1 or 0; on failure
                    // the row is still redrawn, showing the unchanged state.
                    if (followSuccess) {
                        user.setIsFollow(1);
                    } else if (unFollowSuccess) {
                        user.setIsFollow(0);
                    }
                    mRecycleAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    private void showMoreChoice(final String objectType, final MixItemDetail itemDetail) {
        new ActionSheet.Builder(mActivity)
                .appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem item) {
                        // The report page URL is built from the author id, the object type and the
                        // item uuid captured when the sheet was built.
                        startActivity(WebViewActivity.newIntent(mActivity, "举报", Api.getReportDetailH5Url(itemDetail.getUserId(), objectType, itemDetail.getUuid())));
                    }
                })
                .show();
    }

    private void doFavor(final int position, final StreamProduct item) {
        if (item.getItem() != null) {
            // The target state is fixed before the request, so the success callback sets exactly
            // the state that was asked for.
            final boolean isDoFavor = !item.getItem().isFavorited();
            Api.favorOrUnFavor("favor", isDoFavor, item.getObjectType(), item.getItem().getUuid(), new BaseCallback<Object>() {
                @Override
                public void onSuccess(Object jsonObject) {
                    item.getItem().setFavorited(isDoFavor);
                    mRecycleAdapter.notifyItemChanged(position);
                }

                @Override
                public void onError(int code, String msg) {
                    // On failure the model is left untouched and only a message is shown.
                    showMsg("操作失败");
                }
            });
        }
    }

    @Override
    protected void getData(final boolean refresh) {
        // Nothing is cleared before the request, so a refresh that fails or comes back empty
        // leaves the earlier rows on screen.
        Api.getFeedStreamProductList("follow_feed", getLoadPageNum(), 0, new BaseCallback<StreamProductList>() {
            @Override
            public void onSuccess(StreamProductList streamList) {
                if (streamList == null || CommonOtherUtils.isEmpty(streamList.getList())) {
                    loadComplete(EMPTY);
                } else {
                    if (refresh) {
                        mRecycleAdapter.setNewData(streamList.getList());
                    } else {
                        mRecycleAdapter.addData(streamList.getList());
                    }
                    loadComplete(SUCCESS);
                }
            }

            @Override
            public void onError(int code, String msg) {
                loadComplete(ERROR);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        // All four checks must hold: the event reports paid, a row has been tapped, the adapter
        // exists, and the event index equals the tapped position. Example: tap row 3, then an
        // event with index 3 and paid true marks row 3; an event with index 2 is ignored.
        if (event != null && event.isPaid() && mClickedPosition >= 0
                && mRecycleAdapter != null && mClickedPosition == event.getIndex()) {
            StreamProduct item = mRecycleAdapter.getItem(mClickedPosition);
            if (item != null && item.getItem() != null) {
                // Only the model flag is changed; the row is not redrawn here.
                item.getItem().setPaid(true);
            }
        }
    }
}
