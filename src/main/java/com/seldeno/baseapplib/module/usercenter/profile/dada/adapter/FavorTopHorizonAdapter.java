/*
 * Binds each liked user into a horizontal row item by loading only the avatar into a circular
 * image view; the item layout is fixed in the constructor and the data list is supplied later
 * through the base adapter.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.UserLike;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.CircleImageView;

public class FavorTopHorizonAdapter extends BaseRecyclerAdapter<UserLike> {

    public FavorTopHorizonAdapter() {
        super(R.layout.base_lib_dada_item_user_favor_top_horizon, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserLike user) {
        CircleImageView civAvatar = (CircleImageView)baseViewHolder.getView(R.id.civ_avatar);
        ImageLoadUtil.loadImage(mContext,civAvatar,user.getAvatar(),false);
    }
}
