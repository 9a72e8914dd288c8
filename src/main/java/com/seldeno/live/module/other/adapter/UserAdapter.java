package com.seldeno.live.module.other.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.beans.user.UserInfo;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class UserAdapter extends BaseRecyclerAdapter<User> {

    public UserAdapter() {
        super(R.layout.app_item_user_search, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        ImageView headImage = helper.getView(R.id.civ_viewer_logo);
        ImageView isVip = helper.getView(R.id.imgIsVip);
        UserInfo profile = item.getProfile();
        // Without a profile no avatar is loaded, so the image is cleared to keep a recycled
        // row from showing the previous user's image.
        if (profile != null) {
            ImageLoadUtil.loadImageCircle(headImage.getContext(), headImage, profile.getAvatar());
        } else {
            headImage.setImageDrawable(null);
        }
        // GONE rather than INVISIBLE, so the badge takes no space for users who are not VIP.
        isVip.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);
    }

}
