/*
 * Shows AvDevice entries in the shared category item layout, one row per device with its name as
 * the title and a divider under every row but the last.
 */
package com.seldeno.baseapplib.module.content.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.AvDevice;
import com.seldeno.commonlib.base.BaseAdapter;

import java.util.ArrayList;

public class AvDeviceAdapter extends BaseAdapter<AvDevice> {

    public AvDeviceAdapter(Context context) {
        super(context);
    }

    public AvDeviceAdapter(Context context, ArrayList<AvDevice> data) {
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

        titleTxt.setText(getItem(position).getName());
        // Hides the divider on the final row only. With 4 items, position 3 equals getCount() - 1
        // and gets GONE, while positions 0 to 2 stay VISIBLE.
        divider.setVisibility(position == getCount() -1? View.GONE : View.VISIBLE);
        return convertView;
    }

}
