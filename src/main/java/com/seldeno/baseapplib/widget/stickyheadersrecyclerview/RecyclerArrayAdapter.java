/*
 * Base adapter that keeps its rows in a list; addAll and clear change that list and refresh the
 * whole RecyclerView with notifyDataSetChanged.
 */
package com.seldeno.baseapplib.widget.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 以 List 保存数据的 RecyclerView 适配器，子类直接读 items。
 */
public abstract class RecyclerArrayAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Subclasses that change this list directly must notify the adapter themselves.
     */
    protected List<M> items = new ArrayList<>();

    public void addAll(Collection<? extends M> collection) {
        // A null collection is ignored, with no notification.
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public M getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
