/*
 * Binds each category in the channel grid to its cell, loading the icon from getImageUrl through
 * ImageLoadUtil and writing the name. The adapter starts with no data, and its items are added
 * later by the owning activity through addData.
 */
package com.seldeno.live.module.xinhuastyle.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.live.R;

public class SimpleCategoryAdapter extends BaseQuickAdapter<CategoryList.CategoryInfo> {

    public SimpleCategoryAdapter() {
        super(R.layout.layout_simple_categoty_item, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, CategoryList.CategoryInfo item) {
        ImageView ivCategoryIcon = helper.getView(R.id.iv_category_icon);
        TextView tvCategoryName = helper.getView(R.id.tv_category_name);

        ImageLoadUtil.loadImage(mContext, ivCategoryIcon, item.getImageUrl());
        // A null name clears the text, so a recycled cell does not keep the previous name.
        if (item.getName() != null) {
            tvCategoryName.setText(item.getName());
        } else {
            tvCategoryName.setText("");
        }
    }
}
