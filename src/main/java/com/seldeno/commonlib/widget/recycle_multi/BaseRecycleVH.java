/*
 * Wraps one row view for BaseQuickAdapter and caches views found by id, so repeated getView calls
 * skip the tree search.
 */
package com.seldeno.commonlib.widget.recycle_multi;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * BaseQuickAdapter 用的 ViewHolder，按 id 缓存子 View。
 */
public class BaseRecycleVH extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public BaseRecycleVH(View view) {
        super(view);
        mConvertView = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A missing id stores null, so the search repeats on the next call for that id.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
