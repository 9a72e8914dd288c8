/*
 * Shows a right-sliding dialog that lists the interactions received during a stream, loaded
 * through Api.getInteractionInStream. showInteractionList builds the list view and adapter, wires
 * pull-down refresh, retry and the close tap, and then defers the first load. Every load goes
 * through getData, which ends the pull-to-refresh state and switches the LoadFrameLayout between
 * its error, empty and content views.
 */
package com.seldeno.zhiboapplib.common.helpers;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldeno.baseapplib.beans.InteractionList;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.SlideDialog;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.EasyDividerItemDecoration;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.common.helpers.adapters.InteractionAdapter;

public class DialogInteractionHelper {

    /**
     * actionType picks both the background and the requested interaction type, but through
     * different tests: 1 selects the bid background, while 0 selects BonusTask.
     */
    public static void showInteractionList(Activity context, final String castorUserId, final String streamId, int actionType) {
        View view = View.inflate(context, R.layout.zhibo_lib_dialog_interaction_list, null);
        View llLayout = view.findViewById(R.id.ll_layout);
        final LoadFrameLayout loadLayout = (LoadFrameLayout) view.findViewById(R.id.load_layout);
        final PullToRefreshRecyclerView pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycleViewPull);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh below is empty.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (1 == actionType) {
            loadLayout.setBackgroundResource(R.drawable.base_lib_bg_interaction_bid_dialog);
        } else {
            loadLayout.setBackgroundResource(R.drawable.base_lib_bg_interaction_task_dialog);
        }
        RecyclerView recycleView = pullToRefreshRecyclerView.getRefreshableView();
        final InteractionAdapter adapter = new InteractionAdapter(actionType, streamId);
        recycleView.setLayoutManager(new LinearLayoutManager(context));
        recycleView.setHasFixedSize(true);
        recycleView.addItemDecoration(new EasyDividerItemDecoration(context, RecyclerView.VERTICAL, R.drawable.base_lib_bg_interaction_divider));
        recycleView.setAdapter(adapter);

        final SlideDialog slideDialog = new SlideDialog.Builder(context).setContentView(view).
                setCancelable(true).setSlideFrom(SlideDialog.SLIDE_FROM_RIGHT).show();
        // Accept and reject here only show a short toast.
        adapter.setActionListener(new InteractionAdapter.OnInteractionActionListener() {
            @Override
            public void onAccept() {
                ToastUtil.showShort("已确认");
            }

            @Override
            public void onReject() {
                ToastUtil.showShort("已拒绝");
            }
        });

        // Tapping the outer layout closes the dialog.
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDialog.dismiss();
            }
        });
        // 0 maps to BonusTask and every other value, including 1, maps to Bid. For example,
        // actionType 1 gives the bid background with Bid, and 2 gives the task background with
        // Bid.
        final String interactionType = actionType == 0 ? "BonusTask" : "Bid";
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The adapter is emptied first so that the refreshed list holds only the rows
                // returned by this fetch.
                adapter.clearData();
                getData(castorUserId, streamId, loadLayout, adapter, interactionType, pullToRefreshRecyclerView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        // Posting defers the first load until after the current message, by which point the dialog
        // has been shown. new Handler() binds to the calling thread's Looper, so this method must
        // run on a Looper thread such as the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadLayout.showLoadingView();
                getData(castorUserId, streamId, loadLayout, adapter, interactionType, pullToRefreshRecyclerView);
            }
        });
        loadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isNetworkError) {
                // Retry repeats the same request, and the loading view replaces the error view
                // until the callback sets the next state.
                loadLayout.showLoadingView();
                getData(castorUserId, streamId, loadLayout, adapter, interactionType, pullToRefreshRecyclerView);

            }
        });
    }

    /**
     * Both callbacks end the refresh animation first, so a pull-down stops spinning whatever the
     * outcome.
     */
    private static void getData(String castorUserId, String streamId, final LoadFrameLayout loadLayout, final InteractionAdapter adapter, String interactionType, final PullToRefreshRecyclerView pullToRefreshRecyclerView) {
        Api.getInteractionInStream("received_list", interactionType, castorUserId, streamId, new BaseCallback<InteractionList>() {
            @Override
            public void onError(int code, String msg) {
                pullToRefreshRecyclerView.onRefreshComplete();
                loadLayout.showErrorView();
            }

            @Override
            public void onSuccess(InteractionList interactionList) {
                pullToRefreshRecyclerView.onRefreshComplete();
                // A null body and an empty list both show the empty view; only a non-empty list
                // reaches the adapter.
                if (interactionList == null || CommonOtherUtils.isEmpty(interactionList.getList())) {
                    loadLayout.showEmptyView();
                } else {
                    adapter.addData(interactionList.getList());
                    loadLayout.showContentView();
                }
            }
        });
    }
}
