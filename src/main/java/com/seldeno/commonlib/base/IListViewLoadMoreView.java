/*
 * Callbacks a list screen implements to end or enable loading more.
 */
package com.seldeno.commonlib.base;

public interface IListViewLoadMoreView {
    /**
     * 加载更多数据结束
     */
    void onLoadMoreComplete();

    void setCanLoadMore(boolean b);
}
