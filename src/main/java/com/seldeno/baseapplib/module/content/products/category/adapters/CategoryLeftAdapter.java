/*
 * Left list adapter that keeps one selected row, highlights it by marking its title selected, and
 * lets the fragment read the selected category's name and id.
 */
package com.seldeno.baseapplib.module.content.products.category.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;

public class CategoryLeftAdapter extends BaseRecyclerAdapter<ProductCategory> {

    /**
     * Starts at 0, so the first row is highlighted before any click, matching what the grid first
     * shows.
     */
    private int selectPos = 0;

    public CategoryLeftAdapter() {
        super(R.layout.base_lib_item_category_all_left_list, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProductCategory productCategory) {
        if (productCategory != null) {
            TextView title = baseViewHolder.getView(R.id.tv_category_title);
            title.setText(productCategory.getName());
            // Checked each time a row binds, so only the row at selectPos shows as selected.
            title.setSelected(selectPos == baseViewHolder.getAdapterPosition());
        }
    }

    public ProductCategory getSelectItem() {
        if (selectPos >= 0 && selectPos < mData.size()) {
            return mData.get(selectPos);
        }
        return null;
    }

    /**
     * Out-of-range positions and the already selected position are ignored. Otherwise every row
     * rebinds so the old highlight clears.
     */
    public void selectItem(int position) {
        if (position >= 0 && position < getData().size()) {
            if (selectPos != position) {
                selectPos = position;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns an empty string when there is no data or the index is out of range.
     * getSelectItemUUID does the same.
     */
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
