/*
 * Base for ListView and GridView adapters that keeps its own list of items and builds a row only
 * when the list has no recycled view for it. getView creates the row from getItemResource or
 * getItemResView, attaches a ViewHolder as the row's tag, and on reuse reads that tag back, so
 * every view passed back as convertView must have come from this method. The subclass's
 * getItemView then binds the item through the holder's cached child lookups.
 */
package com.seldeno.commonlib.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView 适配器基类。
 * <p>
 * 行布局由 getItemResource 给出资源 id；返回 0 时改用 getItemResView 给出的 View。
 * 两者的参数都是该行的 getItemViewType。行 View 只创建一次，其中的控件通过 ViewHolder
 * 缓存，getItemView 负责绑定数据并返回要显示的 View（通常就是传入的 convertView）。
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Owned list; getData returns this same list, and callers that change it must call
     * notifyDataSetChanged themselves.
     */
    protected List<T> mData = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * data 为 null 时从空列表开始；data 的元素被复制进适配器自己的列表。
     */
    public BaseAdapter(Context context, List<T> data) {
        this(context);
        if (data != null) {
            mData.addAll(data);
        }
    }

    public abstract int getItemResource(int viewType);

    public abstract View getItemResView(int viewType);

    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever items are inserted or removed before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int viewType = getItemViewType(position);
            int resId = getItemResource(viewType);
            if (resId != 0) {
                convertView = mInflater.inflate(resId, parent, false);
            } else {
                // Used when getItemResource returns 0; the returned view becomes one row and
                // carries that row's holder as its tag.
                convertView = getItemResView(viewType);
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * 追加到末尾并刷新列表。
     */
    public void addAllDataAndNorify(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        // The list is refreshed even when data is null.
        notifyDataSetChanged();
    }

    /**
     * 行 View 中按 id 缓存的控件。
     */
    public class ViewHolder {
        private SparseArray<View> views = new SparseArray<>();
        private View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * 第一次按 id 查找后缓存；行布局中没有该 id 时返回 null。
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int resId) {
            // SparseArray.get gives null both for uncached ids and for ids cached as missing, so
            // an id absent from the row is looked up again on each call.
            View v = views.get(resId);
            if (v == null) {
                v = convertView.findViewById(resId);
                views.put(resId, v);
            }
            return (V) v;
        }

        public View getConvertView() {
            return convertView;
        }
    }
}
