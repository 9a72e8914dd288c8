/*
 * Uses a RecyclerView as content with the base's default vertical pulling. Each scroll's dy is
 * forwarded, so scrolling down to the last item can start auto loading when it is enabled.
 */
package com.seldeno.commonlib.widget.pull_refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 竖向拉动的 RecyclerView 下拉刷新 / 上拉加载。
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        // addOnScrollListener adds rather than replaces, so callers can attach their own scroll
        // listeners and keep auto loading.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onRefreshableViewScrolled(dy);
            }
        });
        return recyclerView;
    }
}
