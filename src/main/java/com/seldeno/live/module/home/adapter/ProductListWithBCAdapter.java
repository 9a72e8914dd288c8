/*
 * Binds product categories into the product category center item, setting the name and loading
 * getPicUrl into the picture view, where the other category adapters in this package load
 * getIocdUrl; a null item leaves the row unchanged.
 */
package com.seldeno.live.module.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class ProductListWithBCAdapter extends BaseRecyclerAdapter<ProductCategory> {

    public ProductListWithBCAdapter() {
        super(R.layout.item_product_category_center , null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProductCategory category) {
        if(category != null){
            baseViewHolder.setText(R.id.tv_category_title, category.getName());
            ImageView image = baseViewHolder.getView(R.id.iv_category_pic);
            ImageLoadUtil.loadImage(mContext, image, category.getPicUrl());

        }
    }
}
