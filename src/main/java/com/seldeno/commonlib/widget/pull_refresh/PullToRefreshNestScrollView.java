/*
 * Hosts a NestedScrollView as vertically pulled content; children declared in XML are moved into
 * it by the base addView. Each scroll change is reported as scrollY minus oldScrollY, so scrolling
 * down gives a positive delta that can trigger auto loading at the bottom.
 */
package com.seldeno.commonlib.widget.pull_refresh;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView 的下拉刷新 / 上拉加载，XML 里写在本控件内的子 View 会放进 NestedScrollView。
 */
public class PullToRefreshNestScrollView extends PullToRefreshBase<NestedScrollView> {

    public PullToRefreshNestScrollView(Context context) {
        super(context);
    }

    public PullToRefreshNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        NestedScrollView scrollView = new NestedScrollView(context);
        // This fills the view's single scroll-change listener slot; setting another listener on
        // the content replaces it and stops auto loading.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onRefreshableViewScrolled(scrollY - oldScrollY);
            }
        });
        return scrollView;
    }
}
