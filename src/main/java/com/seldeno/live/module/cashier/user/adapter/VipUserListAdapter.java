/*
 * Binds CashierVipUser records to member rows with a round avatar and two action views. Each row
 * shows the id, nickname, phone, birth date, gender, total spending, ID name and address. The
 * action labels follow the user's lock status and VIP flag. Both action views are registered as
 * child click targets, so the owning screen handles locking and VIP changes through the adapter's
 * child-click listener.
 */
package com.seldeno.live.module.cashier.user.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.user.CashierVipUser;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class VipUserListAdapter extends BaseRecyclerAdapter<CashierVipUser> {

    public VipUserListAdapter() {
        super(R.layout.layout_vip_user_item, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CashierVipUser user) {
        if (user != null) {
            TextView tvUserId = baseViewHolder.getView(R.id.tv_user_id);
            TextView tvUserNickname = baseViewHolder.getView(R.id.tv_user_nickname);
            TextView tvUserTel = baseViewHolder.getView(R.id.tv_user_tel);
            TextView tvUserBirth = baseViewHolder.getView(R.id.tv_user_birth);
            TextView tvUserGender = baseViewHolder.getView(R.id.tv_user_gender);
            TextView tvUserConsumption = baseViewHolder.getView(R.id.tv_user_consumption);
            TextView tvUserName = baseViewHolder.getView(R.id.tv_user_name);
            TextView tvUserAddress = baseViewHolder.getView(R.id.tv_user_address);
            TextView tvAction = baseViewHolder.getView(R.id.tv_action);
            TextView tvActionVip = baseViewHolder.getView(R.id.tv_action_vip);
            ImageView ivAvatar = baseViewHolder.getView(R.id.iv_user_avatar);
            if (TextUtils.isEmpty(user.getNickname())) {
                tvUserNickname.setText(user.getNickname());
            } else {
                tvUserNickname.setText(user.getNickname());
            }
            tvUserTel.setText(user.getMobile());
            // The birth date is a timestamp; zero or negative means unset and clears the field, so
            // a recycled row never keeps an earlier user's date.
            if (user.getBirthdate() > 0) {
                tvUserBirth.setText(DateUtils.stampToDateYMD(user.getBirthdate()));
            } else {
                tvUserBirth.setText("");
            }
            // Gender 0 shows 男; every other value shows 女.
            tvUserGender.setText(user.getGender() == 0 ? "男" : "女");
            // Total spending is shown as its plain numeric string, with no currency formatting.
            tvUserConsumption.setText(String.valueOf(user.getCostTotal()));
            // A null ID name becomes blank.
            tvUserName.setText(user.getId_name() == null ? "" : user.getId_name());
            tvUserAddress.setText(user.getAddress());
            ImageLoadUtil.loadImageCircle(mContext, ivAvatar, user.getAvatar());

            // Status 1 labels the button 已锁定 (locked); any other status offers 锁定 (lock).
            if (user.getStatus() == 1) { // 1:已锁定
                tvAction.setText("已锁定");
            } else {
                tvAction.setText("锁定");
            }

            // VIP members are offered 取消VIP (remove VIP), others 设为VIP (make VIP).
            if (user.isVipMember()) {
                tvActionVip.setText("取消VIP");
            } else {
                tvActionVip.setText("设为VIP");
            }
            baseViewHolder.addOnClickListener(R.id.tv_action_vip);
            baseViewHolder.addOnClickListener(R.id.tv_action);
            tvUserId.setText(user.getUuid());
        }
    }
}
