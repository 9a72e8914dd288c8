/*
 * Binds RoomInfo items into a single stream card layout, loading the room image with rounded
 * corners and setting the room title.
 */
package com.seldeno.live.module.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_easy.adapter.EasyRecyclerViewAdapter;
import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;
import com.seldeno.live.R;
import com.seldeno.live.bean.RoomInfo;

@Deprecated
public class MainRecycleAdapter extends EasyRecyclerViewAdapter<RoomInfo> {

    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.item_main_stream};
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder viewHolder, int position) {
        ImageView ivPic = (ImageView) viewHolder.findViewById(R.id.iv_pic);
        TextView tvTitle = (TextView) viewHolder.findViewById(R.id.tv_room_title);

        RoomInfo roomInfo = getItem(position);
        // dip2px turns 6dp into pixels for the screen density, so the corner radius looks the same
        // across devices.
        ImageLoadUtil.loadImageWithRadius(ivPic.getContext(), ivPic, roomInfo.getImgUrl(), DensityUtil.dip2px(6f));
        tvTitle.setText(roomInfo.getTitle());
    }

    @Override
    public int getRecycleViewItemType(int position) {
        // Every position reports type 0, matching the single layout that getItemLayouts returns.
        return 0;
    }
}
