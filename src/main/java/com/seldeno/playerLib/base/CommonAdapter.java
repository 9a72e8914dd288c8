package com.seldeno.playerLib.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldeno.playerLib.interfaces.AdapterItem;

import java.util.List;

/**
 * List adapter whose rows are described by AdapterItem: a new row inflates the item's layout and
 * calls findViews once; every bind calls setViews with the model and its position. The item is
 * kept as the row's tag so recycled rows reuse it.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private List<T> mDataList;

    public CommonAdapter(List<T> data) {
        mDataList = data;
    }

    /**
     * @param type the row's view type (getItemViewType); all rows are one type here
     */
    public abstract AdapterItem<T> getItemView(Object type);

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem<T> item;
        if (convertView == null) {
            item = getItemView(getItemViewType(position));
            convertView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
            item.findViews(convertView);
            convertView.setTag(item);
        } else {
            item = (AdapterItem<T>) convertView.getTag();
        }
        item.setViews(getItem(position), position);
        return convertView;
    }
}
