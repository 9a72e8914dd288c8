/*
 * Binds one `Product` to a store grid cell: the cover image, the name, and the price pair written
 * by `OrderHelper.setPriceText`. Unlike the order rows, the price views keep exactly what
 * `setPriceText` wrote, with no final-price overwrite.
 */
package com.seldeno.live.module.shuangchuang.store;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.Product;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;
import com.seldeno.live.module.common.OrderHelper;

public class StoreGoodsAdapter extends BaseRecyclerAdapter<Product> {
    public StoreGoodsAdapter() {
        // Starts empty; `StoreFragment` fills it page by page.
        super(R.layout.item_store_goods, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Product item) {
        TextView tvGoodName = helper.getView(R.id.tv_good_name);
        TextView tvGoodOriPrice = helper.getView(R.id.tv_goods_normal);
        TextView tvGoodPrice = helper.getView(R.id.tv_good_price);
        ImageView ivGoodCover = helper.getView(R.id.iv_good_cover);
        ImageLoadUtil.loadImage(mContext, ivGoodCover, item.getPicUrl());
        tvGoodName.setText(item.getName());
        // The helper gets the original-price view first and the current-price view second, along
        // with both money and virtual-coin values.
        OrderHelper.setPriceText(tvGoodOriPrice, tvGoodPrice, item.getPrice(), item.getOriginalPrice(),
                item.getVirtualCoin(), item.getOriginalVirtualCoin());
    }
}
