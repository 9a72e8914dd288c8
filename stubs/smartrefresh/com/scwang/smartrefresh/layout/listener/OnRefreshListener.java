// Stands in for com.scwang.smartrefresh.layout.listener.OnRefreshListener (SmartRefreshLayout
// 1.x), which is not served here.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when a pull-down or autoRefresh starts refreshing.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
