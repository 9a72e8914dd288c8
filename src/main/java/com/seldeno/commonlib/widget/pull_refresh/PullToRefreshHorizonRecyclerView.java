/*
 * Uses a RecyclerView as the content and switches the base to horizontal pulling, so the header
 * sits at the left edge and the footer at the right. Each horizontal scroll step is reported to
 * the base, where a positive step at the right end can start auto loading.
 */
package com.seldeno.commonlib.widget.pull_refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 横向拉动的 RecyclerView：从左边拉出为刷新，从右边拉出为加载更多。
 */
public class PullToRefreshHorizonRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshHorizonRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshHorizonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx is positive when scrolling towards the right end, which is the direction auto
                // loading needs.
                onRefreshableViewScrolled(dx);
            }
        });
        return recyclerView;
    }
}
