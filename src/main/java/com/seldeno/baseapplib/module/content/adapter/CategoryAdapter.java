/*
 * Lists CategoryInfo entries in the shared category row layout, showing each name with a divider
 * between rows and none after the last.
 */
package com.seldeno.baseapplib.module.content.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.commonlib.base.BaseAdapter;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter<CategoryList.CategoryInfo> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    public CategoryAdapter(Context context, ArrayList<CategoryList.CategoryInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.base_lib_category_item;
    }

    @Override
    public View getItemResView(int viewType) {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView titleTxt = holder.getView(R.id.tv_category_title);
        View divider = holder.getView(R.id.divider_category);

        // Shows getName, the same field AvDeviceAdapter uses, not a title.
        titleTxt.setText(getItem(position).getName());
        // In a 3-item list, positions 0 and 1 show the divider and position 2, equal to getCount()
        // - 1, hides it. A single-item list shows none.
        divider.setVisibility(position == getCount() -1? View.GONE : View.VISIBLE);
        return convertView;
    }

}
