/*
 * Shows a list of CashierMenuItem names and tracks one selected index, which each row reflects
 * through its title view's selected state. Callers change the selection with selectItem and read
 * it back as an index, an item or a name.
 */
package com.seldeno.live.module.cashier.user.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.cashier.CashierMenuItem;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.live.R;

public class CashierCenterMenuAdapter extends BaseRecyclerAdapter<CashierMenuItem> {

    /**
     * Starts at 0, so the first item counts as selected before any call; the accessors
     * bounds-check it because the data may be empty or replaced.
     */
    private int selectPos = 0; // 选中分类下标

    public CashierCenterMenuAdapter() {
        super(R.layout.base_lib_item_cashier_center_menu, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CashierMenuItem categoryEntity) {
        if (categoryEntity != null) {
            TextView categoryTitle = baseViewHolder.getView(R.id.tv_category_title);
            categoryTitle.setText(categoryEntity.getName());
            categoryTitle.setSelected(selectPos == baseViewHolder.getAdapterPosition());
        }
    }

    /**
     * 获取当前选中分类
     */
    public CashierMenuItem getSelectItem() {
        // Returns null when the list is empty or shorter than the stored index.
        return selectPos >= 0 && selectPos < mData.size() ? mData.get(selectPos) : null;
    }

    public void selectItem(int position) {
        if (position < 0 || position >= getData().size())
            return;

        // Repeat selections and out-of-range positions do nothing and skip a full redraw; a new
        // position rebinds every row, so both the old and the new titles update.
        if (selectPos == position)
            return;

        selectPos = position;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * 当前选中分类的名称
     */
    public String getSelectItemName() {
        // Gives an empty string instead of null when there is no valid selection.
        return selectPos >= 0 && selectPos < mData.size() ? mData.get(selectPos).getName() : "";
    }
}
