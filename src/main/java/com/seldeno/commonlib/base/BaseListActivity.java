/*
 * Activity base that shows a pull-to-refresh list behind a DefaultView, which switches between the
 * loading, error and data states. It registers itself as the refresh and tap listener and then
 * calls the subclass's loadData; subclasses report results through the IListView callbacks.
 */
package com.seldeno.commonlib.base;

import com.seldeno.commonlib.R;
import com.seldeno.commonlib.widget.DefaultView;
import com.seldeno.commonlib.widget.PullRefreshListView;

public abstract class BaseListActivity extends BaseAct implements IListView, PullRefreshListView.PullRefreshListener
        , DefaultView.OnTapListener {
    protected PullRefreshListView mListView;

    protected DefaultView mLoading;

    @Override
    protected int getLayoutResID() {
        return R.layout.util_lib_act_base_list;
    }

    /**
     * Subclasses that override this must call super first, because it looks up mListView and
     * mLoading and triggers loadData.
     */
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mListView = findById(R.id.list_baseact);
        mLoading = findById(R.id.ly_defult_baseact);

        mLoading.setHidenOtherView(mListView);
        mLoading.setListener(this);

        mListView.setCanRefresh(true);

        mListView.setPullRefreshListener(this);

        loadData();
    }

    @Override
    public void onLoadMoreComplete() {
        mListView.onLoadMoreComplete();
    }

    @Override
    public void setCanLoadMore(boolean b) {
        mListView.setCanLoadMore(b);
    }

    /**
     * Passes null to the list's refresh completion and then switches the DefaultView to showing
     * the data.
     */
    @Override
    public void onRefreshComplete() {
        mListView.onRefreshComplete(null);
        showData();
    }

    protected void showData(){
        mLoading.setStatus(DefaultView.Status.showData);
    }

    protected void showLoading(){
        mLoading.setStatus(DefaultView.Status.loading);
    }

    /**
     * errorTip is the text the DefaultView shows in its error state.
     */
    protected void showError(String errorTip){
        mLoading.setTips(errorTip);
        mLoading.setStatus(DefaultView.Status.error);
    }

    @Override
    public void onTapAction() {

    }

    protected abstract void loadData();
}
