/*
 * Binds each user's red-packet share to a list row with the nickname and the amount, followed by
 * the virtual currency name from WordTextCons.
 */
package com.seldeno.baseapplib.common.helpers.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.RedPacketDetail;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;

public class RobPeopleListAdapter extends BaseRecyclerAdapter<RedPacketDetail.UserRedPacketsBean> {
    public RobPeopleListAdapter() {
        super(R.layout.base_lib_item_robbed_people_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketDetail.UserRedPacketsBean item) {
        // Null entries return early, so a recycled row keeps its old text.
        if (item == null) {
            return;
        }

        TextView tvUserName = helper.getView(R.id.tv_user_name);
        TextView tvRodValue = helper.getView(R.id.tv_rod_value);

        tvUserName.setText(item.getNickname());
        // %d needs an integer amount. For example, 20 shows "20 " followed by the currency name.
        tvRodValue.setText(String.format("%d %s", item.getVirtualCurrency(), WordTextCons.getAccountName()));
    }
}
