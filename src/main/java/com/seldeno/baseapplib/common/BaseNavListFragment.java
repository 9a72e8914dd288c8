/*
 * Variant of the list base without a status overlay: it finds the pull-to-refresh list right after
 * the base class creates the view and shows messages as short toasts. The IListView callbacks go
 * straight to the list.
 */
package com.seldeno.baseapplib.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.base.IListView;
import com.seldeno.commonlib.widget.PullRefreshListView;

public abstract class BaseNavListFragment extends BaseFragment implements IListView, PullRefreshListView.PullRefreshListener {
    protected PullRefreshListView mListView;

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_base_nav_list_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Looked up in the view that super returns, so that view must contain R.id.list; mListView
        // stays null until onCreateView runs.
        mListView = (PullRefreshListView) view.findViewById(R.id.list);
        mListView.setCanRefresh(true);
        mListView.setPullRefreshListener(this);
        return view;
    }

    @Override
    public void showMsg(String msg) {
        // Uses getActivity() as the toast context, so messages need the fragment to be attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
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
        // Unlike BaseListFragment, completing a refresh here changes no status view.
        mListView.onRefreshComplete(null);
    }
}
