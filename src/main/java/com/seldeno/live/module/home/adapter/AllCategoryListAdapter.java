/*
 * Binds ProductCategory items into a RecyclerView, one category icon and name per row, using the
 * simple category item layout.
 */
package com.seldeno.live.module.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class AllCategoryListAdapter extends BaseRecyclerAdapter<ProductCategory> {

    public AllCategoryListAdapter() {
        // The layout is fixed here and null is passed as initial data, so items are supplied later
        // through the base adapter.
        super(R.layout.layout_simple_categoty_item , null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProductCategory category) {
        // Null items bind nothing. The name is written when it is non-null and cleared otherwise, and the icon
        // comes from getIocdUrl.
        if(category != null){
            ImageView poster = baseViewHolder.getView(R.id.iv_category_icon);
            TextView name = baseViewHolder.getView(R.id.tv_category_name);

            // The icon URL from getIocdUrl is handed to ImageLoadUtil as it is, with the adapter's
            // context.
            ImageLoadUtil.loadImage(mContext, poster, category.getIocdUrl());
            if(category.getName() != null)
                name.setText(category.getName());
            else
                name.setText("");
        }
    }
}
