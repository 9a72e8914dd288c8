/*
 * Grid adapter for the lower levels of the category tree. Head rows show a name, and content rows
 * show a name and a picture. getSameLevelList finds a leaf's siblings and parent in the current
 * data for the launch bundle.
 */
package com.seldeno.baseapplib.module.content.products.category.adapters;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.commonlib.base.BaseSectionRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightAdapter extends BaseSectionRecyclerAdapter<ProductCategory> {
    public CategoryRightAdapter() {
        super(R.layout.base_lib_item_category_all_right_list_head, R.layout.base_lib_item_category_all_right_list_content, null);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ProductCategory item) {
        helper.setText(R.id.tv_head_title, item.getName());
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCategory item) {
        helper.setText(R.id.tv_category_title, item.getName());
        ImageView pic = helper.getView(R.id.iv_category_pic);
        ImageLoadUtil.loadImage(mContext, pic, item.getPicUrl());
    }

    /**
     * Scans the data once. The row whose uuid equals the item's parentId supplies categoryName and
     * categoryId, rows sharing the item's parentId form the result, and categoryIndex is the
     * item's 1-based place among them. Example: data [B, b1, b2, C], with b1 and b2 under B and C
     * elsewhere, for item b2 gives [b1, b2], index 2, and B's name and id. If the parent is not in
     * the data, categoryName keeps its earlier value and categoryId is not set.
     */
    public List<ProductCategory> getSameLevelList(Bundle bundle, ProductCategory item) {
        List<ProductCategory> dataAll = new ArrayList<>();
        //找到同级别列表的父类
        for (int i = 0; i < mData.size(); i++) {
            ProductCategory productCategory = mData.get(i);
            if (TextUtils.equals(item.getParentId(), productCategory.getUuid())) {
                bundle.putString("categoryName", productCategory.getName());
                bundle.putString("categoryId", productCategory.getUuid());
            } else if (TextUtils.equals(item.getParentId(), productCategory.getParentId())) {
                dataAll.add(productCategory);
                if (TextUtils.equals(productCategory.getUuid(), item.getUuid())) {
                    // Set after the add, so the size counts the item itself and the index is
                    // 1-based.
                    bundle.putInt("categoryIndex", dataAll.size());
                }
            }
        }
        return dataAll;
    }
}
