// Stands in for com.scwang.smartrefresh.layout.listener.OnLoadMoreListener (SmartRefreshLayout
// 1.x), which is not served here.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when a pull-up, or reaching the end of the content, starts loading more.
 */
public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshlayout);
}
