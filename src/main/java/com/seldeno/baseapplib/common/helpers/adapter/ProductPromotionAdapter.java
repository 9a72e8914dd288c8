/*
 * Binds promotion entries to list rows that show the product's first picture, its name, its price
 * in the virtual currency and its sold count. The bottom divider is hidden on the last row. The
 * adapter starts with no data, and rows come from the data list that BaseRecyclerAdapter holds.
 */
package com.seldeno.baseapplib.common.helpers.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.PromotionDetail;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

public class ProductPromotionAdapter extends BaseRecyclerAdapter<PromotionDetail> {
    public ProductPromotionAdapter() {
        super(R.layout.base_lib_item_promotion_product_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, PromotionDetail item) {
        // Entries without a product return early, so a recycled row keeps whatever it showed
        // before.
        if (item == null || item.getItem() == null) {
            return;
        }

        MixItemDetail productItemDetail = item.getItem();

        ImageView imageView = helper.getView(R.id.iv_user_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvSalesCount = helper.getView(R.id.tv_sales_count);
        TextView tvStreamName = helper.getView(R.id.tv_stream_name);

        // Only the first picture is loaded. If there is none, the image view is cleared.
        if (!CommonOtherUtils.isEmpty(productItemDetail.getPicUrls())) {
            ImageLoadUtil.loadImage(mContext, imageView, productItemDetail.getPicUrls().get(0));
        } else {
            imageView.setImageDrawable(null);
        }
        tvName.setText(productItemDetail.getName());
        // %d needs an integer price. For example, price 100 shows "100 " followed by the currency
        // name that WordTextCons holds.
        tvStreamName.setText(String.format("%d %s", productItemDetail.getVirtualCoinPrice(), WordTextCons.getAccountName()));
        // For example, volume 12 shows 商品已卖出12件.
        tvSalesCount.setText("商品已卖出" + productItemDetail.getVolume() + "件");

        // Example: with 5 entries, the row at position 4 hides its divider and the rows at 0 to 3
        // show theirs.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            helper.getView(R.id.divider_bottom).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.divider_bottom).setVisibility(View.VISIBLE);
        }
    }
}
