/*
 * Binds cashier menu entries as text rows, each with its drawable drawn above its name. The
 * adapter keeps one selected position, which starts at 0. selectItem changes that position, and
 * getSelectItem and getSelectItemPos read it.
 */
package com.seldeno.live.module.cashier.order.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.cashier.CashierMenuItem;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.live.R;

public class CashierMenuAdapter extends BaseRecyclerAdapter<CashierMenuItem> {

    private int selectPos = 0;

    public CashierMenuAdapter() {
        super(R.layout.item_cashier_menu, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, CashierMenuItem item) {
        TextView textView = holder.getView(R.id.tv_menu);
        textView.setText(item.getName());
        textView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(item.getResId()), null, null);
        // The row whose adapter position equals selectPos is the only one marked selected, which
        // drives the view's selected-state appearance.
        textView.setSelected(holder.getAdapterPosition() == selectPos);
    }

    public void selectItem(int position) {
        selectPos = position;
        // Rebinding every row clears the selected flag on the previously chosen row as well as
        // setting it on the new one.
        notifyDataSetChanged();
    }

    public CashierMenuItem getSelectItem() {
        return getItem(selectPos);
    }

    public int getSelectItemPos() {
        return selectPos;
    }
}
