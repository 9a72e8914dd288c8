/*
 * Binds each user to a row with a circular avatar and a nickname taken from the profile.
 */
package com.seldeno.baseapplib.module.usercenter.profile.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;

/**
 * Shows avatar and nickname per user; a null profile leaves both empty.
 */
public class UserListAdapter extends BaseQuickAdapter<User> {

    public UserListAdapter() {
        super(R.layout.base_lib_user_info_item, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, final User item) {
        ImageView vUserAvatar = helper.getView(R.id.iv_user_avatar);
        TextView vUserNickname = helper.getView(R.id.tv_user_nickname);
        TextView vToggleFollow = helper.getView(R.id.tv_toggle_follow);
        if (item.getProfile() != null) {
            // The context comes from the image view itself rather than the adapter field.
            ImageLoadUtil.loadImageCircle(vUserAvatar.getContext(), vUserAvatar, item.getProfile().getAvatar());
            vUserNickname.setText(item.getProfile().getNickname());
        } else {
            // The values are cleared rather than skipped, because a recycled row would otherwise
            // still show the previous user.
            vUserAvatar.setImageDrawable(null);
            vUserNickname.setText("");
        }
    }
}
