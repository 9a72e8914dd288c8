// Stands in for com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
// (SmartRefreshLayout 1.x), which is not served here.
package com.scwang.smartrefresh.layout.listener;

/**
 * Refresh and load-more callbacks in one.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
