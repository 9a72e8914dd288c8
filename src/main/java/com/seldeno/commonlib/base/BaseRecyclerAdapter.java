package com.seldeno.commonlib.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 单一行布局的 RecyclerView 适配器：在 BaseQuickAdapter 上固定 ViewHolder 为 BaseViewHolder，
 * 子类只需实现 convert(BaseViewHolder, T)。
 */
public abstract class BaseRecyclerAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * @param data 为 null 时从空列表开始
     */
    public BaseRecyclerAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * 清空全部数据并刷新列表。
     */
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }
}
