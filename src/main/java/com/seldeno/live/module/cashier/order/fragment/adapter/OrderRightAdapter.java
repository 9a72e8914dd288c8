/*
 * Binds each CashierOrder line of an order's detail list to a row. The row shows the product code,
 * name, quantity, total price and an action label. One isExchange flag, set through setExchange,
 * decides how the price is written: as a coin count, or as a yuan price from ProductDataHelper.
 * The same flag decides how the action cell of a succeeded order reads. The action view is
 * registered as a child click target, so the owning screen gets clicks on it through the adapter's
 * child-click listener, whatever label it shows.
 */
package com.seldeno.live.module.cashier.order.fragment.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.cashier.CashierOrder;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.live.R;

public class OrderRightAdapter extends BaseRecyclerAdapter<CashierOrder> {

    /**
     * Read on every bind, but setExchange does not refresh rows, so a change only shows on rows
     * bound afterwards, for example after the owner calls notifyDataSetChanged.
     */
    private boolean isExchange = false;

    public OrderRightAdapter() {
        super(R.layout.layout_order_history_detail_item, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CashierOrder orderInfo) {
        TextView tvOrderNo = baseViewHolder.getView(R.id.tv_product_num);
        TextView tvProductName = baseViewHolder.getView(R.id.tv_product_name);
        TextView tvProductCount = baseViewHolder.getView(R.id.tv_product_count);
        TextView tvProductPrice = baseViewHolder.getView(R.id.tv_product_price);
        TextView tvProductAction = baseViewHolder.getView(R.id.tv_product_action);
        baseViewHolder.addOnClickListener(R.id.tv_product_action);

        ProductNew productsSnap = orderInfo.getProductsSnap();
        if (productsSnap != null) {
            tvProductName.setText(productsSnap.getName());
            // A null product code shows 未知 (unknown); when the whole snapshot is missing, both the
            // name and the code fall back to placeholder text.
            tvOrderNo.setText(productsSnap.getProductCode() == null ? "未知" : productsSnap.getProductCode());

            // Weighed goods keep decimals: a product number of "1.25" parses to 1.25 and shows
            // "1.25". Counted goods parse as an int, so "3" shows "3".
            if (productsSnap.isWeighed()) {
                // 称重数量
                tvProductCount.setText(String.valueOf(StringUtil.str2double(orderInfo.getProductNum())));
            } else {
                // 计件数量
                tvProductCount.setText(String.valueOf(StringUtil.str2int(orderInfo.getProductNum())));
            }
        } else {
            tvProductName.setText("未知商品");
            tvOrderNo.setText("未知");
        }

        // Exchange orders show the stored coin total as an integer with the 鲜贝 suffix; otherwise
        // the same total is converted by ProductDataHelper.getRmbPrice and prefixed with ¥.
        if (isExchange)
            tvProductPrice.setText(String.format("%d鲜贝", orderInfo.getProductTotalCoins()));
        else {
            tvProductPrice.setText(String.format("¥ %s", ProductDataHelper.getRmbPrice(orderInfo.getProductTotalCoins())));
        }

        // Only status SUCCEED gets an active label; any other status, including null, shows 未付款 in
        // gray.
        if (TextUtils.equals(orderInfo.getOrderStatus(), "SUCCEED")) {// 交易成功
            // 是否是兑换单
            if (isExchange) {
                // Binding writes back into the item: every succeeded order shown in exchange mode
                // gets trade type EXCHANGE on the same CashierOrder object the adapter holds.
                orderInfo.setTradeType("EXCHANGE");
                tvProductAction.setText("已兑换");
                tvProductAction.setTextColor(mContext.getResources().getColor(R.color.util_lib_gray_acacac));
            } else {
                // Refundable orders show a green 退款 (refund) action; the rest show 已退货 in gray.
                if (orderInfo.canBeRefund()) {
                    tvProductAction.setText("退款");
                    tvProductAction.setTextColor(mContext.getResources().getColor(R.color.cashier_green_32a300));
                } else {
                    tvProductAction.setText("已退货");
                    tvProductAction.setTextColor(mContext.getResources().getColor(R.color.util_lib_gray_acacac));
                }
            }
        } else {
            tvProductAction.setText("未付款");
            tvProductAction.setTextColor(mContext.getResources().getColor(R.color.util_lib_gray_acacac));
        }
    }

    public void setExchange(boolean isExchange) {
        this.isExchange = isExchange;
    }
}
