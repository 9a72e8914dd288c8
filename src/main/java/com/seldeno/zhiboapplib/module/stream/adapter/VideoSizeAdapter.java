/*
 * Resolution list adapter: each row shows a StreamVideoSize name in a shared category-row layout,
 * with the divider hidden under the last row.
 */
package com.seldeno.zhiboapplib.module.stream.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seldeno.commonlib.base.BaseAdapter;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.bean.StreamVideoSize;

import java.util.ArrayList;

/**
 * 直播分辨率选择列表，每行显示分辨率名称
 */
public class VideoSizeAdapter extends BaseAdapter<StreamVideoSize> {

    public VideoSizeAdapter(Context context, ArrayList<StreamVideoSize> data) {
        super(context, data);
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.base_lib_category_item;
    }

    @Override
    public View getItemResView(int viewType) {
        // Supplies no prebuilt view; only the layout resource above is given.
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView title = holder.getView(R.id.tv_category_title);
        View divider = holder.getView(R.id.divider_category);
        title.setText(getItem(position).getName());
        // With three sizes, positions 0 and 1 show the divider and position 2 hides it.
        divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
