/*
 * Keeps a list of items and turns it into RecyclerView rows. onCreateViewHolder inflates the
 * layout picked by the view type, and the subclass's abstract methods choose the type and bind
 * each row. Every add, insert, remove and clear edits the internal list and then calls
 * notifyDataSetChanged, so the whole list rebinds instead of animating. Row clicks go from the
 * holder, through forwarding listeners, to whichever listener the adapter holds when the click
 * happens.
 */
package com.seldeno.commonlib.widget.recycle_easy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 RecyclerView 适配器：子类给出各类型的布局(getItemLayouts，下标即类型)、
 * 每个位置的类型和绑定逻辑，数据增删在这里完成并刷新列表。
 */
public abstract class EasyRecyclerViewAdapter<T> extends RecyclerView.Adapter<EasyRecyclerViewHolder> {

    /**
     * Owned by the adapter and never replaced; getItemCount reads its size, and getAllData hands
     * out this same list.
     */
    private final List<T> mList = new ArrayList<>();
    private EasyRecyclerViewHolder.OnItemClickListener mOnItemClickListener;
    private EasyRecyclerViewHolder.OnItemLongClickListener mOnItemLongClickListener;

    /**
     * 各个类型的布局，getRecycleViewItemType 返回的值是这里的下标
     */
    public abstract int[] getItemLayouts();

    public abstract void onBindRecycleViewHolder(EasyRecyclerViewHolder viewHolder, int position);

    public abstract int getRecycleViewItemType(int position);

    @Override
    public EasyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is used directly as an index into getItemLayouts(), so
        // getRecycleViewItemType must return 0 to length-1. For example, type 2 with only two
        // layouts throws ArrayIndexOutOfBoundsException.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayouts()[viewType], parent, false);
        EasyRecyclerViewHolder holder = new EasyRecyclerViewHolder(view);
        // The holder gets forwarders that read the adapter's listener field at click time. A
        // listener set after rows were created still receives their clicks, and with no listener
        // set the clicks are dropped.
        holder.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, int position) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(convertView, position);
                }
            }
        });
        holder.setOnItemLongClickListener(new EasyRecyclerViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View convertView, int position) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(convertView, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(EasyRecyclerViewHolder holder, int position) {
        onBindRecycleViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getRecycleViewItemType(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(EasyRecyclerViewHolder.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(EasyRecyclerViewHolder.OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Returns the live list, so changes made through it do not notify the RecyclerView.
     */
    public List<T> getAllData() {
        return mList;
    }

    public void addAll(List<T> list) {
        if (list == null) {
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Follows List.add(int, E): a position below 0 or above the current size throws
     * IndexOutOfBoundsException.
     */
    public void addItem(int position, T item) {
        mList.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to item, and refreshes only if something was removed.
     */
    public void removeItem(T item) {
        if (mList.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
