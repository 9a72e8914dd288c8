/*
 * Renders rebate ranking rows: each RebateRankInfo becomes a row with a circular avatar, the
 * nickname, a highlighted total-rebate line and a follow button. The button is hidden on the
 * current user's own row, and taps on it are reported as item child clicks rather than handled
 * here.
 */
package com.seldeno.live.module.home.template.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.RebateRankInfo;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class RankListAdapter extends BaseRecyclerAdapter<RebateRankInfo> {

    public RankListAdapter() {
        super(R.layout.item_rank_list_banner, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, RebateRankInfo item) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvStatus = helper.getView(R.id.tvStatus);
        TextView tvFollowUser = helper.getView(R.id.tv_follow_user);
        View divider = helper.getView(R.id.divider_bottom);

        ImageLoadUtil.loadImageCircle(mContext, ivAvatar, item.getAvatar());
        // A null nickname becomes an empty string, so a recycled row does not keep the previous
        // user's name.
        tvName.setText(item.getNickName() == null ? "" : item.getNickName());
        StringUtil.colorString(tvStatus, "共赚取返利", String.valueOf(item.getAllRebates()), WordTextCons.getAccountName(), R.color.util_lib_color_yellow_fd8524);

        // TextUtils.equals also counts two nulls as equal, and in that case the button is hidden
        // too.
        if (TextUtils.equals(item.getUserId(), UserConfig.getUid())) {
            tvFollowUser.setVisibility(View.GONE);
        } else {
            tvFollowUser.setVisibility(View.VISIBLE);
        }
        // Both visibility and selected state are set on every bind, so recycled rows always
        // reflect this item's follow state.
        tvFollowUser.setSelected(item.hasFollow());
        // Only the last row hides its bottom divider: with 5 items, position 4 equals
        // getItemCount() - 1.
        divider.setVisibility(helper.getAdapterPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        helper.addOnClickListener(R.id.tv_follow_user);

    }


}
