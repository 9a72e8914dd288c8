/*
 * Shows the followed-stream feed as a vertical list with pull-to-refresh at both ends.
 * initRecycleView creates the adapter that getData later fills, and tapping a row opens the player
 * for that stream with its share URL. Each page is fetched with the "follow_feed" type and the
 * page number from the base fragment, and rows are appended in arrival order.
 */
package com.seldeno.live.module.nearby.subfrag;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.module.home.adapter.StreamSubFeedAdapter;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;

public class FollowFeedFrag extends BaseRecycleFragment {
    /**
     * Created in initRecycleView; getData and the click listener both assume it already exists.
     */
    private StreamSubFeedAdapter mRecycleAdapter;

    public static FollowFeedFrag newInstance() {
        Bundle args = new Bundle();
        FollowFeedFrag fragment = new FollowFeedFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH turns on pulling from the top and from the bottom of the list.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        recycleView.setHasFixedSize(true);
        mRecycleAdapter = new StreamSubFeedAdapter();
        recycleView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                jump(mRecycleAdapter.getItem(position));
            }
        });
    }

    private void jump(StreamInfo item) {
        // The share URL is derived from the same item and passed alongside it, so both refer to
        // one stream.
        PlayerJumpHelper.jump2Player(mActivity, item, PlayerJumpHelper.getShareUrl(item));
    }

    /**
     * A refresh empties the list before the request is sent, so a failed refresh leaves the list
     * empty. Every path ends in loadComplete: EMPTY for a null or empty page, SUCCESS after rows
     * are added, ERROR on error.
     */
    @Override
    protected void getData(boolean refresh) {
        if (refresh) {
            mRecycleAdapter.clearData();
        }
        // Zeros fill the two numeric arguments before the page number in every request.
        AppApi.getFeedStreamList("follow_feed", 0, 0, getLoadPageNum(), new BaseCallback<StreamList>() {
            @Override
            public void onSuccess(StreamList streamList) {
                if (streamList == null || CommonOtherUtils.isEmpty(streamList.getList())) {
                    loadComplete(EMPTY);
                } else {
                    // Load-more pages are appended after the existing rows; after a refresh the
                    // list was cleared first, so this page becomes the whole list.
                    mRecycleAdapter.addData(streamList.getList());
                    loadComplete(SUCCESS);
                }
            }

            @Override
            public void onError(int code, String msg) {
                loadComplete(ERROR);
            }
        });
    }
}
