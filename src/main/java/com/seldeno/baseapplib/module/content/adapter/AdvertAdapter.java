/*
 * Binds Advert items into rows of the shared category item layout, putting each advert's title
 * into the row's title text.
 */
package com.seldeno.baseapplib.module.content.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Advert;
import com.seldeno.commonlib.base.BaseAdapter;

import java.util.ArrayList;

public class AdvertAdapter extends BaseAdapter<Advert> {

    public AdvertAdapter(Context context) {
        super(context);
    }

    public AdvertAdapter(Context context, ArrayList<Advert> data) {
        super(context, data);
    }

    @Override
    public int getItemResource(int viewType) {
        // Reuses the category row layout but never changes its divider, so every row keeps the
        // visibility that layout declares.
        return R.layout.base_lib_category_item;
    }

    @Override
    public View getItemResView(int viewType) {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView titleTxt = holder.getView(R.id.tv_category_title);
        // getItem(position) is the Advert for this row, and its title fills the text.
        titleTxt.setText(getItem(position).getTitle());
        return convertView;
    }

}
