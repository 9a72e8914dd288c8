/*
 * Lists upcoming live-stream trailers in a pull-to-refresh list that loads from both ends. The
 * flag BaseAppCons.IS_SHUANGCHUANG picks both the title bar's style and text and the adapter that
 * renders items, so the two stay in step. getData clears the adapter on refresh, asks AppApi for
 * the page given by getLoadPageNum, appends the result and reports the load state back through
 * loadComplete.
 */
package com.seldeno.live.module.home.subs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.module.home.adapter.ForeNoticeAdapter;
import com.seldeno.live.module.home.adapter.ShuangchuangForeNoticeAdapter;

/**
 * 直播预告
 */
public class ForeNoticeFrag extends BaseRecycleFragment {

    /**
     * Typed by the base adapter so that either concrete adapter fits; it is assigned in
     * initRecycleView and must exist before getData clears it or appends to it.
     */
    private BaseQuickAdapter<StreamInfo> mNoticeAdapter;

    public static ForeNoticeFrag newInstance() {
        Bundle args = new Bundle();
        ForeNoticeFrag fragment = new ForeNoticeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.VISIBLE);
        if (BaseAppCons.IS_SHUANGCHUANG) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
            titleBar.setTitleColor(Color.parseColor("#333333"));
            // In this style the back arrow is hidden, so the click listener set below has no
            // visible target.
            titleBar.setLeftVisible(false);
            titleBar.setTitle("活动");
            showTitleDivider();
        } else {
            titleBar.setBackgroundColor(getResources().getColor(R.color.util_common_title_bg));
            titleBar.setLeftImageResource(R.drawable.ic_back);
            titleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
            titleBar.setTitle("预告");
        }
        // Set in both styles, and it closes the hosting activity rather than popping the fragment.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    @Override
    protected void initRecycleView(RecyclerView rc) {
        rc.setLayoutManager(new LinearLayoutManager(mActivity));
        rc.setHasFixedSize(true);
        // Only the flagged style adds a header row above the items.
        if (BaseAppCons.IS_SHUANGCHUANG) {
            mNoticeAdapter = new ShuangchuangForeNoticeAdapter();
            LinearLayout linearHead = new LinearLayout(mActivity);
            // This gives a full-width, 10dp gray spacer above the first item.
            linearHead.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(10)));
            linearHead.setBackgroundColor(getResources().getColor(R.color.util_lib_gray_f2f2f2));
            mNoticeAdapter.addHeaderView(linearHead);
        } else {
            mNoticeAdapter = new ForeNoticeAdapter();
        }
        rc.setAdapter(mNoticeAdapter);
    }

    @Override
    protected void getData(final boolean isRefresh) {
        if (isRefresh) {
            // Cleared before the request, so a refresh shows an empty list until the response
            // arrives, and the list stays empty if the request fails.
            mNoticeAdapter.clearData();
        }
        // getLoadPageNum comes from the base fragment and decides which page this request asks
        // for.
        AppApi.getTrailerList("trailer_list", getLoadPageNum() , new BaseCallback<StreamList>() {

            @Override
            public void onSuccess(StreamList streamList) {
                // An empty page, on refresh or on load-more, reports EMPTY with the "no
                // trailers" text. SUCCESS follows a successful append, and ERROR follows an error.
                if (streamList == null || CommonOtherUtils.isEmpty(streamList.getList())) {
                    loadComplete(EMPTY, "没有直播预告...");
                    return;
                }
                mNoticeAdapter.addData(streamList.getList());
                loadComplete(SUCCESS);
            }

            @Override
            public void onError(int code, String msg) {
                loadComplete(ERROR);
            }
        });
    }
}
