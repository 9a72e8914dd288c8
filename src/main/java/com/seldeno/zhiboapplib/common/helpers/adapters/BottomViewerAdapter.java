/*
 * Binds one viewer row per StreamPushUser: the nickname, a "等级：" level line with a gender icon, a
 * VIP badge, a circular avatar, and a bottom divider that the last row hides.
 */
package com.seldeno.zhiboapplib.common.helpers.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.im.StreamPushUser;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.zhiboapplib.R;

public class BottomViewerAdapter extends BaseRecyclerAdapter<StreamPushUser> {

    public BottomViewerAdapter() {
        super(R.layout.base_lib_layout_top_user_info, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StreamPushUser streamPushUser) {
        ImageView civViewerLogo = baseViewHolder.getView(R.id.civ_viewer_logo);
        ImageView imgIsVip = baseViewHolder.getView(R.id.imgIsVip);
        TextView tvName = baseViewHolder.getView(R.id.tvName);
        TextView tvUserLevel = baseViewHolder.getView(R.id.tv_user_level);
        TextView tvFollowUser = baseViewHolder.getView(R.id.tv_follow_user);
        View bottomDivider = baseViewHolder.getView(R.id.divider_bottom);

        tvName.setText(streamPushUser.getProfile().getNickname());
        tvUserLevel.setText(String.format("等级：%s", streamPushUser.getProfile().getLevel()));
        Drawable drawable;
        // Gender 0 selects the boy icon. Any other value, including an unexpected one, selects the
        // girl icon.
        if (streamPushUser.getProfile().getGender() == 0) {
            //男
            drawable = mContext.getResources().getDrawable(R.drawable.base_lib_ic_gender_boy_green);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.base_lib_ic_gender_girl_green);
        }
        // The icon goes on the left of the level text at its own intrinsic size.
        tvUserLevel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        //判断是否是VIP
        imgIsVip.setVisibility(streamPushUser.isVip() ? View.VISIBLE : View.GONE);

        ImageLoadUtil.loadImageCircle(mContext, civViewerLogo,
                streamPushUser.getProfile().getAvatar());

        // Hides the divider only on the last row. For example, with 5 users the row at adapter
        // position 4 has no divider and positions 0 to 3 keep it.
        if (getData().size() - 1 == baseViewHolder.getAdapterPosition()) {
            bottomDivider.setVisibility(View.GONE);
        } else
            bottomDivider.setVisibility(View.VISIBLE);
    }
}
