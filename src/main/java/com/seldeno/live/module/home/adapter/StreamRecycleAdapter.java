/*
 * Binds each StreamInfo to a stream card showing the cover, stream type, title, play count, the
 * streamer's name and avatar, and a lock icon for secret rooms. For streams that are not online it
 * also shows the start time and the duration. Tapping the avatar opens the streamer's space
 * through IntentJumpHelper, with the nickname passed twice and "OtherSpace" as the tag.
 */
package com.seldeno.live.module.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.live.R;
import com.seldeno.live.module.common.IntentJumpHelper;

public class StreamRecycleAdapter
        extends BaseQuickAdapter<StreamInfo> {

    public StreamRecycleAdapter() {
        super(R.layout.item_main_stream, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, final StreamInfo item) {

        final ImageView iv_stream_locked = helper.getView(R.id.iv_stream_locked);

        ImageView cover = helper.getView(R.id.iv_pic);
        TextView tvStreamType = helper.getView(R.id.tv_stream_type);
        TextView tvUserName = helper.getView(R.id.tv_user_name);
        TextView tvRoomTitle = helper.getView(R.id.tv_room_title);
        TextView tvViewerCount = helper.getView(R.id.tv_viewer_count);

        TextView tvStreamTime = helper.getView(R.id.tv_stream_time);

        ImageView ivUserIcon = helper.getView(R.id.iv_user_icon);

        ImageView imgIsVip = helper.getView(R.id.imgIsVip);

        ImageLoadUtil.loadImage(cover.getContext(), cover, item.getCover());

        tvRoomTitle.setText(item.getTitle());
        tvStreamType.setText(item.getStreamType());
        tvViewerCount.setText(item.getPlayCount());

        // Streams that are not online show the start time and the duration joined by two spaces;
        // online streams hide the line.
        if (!item.isOnline()) {
            tvStreamTime.setVisibility(View.VISIBLE);
            tvStreamTime.setText(String.format("%s  %s", item.getStarted(), item.getDuration()));
        } else {
            tvStreamTime.setVisibility(View.GONE);
        }

        //是否是密码房间
        if (1 == item.getIsSecret()) {
            iv_stream_locked.setVisibility(View.VISIBLE);
        } else {
            iv_stream_locked.setVisibility(View.GONE);
        }

        if (item.getUser() != null) {
            tvUserName.setText(item.getUser().getProfile().getNickname());

            ImageLoadUtil.loadImageCircle(ivUserIcon.getContext(),
                    ivUserIcon,
                    item.getUser().getProfile().getAvatar());
        } else {
            // Clearing the name and the avatar stops a reused row from showing the previous
            // streamer when this item has no user.
            tvUserName.setText(null);
            ivUserIcon.setImageDrawable(null);
        }

        ivUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without a user does nothing when the avatar is tapped.
                if (item.getUser() == null) {
                    return;
                }
                // The nickname is passed as both the third and fourth arguments.
                IntentJumpHelper.start(mContext, item.getUser().getUuid(), item.getUser().getProfile().getNickname(), item.getUser().getProfile().getNickname(), "OtherSpace");
            }
        });


    }

}
