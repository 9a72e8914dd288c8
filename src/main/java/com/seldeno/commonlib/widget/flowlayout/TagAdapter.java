/*
 * Keeps its own list of tag data, filled at construction and replaced by setNewData, and tells one
 * listener to rebuild after each change. Subclasses supply one view per item through getView.
 */
package com.seldeno.commonlib.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * TagFlowLayout 的数据适配器：持有一份自己的数据副本，数据变化后通知 TagFlowLayout 重新生成标签
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas = new ArrayList<>();
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        if (datas != null) {
            mTagDatas.addAll(datas);
        }
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null detaches it.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * 用新数据替换全部数据
     */
    public void setNewData(List<T> datas) {
        // A null list leaves the adapter empty.
        mTagDatas.clear();
        if (datas != null) {
            mTagDatas.addAll(datas);
        }
        notifyDataChanged();
    }

    public void addItem(T item) {
        mTagDatas.add(item);
        notifyDataChanged();
    }

    public void removeItem(T item) {
        // Removes only the first equal element, and notifies even when nothing was removed.
        mTagDatas.remove(item);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    /**
     * 生成第 position 个标签的 View
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
