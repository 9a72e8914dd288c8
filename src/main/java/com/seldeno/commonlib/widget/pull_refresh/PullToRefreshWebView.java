/*
 * Supplies a pull-to-refresh container whose scrolling content is a CustomWebView: the base class
 * calls createRefreshableView to build that child, and this one creates it from the context alone.
 */
package com.seldeno.commonlib.widget.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.seldeno.commonlib.widget.CustomWebView;

/**
 * CustomWebView 的下拉刷新。
 */
public class PullToRefreshWebView extends PullToRefreshBase<CustomWebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CustomWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new CustomWebView(context);
    }
}
