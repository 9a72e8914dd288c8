/*
 * Binds filter entries to a single item layout and tracks one selected position, drawing a select
 * or unselect icon beside each name. Selection changes go through selectItem, which redraws every
 * row.
 */
package com.seldeno.zhiboapplib.module.stream.ksyfilter;

import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.commonlib.widget.recycle_easy.adapter.EasyRecyclerViewAdapter;
import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;
import com.seldeno.zhiboapplib.R;

public class KsyFilterAdapter extends EasyRecyclerViewAdapter<KsyFilterItem> {

    /**
     * Starts at 0 and changes only through selectItem, which does not check it against the item
     * count.
     */
    private int selectIndex = 0;
    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.zhibo_lib_item_filter_release};
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder holder, int position) {
        ImageView iv_star = (ImageView) holder.findViewById(R.id.iv_star);
        TextView filter_name = (TextView) holder.findViewById(R.id.tv_name);
        if (position == selectIndex) {
            iv_star.setImageResource(R.drawable.zhibo_lib_icon_filter_select);
        } else {
            iv_star.setImageResource(R.drawable.zhibo_lib_icon_filter_unselect);
        }
        filter_name.setText(getItem(position).getFilterName());
    }

    @Override
    public int getRecycleViewItemType(int position) {
        return 0;
    }



    /**
     * Returns false and skips the redraw when index is already selected, so callers can limit side
     * effects to a real change.
     */
    public boolean selectItem(int index) {
        if(selectIndex == index) {
            return false;
        }
        selectIndex = index;
        notifyDataSetChanged();
        return true;
    }
}
