/*
 * Shows a list of strings with a star on the one selected row. The selection is held as a single
 * position, and changing it redraws every row.
 */
package com.seldeno.zhiboapplib.common.helpers.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.commonlib.widget.recycle_easy.adapter.EasyRecyclerViewAdapter;
import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;
import com.seldeno.zhiboapplib.R;

public class DialogRecycleAdapter extends EasyRecyclerViewAdapter<String> {

    /**
     * Defaults to 0, so the first row is starred until selectPos is called. A position outside the
     * list stars no row.
     */
    private int selPos = 0;


    /**
     * Redraws the whole list so the previously starred row loses its star as well.
     */
    public void selectPos(int selPos) {
        this.selPos = selPos;
        notifyDataSetChanged();
    }

    public int getSelPos() {
        return selPos;
    }

    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.zhibo_lib_item_filter};
    }

    @Override
    public int getRecycleViewItemType(int position) {
        // Every row uses type 0, which picks the single layout returned by getItemLayouts.
        return 0;
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder holder, int position) {
        ImageView iv_star = (ImageView) holder.findViewById(R.id.iv_star);
        TextView title = (TextView) holder.findViewById(R.id.tv_name);
        iv_star.setImageResource(position == selPos ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        title.setText(getItem(position));
    }
}
