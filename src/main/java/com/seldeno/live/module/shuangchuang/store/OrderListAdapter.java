/*
 * Binds one `Order` to a list row: order number, status text from `OrderStatus`, and the name,
 * image and prices of the product snapshot stored with the order. `OrderHelper` first fills the
 * normal and discount price views, and then the discount view and the total are overwritten with a
 * single final price computed from the same four values.
 */
package com.seldeno.live.module.shuangchuang.store;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.Order;
import com.seldeno.baseapplib.beans.Product;
import com.seldeno.baseapplib.common.cons.OrderStatus;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;
import com.seldeno.live.module.common.OrderHelper;

import java.util.Locale;

public class OrderListAdapter extends BaseRecyclerAdapter<Order> {
    public OrderListAdapter() {
        // The adapter starts with no data; the fragment supplies rows later through `setNewData`
        // or `addData`.
        super(R.layout.shuangchuang_item_order_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        ImageView mIvGoodsPic = helper.getView(R.id.iv_goods_pic);
        TextView mTvOrderNum = helper.getView(R.id.tv_order_num);
        TextView mTvOrderStatus = helper.getView(R.id.tv_order_status);
        TextView mTvGoodsTitle = helper.getView(R.id.tv_goods_title);
        TextView mTvGoodsDiscount = helper.getView(R.id.tv_goods_discount);
        TextView mTvGoodsNormal = helper.getView(R.id.tv_goods_normal);
        TextView mTvGoodsCount = helper.getView(R.id.tv_goods_count);
        TextView mTvTotal = helper.getView(R.id.tv_total);
        mTvOrderNum.setText(String.format("订单编号：%s", item.getOrderNo()));
        mTvOrderStatus.setText(OrderStatus.getStatusStr(item.getOrderStatus()));
        Product product = item.getProductsSnap();
        mTvGoodsTitle.setText(product.getName());
        ImageLoadUtil.loadImage(mContext, mIvGoodsPic, product.getPicUrl());
        OrderHelper.setPriceText(mTvGoodsNormal, mTvGoodsDiscount, product.getPrice(), product.getOriginalPrice(),
                product.getVirtualCoin(), product.getOriginalVirtualCoin());
        // 计算最终金额
        double lastPrice = OrderHelper.getFinalPrice(product.getPrice(), product.getOriginalPrice(),
                product.getVirtualCoin(), product.getOriginalVirtualCoin());
        // This overwrites whatever `setPriceText` put in the discount view. A `double` formatted
        // with `%s` keeps Java's `toString` form, so 12.0 shows as "¥ 12.0" and 12.5 as "¥ 12.5".
        mTvGoodsDiscount.setText(String.format(Locale.CHINA, "¥ %s", lastPrice));
        // The total shows the same final price as the discount view but without the currency sign.
        mTvTotal.setText(String.format("合计： %s", lastPrice));
    }
}
