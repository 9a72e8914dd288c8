/*
 * Callback telling a list screen that a pull-down refresh has finished.
 */
package com.seldeno.commonlib.base;

public interface IListViewRefreshView {
    /**
     * 下拉刷新结束
     */
    void onRefreshComplete();
}
