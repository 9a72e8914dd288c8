/*
 * Binds ProductNew items to product rows. Each row shows a 1-based position number, the first
 * picture, the name, the specification, the original price and the member price. A tag area
 * reflects two product flags: exchangeable and discounted. Prices go through ProductDataHelper:
 * the original price comes from the virtual coin price as a double-formatted yuan amount, and the
 * member price goes through getRmbPrice. A null item leaves its row untouched.
 */
package com.seldeno.live.module.cashier.order.fragment.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class ProductBottomAdapter extends BaseRecyclerAdapter<ProductNew> {

    public ProductBottomAdapter() {
        super(R.layout.layout_item_category_product, null);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ProductNew productDetail) {
        if (productDetail != null) {
            TextView position = viewHolder.getView(R.id.position);
            AppCompatCheckedTextView checkBtn = viewHolder.getView(R.id.check_btn);
            ImageView ivProductPic = viewHolder.getView(R.id.iv_product_pic);
            TextView tvProductTag = viewHolder.getView(R.id.tv_product_tag);
            TextView tvDiscountTag = viewHolder.getView(R.id.tv_product_discount_tag);
            TextView tvProductName = viewHolder.getView(R.id.tv_product_name);
            TextView tvSpecification = viewHolder.getView(R.id.tv_specification);
            TextView tvProductPrice = viewHolder.getView(R.id.tv_product_price);
            TextView tvDiscountPrice = viewHolder.getView(R.id.tv_discount_price);

            // There are four cases from isCanExchange and showDiscountIcon. Both true shows the
            // tag with the exchange icon plus the separate discount tag. Exchange only shows just
            // the exchange icon. Discount only reuses the same tag view with the discount icon and
            // hides the discount tag. Neither hides both. Every branch sets both visibilities
            // because rows are recycled and must not keep a previous product's tags.
            if (productDetail.isCanExchange() && productDetail.showDiscountIcon()) {
                tvProductTag.setVisibility(View.VISIBLE);
                tvDiscountTag.setVisibility(View.VISIBLE);
                Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.icon_product_tag_exchange);
                tvProductTag.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            } else {
                if (productDetail.isCanExchange()) {
                    tvProductTag.setVisibility(View.VISIBLE);
                    tvDiscountTag.setVisibility(View.GONE);
                    Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.icon_product_tag_exchange);
                    tvProductTag.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                } else {
                    if (productDetail.showDiscountIcon()) {
                        tvProductTag.setVisibility(View.VISIBLE);
                        tvDiscountTag.setVisibility(View.GONE);
                        Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.icon_product_tag_discount);
                        tvProductTag.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                    } else {
                        tvProductTag.setVisibility(View.GONE);
                        tvDiscountTag.setVisibility(View.GONE);
                    }
                }
            }

            // Adapter position is zero-based, so the first row reads 1; the number comes from the
            // holder's current position, not from any product field.
            position.setText(String.valueOf(viewHolder.getAdapterPosition() + 1));

            // Only the first URL of the picture list is used; an empty or missing list still makes
            // a loadImage call, with an empty URL, for this image view.
            if (!CommonOtherUtils.isEmpty(productDetail.getPicUrls())) {
                ImageLoadUtil.loadImage(mContext, ivProductPic, productDetail.getPicUrls().get(0));
            } else {
                ImageLoadUtil.loadImage(mContext, ivProductPic, "");
            }
            tvProductName.setText(productDetail.getName());
            // The specification label 规格 is followed by the product's format description.
            tvSpecification.setText(String.format("规格： %s", productDetail.getFormatDesc()));
            // The original price (原价) is derived from getVirtualCoinPrice, while the sale price
            // below it comes from getMemberPrice, so the two figures use different fields and
            // different formatting helpers.
            tvProductPrice.setText(String.format("原价： ¥ %s", ProductDataHelper.getRmbDoublePrice(productDetail.getVirtualCoinPrice())));
            tvDiscountPrice.setText(String.format("¥ %s", ProductDataHelper.getRmbPrice(productDetail.getMemberPrice())));
        }
    }
}
