/*
 * Combines the pull-refresh and load-more completion callbacks for list screens.
 */
package com.seldeno.commonlib.base;

public interface IListView extends IListViewRefreshView, IListViewLoadMoreView{
}
