/*
 * Binds AccountHistory records into rows of the account history list. The title is the record
 * name, or an income or expense label chosen by the sign of the balance when the name is empty.
 * The value is the balance followed by the account unit name from WordTextCons, and the
 * description is the friendly time.
 */
package com.seldeno.baseapplib.module.usercenter.pay;

import android.text.TextUtils;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.AccountHistory;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;

public class AccountHistoryAdapter extends BaseQuickAdapter<AccountHistory> {

    public AccountHistoryAdapter() {
        // Starts with no data. The fragment fills rows later through addData.
        super(R.layout.base_lib_item_account_history_info,null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, AccountHistory item) {
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        TextView tvExt = helper.getView(R.id.tv_ext);
        TextView tvValue = helper.getView(R.id.tv_value);

        String title = item.getName();
        if (TextUtils.isEmpty(title)) {
            // The label follows the sign of the balance as parsed by str2int. For example, "-20"
            // gives the expense label, while "0" or "15" gives the income label.
            title = StringUtil.str2int(item.getBalance()) >= 0 ? "收入" : "支出";
        }
       tvName.setText(title);
       tvValue.setText(String.format("%s %s", item.getBalance(), WordTextCons.getAccountName()));

       tvDesc.setText(item.getFriendlyTime());
    }
}
