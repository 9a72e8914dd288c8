/*
 * Binds filter names into a horizontal list and draws the selected star on the row at selectIndex;
 * selectItem moves the mark and rebinds every row.
 */
package com.seldeno.zhiboapplib.module.stream.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.commonlib.widget.recycle_easy.adapter.EasyRecyclerViewAdapter;
import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.bean.FilterItem;

/**
 * 硬滤镜横向列表，只有一项处于选中状态(显示选中的星)
 */
public class FilterAdapter extends EasyRecyclerViewAdapter<FilterItem> {

    /**
     * Starts at 0, so the first filter shows as selected before any call.
     */
    private int selectIndex = 0;

    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.zhibo_lib_item_filter_release};
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder holder, int position) {
        ImageView ivStar = (ImageView) holder.findViewById(R.id.iv_star);
        TextView tvName = (TextView) holder.findViewById(R.id.tv_name);
        ivStar.setImageResource(position == selectIndex
                ? R.drawable.zhibo_lib_icon_filter_select : R.drawable.zhibo_lib_icon_filter_unselect);
        tvName.setText(getItem(position).getFilterName());
    }

    @Override
    public int getRecycleViewItemType(int position) {
        // A single view type, matching the one layout returned above.
        return 0;
    }

    /**
     * 选中项有变化时刷新并返回 true；选的就是当前项时返回 false
     */
    public boolean selectItem(int index) {
        // An index outside the list is stored as is and then matches no row, so no star shows.
        if (selectIndex == index) {
            return false;
        }
        selectIndex = index;
        // Rebinding all rows both clears the old star and draws the new one.
        notifyDataSetChanged();
        return true;
    }
}
