// Stands in for com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener (the 1.0.x spelling
// in SmartRefreshLayout), which is not served here. Only what the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Refresh and load-more callbacks in one (old spelling: onLoadmore).
 */
public interface OnRefreshLoadmoreListener extends OnRefreshListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
