/*
 * Shows category names in a list with one selected entry, marked through the selected state of its
 * title. The selection starts at position 0. The getters return null or an empty string when the
 * stored position falls outside the current data, for example when the list is empty.
 */
package com.seldeno.live.module.cashier.order.fragment.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.live.R;

public class CategoryTopAdapter extends BaseRecyclerAdapter<ProductCategory> {

    private int selectPos = 0;

    public CategoryTopAdapter() {
        super(R.layout.base_lib_item_category_all_top_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCategory item) {

        if (item != null) {
            TextView title = (helper.getView(R.id.tv_category_title));
            title.setText(item.getName());
            // Compares against the holder's adapter position, so each redraw after selectItem
            // marks the right row again.
            title.setSelected(selectPos == helper.getAdapterPosition());
        }
    }

    public ProductCategory getSelectItem() {
        if (selectPos >= 0 && selectPos < mData.size()) {
            return mData.get(selectPos);
        }
        return null;
    }

    public void selectItem(int pos) {
        if (pos >= 0 && pos < getData().size()) {
            // Out-of-range positions and reselecting the current position are both ignored, so no
            // redraw happens in those cases.
            if (selectPos != pos) {
                selectPos = pos;
                notifyDataSetChanged();
            }
        }
    }

    public int getSelectPos() {
        return this.selectPos;
    }

    public String getSelectItemName() {
        if (selectPos >= 0 && selectPos < mData.size()) {
            return mData.get(selectPos).getName();
        }
        return "";
    }

    public String getSelectItemUUID() {
        if (selectPos >= 0 && selectPos < mData.size()) {
            return mData.get(selectPos).getUuid();
        }
        return "";
    }

}
