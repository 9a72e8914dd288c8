/*
 * Lists trailer titles, each in the same category-item row, with a divider under every row except
 * the last.
 */
package com.seldeno.baseapplib.module.content.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Trailer;
import com.seldeno.commonlib.base.BaseAdapter;

import java.util.ArrayList;

public class TrailersAdapter extends BaseAdapter<Trailer> {

    public TrailersAdapter(Context context) {
        super(context);
    }

    public TrailersAdapter(Context context, ArrayList<Trailer> data) {
        super(context, data);
    }

    @Override
    public int getItemResource(int viewType) {
        // Every view type uses this one layout.
        return R.layout.base_lib_category_item;
    }

    @Override
    public View getItemResView(int viewType) {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView title = holder.getView(R.id.tv_category_title);
        View divider = holder.getView(R.id.divider_category);
        title.setText(getItem(position).getTitle());
        // Hides the divider on the final row only: with 5 trailers, position 4 hides it and
        // positions 0 to 3 show it. It is set on each bind because rows are reused.
        divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        // Returns the row passed in, now filled through the holder's views.
        return convertView;
    }


}
