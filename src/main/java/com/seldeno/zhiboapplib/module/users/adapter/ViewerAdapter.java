/*
 * Binds each stream viewer to a row with a circular avatar and a VIP badge, using one view type
 * and one layout. The avatar is loaded through ImageLoadUtil from the viewer's profile. A row
 * whose profile is null has its image cleared, so a recycled view does not keep another viewer's
 * avatar.
 */
package com.seldeno.zhiboapplib.module.users.adapter;

import android.view.View;
import android.widget.ImageView;

import com.seldeno.baseapplib.beans.im.StreamPushUser;
import com.seldeno.baseapplib.beans.im.StreamUserProfile;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_easy.adapter.EasyRecyclerViewAdapter;
import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;
import com.seldeno.zhiboapplib.R;

public class ViewerAdapter extends EasyRecyclerViewAdapter<StreamPushUser> {
    @Override
    public int getRecycleViewItemType(int position) {
        return 0;
    }

    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.zhibo_lib_item_viewer};
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder viewHolder, int position) {
        ImageView logo = (ImageView) viewHolder.findViewById(R.id.civ_viewer_logo);
        ImageView ivVip = (ImageView) viewHolder.findViewById(R.id.imgIsVip);
        StreamUserProfile userInfo = getItem(position).getProfile();
        if (userInfo != null) {
            ImageLoadUtil.loadImageCircle(logo.getContext(), logo, userInfo.getAvatar());
        } else {
            logo.setImageDrawable(null);
        }
        // GONE rather than INVISIBLE, so the badge takes no space for viewers who are not VIP.
        ivVip.setVisibility(getItem(position).isVip() ? View.VISIBLE : View.GONE);
    }
}
