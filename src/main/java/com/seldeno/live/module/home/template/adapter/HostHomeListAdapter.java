/*
 * Shows a list of BannerList.Banner items, one item_host_home_list_banner row each, whose only
 * bound content is the banner picture.
 */
package com.seldeno.live.module.home.template.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

public class HostHomeListAdapter extends BaseRecyclerAdapter<BannerList.Banner> {

    public HostHomeListAdapter() {
        // Passes null as the initial data list, so items are supplied after construction.
        super(R.layout.item_host_home_list_banner, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerList.Banner item) {
        ImageView ivUserAvatar = helper.getView(R.id.iv_user_avatar);
        // The banner's picture URL goes into the view named iv_user_avatar.
        ImageLoadUtil.loadImage(mContext, ivUserAvatar, item.getPicUrl());

    }


}
