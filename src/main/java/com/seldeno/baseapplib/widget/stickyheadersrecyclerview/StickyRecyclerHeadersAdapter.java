/*
 * Contract the sticky-header decoration uses to group rows, and to create and bind one header view
 * per group.
 */
package com.seldeno.baseapplib.widget.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 给 StickyRecyclerHeadersDecoration 提供分组头。相邻且 getHeaderId 相同的条目属于同一组，
 * 共用一个头；返回负数表示该条目没有头。
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * 条目所属分组的 id，负数表示没有头
     */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * position 是该组中任意一个条目的位置
     */
    void onBindHeaderViewHolder(VH holder, int position);

    /**
     * Same signature as RecyclerView.Adapter.getItemCount, so an adapter that implements both
     * meets it with one method.
     */
    int getItemCount();
}
