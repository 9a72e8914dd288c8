/*
 * Binds each recharge option to one row, showing the count with the account name and the yuan
 * price. Both values are read straight from the bean and never changed.
 */
package com.seldeno.baseapplib.module.usercenter.profile.adapter;

import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;

public class AccountAdapter extends BaseQuickAdapter<AccountInfo.BuylistBean> {

    public AccountAdapter() {
        super(R.layout.base_lib_item_account, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, AccountInfo.BuylistBean item) {
        TextView tvGreenback = helper.getView(R.id.tvGreenback);
        TextView tvRMB = helper.getView(R.id.tvRMB);


        // %d needs an integral lvbCount, so a value of 60 renders as "60" followed by the account
        // name; a non-integer type would make format throw.
        tvGreenback.setText(String.format("%d%s", item.lvbCount, WordTextCons.getAccountName()));
        // %1$s takes any type, so an rmbPrice of 6 shows as "¥6".
        tvRMB.setText(String.format("¥%1$s", item.rmbPrice));
    }
}
