/*
 * Binds product categories into the home page's first-category center item, writing the name into
 * the title view and loading the getIocdUrl icon into the picture view; a null item leaves the
 * row's views as they were.
 */
package com.seldeno.live.module.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class ListInHomeFirstBCAdapter extends BaseRecyclerAdapter<ProductCategory> {

    public ListInHomeFirstBCAdapter() {
        // null is passed as initial data, so items are supplied later.
        super(R.layout.item_home_first_category_center , null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProductCategory category) {
        if(category != null){
            baseViewHolder.setText(R.id.tv_category_title, category.getName());
            ImageView image = baseViewHolder.getView(R.id.iv_category_pic);
            ImageLoadUtil.loadImage(mContext, image, category.getIocdUrl());

        }
    }
}
