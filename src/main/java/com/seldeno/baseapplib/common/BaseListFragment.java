/*
 * Base list fragment that pairs a pull-to-refresh list with a DefaultView status overlay (loading,
 * error, data) and serves the IListView callbacks by forwarding them to the list. Both views are
 * looked up in initViewAndEvents, so every other method needs that to have run first, or the
 * fields are still null.
 */
package com.seldeno.baseapplib.common;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.base.IListView;
import com.seldeno.commonlib.widget.DefaultView;
import com.seldeno.commonlib.widget.PullRefreshListView;

public abstract class BaseListFragment extends BaseFragment implements IListView, PullRefreshListView.PullRefreshListener, DefaultView.OnTapListener {
    protected PullRefreshListView mListView;
    private DefaultView mLoading;

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_base_list_fragment;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        // Both ids come from base_lib_base_list_fragment; setHidenOtherView links the status view
        // to the list, and the list starts with pull-to-refresh enabled and this fragment as its
        // listener.
        mLoading = (DefaultView) findById(R.id.ly_default);
        mListView = (PullRefreshListView) findById(R.id.list);
        mLoading.setHidenOtherView(mListView);
        mLoading.setListener(this);
        mListView.setCanRefresh(true);
        mListView.setPullRefreshListener(this);
    }

    @Override
    public void onLoadMoreComplete() {
        mListView.onLoadMoreComplete();
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        mListView.setCanLoadMore(canLoadMore);
    }

    @Override
    public void onRefreshComplete() {
        mListView.onRefreshComplete(null);
        // Switches the overlay to the data state, so a loading or error overlay clears once a
        // refresh completes; onLoadMoreComplete leaves the overlay as it is.
        showData();
    }

    private void showData() {
        mLoading.setStatus(DefaultView.Status.showData);
    }

    protected void showLoading() {
        mLoading.setStatus(DefaultView.Status.loading);
    }

    /**
     * 显示错误信息
     *
     * @param errorTip 需要显示在错误页面上的tip信息
     */
    protected void showError(String errorTip) {
        mLoading.setTips(errorTip);
        mLoading.setStatus(DefaultView.Status.error);
    }

    /**
     * Empty by default; subclasses override it to handle taps on the status view.
     */
    @Override
    public void onTapAction() {

    }
}
