/*
 * Binds product categories into the center category item with a name, an icon and an optional tip
 * badge. The badge can appear only when IS_LVSHANG is set, and only when the category's tags
 * string contains one of two tag names.
 */
package com.seldeno.live.module.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class ListWithBCAdapter extends BaseRecyclerAdapter<ProductCategory> {

    public ListWithBCAdapter() {
        super(R.layout.item_category_center , null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProductCategory category) {
        if(category != null){
            baseViewHolder.setText(R.id.tv_category_title, category.getName());
            ImageView image = baseViewHolder.getView(R.id.iv_category_pic);
            ImageView tvTip = baseViewHolder.getView(R.id.iv_tip);
            ImageLoadUtil.loadImage(mContext, image, category.getIocdUrl());
            // Tags are matched with contains on the raw string, with Exposition checked before
            // ProductRoot; for example, tags "ProductRoot,Exposition" show the exposition badge.
            // Every other branch sets GONE, so a recycled row never keeps a badge from an earlier
            // item.
            if(BaseAppCons.IS_LVSHANG){
                if(!TextUtils.isEmpty(category.getTags()) && category.getTags().contains("Exposition") ){
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setImageResource(R.drawable.icon_tip_exposition);
                } else if(!TextUtils.isEmpty(category.getTags()) && category.getTags().contains("ProductRoot") ){
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setImageResource(R.drawable.icon_tip_product);
                } else {
                    tvTip.setVisibility(View.GONE);
                }
            }  else {
                tvTip.setVisibility(View.GONE);
            }


        }
    }
}
