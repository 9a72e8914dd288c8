/*
 * Lists cashier orders with their number and formatted creation time, and highlights one row
 * through the selected state of its background. The selection starts at -1, so no row is
 * highlighted until selectItem is called.
 */
package com.seldeno.live.module.cashier.order.fragment.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.cashier.CashierOrder;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.live.R;

public class OrderLeftAdapter extends BaseRecyclerAdapter<CashierOrder> {

    private int selectPos = -1;

    public OrderLeftAdapter() {
        super(R.layout.layout_order_history_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CashierOrder item) {
        LinearLayout llBg = helper.getView(R.id.ll_order_bg);
        TextView tvOrderNo = helper.getView(R.id.tv_order_num);
        TextView tvOrderTime = helper.getView(R.id.tv_order_date);
        llBg.setSelected(selectPos == helper.getAdapterPosition());
        tvOrderNo.setText(String.format("订单ID： %s", item.getOrderNo()));
        tvOrderTime.setText(DateUtils.getChatFormmatString(item.getCreated()));
    }

    public void selectItem(int pos) {
        // No range check is done: any position is stored and the whole list is redrawn, and a
        // value matching no row leaves nothing highlighted.
        this.selectPos = pos;
        notifyDataSetChanged();
    }
}
