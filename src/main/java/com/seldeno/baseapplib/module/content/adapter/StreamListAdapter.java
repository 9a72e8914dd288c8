/*
 * Binds one StreamInfo into a single fixed row for a list of streams. convert looks up every child
 * view by id, then fills in the lock icon, the duration and release time shown only for offline
 * streams, the author header, and the cover, type, title and play count. Each visibility is set in
 * both branches so that a reused row does not keep the state of the item it showed before.
 */
package com.seldeno.baseapplib.module.content.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.image.SquareImageView;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;

public class StreamListAdapter extends BaseQuickAdapter<StreamInfo> {
    public StreamListAdapter() {
        super(R.layout.base_lib_item_stream_list, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, StreamInfo item) {
        RelativeLayout rlTopLayout = helper.getView(R.id.rlTopLayout);
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        ImageView ivLocked = helper.getView(R.id.iv_stream_locked);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvAddress = helper.getView(R.id.tvAddress);
        TextView tvFollow = helper.getView(R.id.tvFollow);

        SquareImageView ivCover = helper.getView(R.id.ivCover);
        TextView tvLiveType = helper.getView(R.id.tvLiveType);
        LinearLayout llLiveInfo = helper.getView(R.id.rlLiveInfo);
        TextView tvLiveDuration = helper.getView(R.id.tvLiveDuration);
        TextView tvLiveReleaseTime = helper.getView(R.id.tvLiveReleaseTime);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvPraise = helper.getView(R.id.tvPraise);

        // icon locked
        if(1 == item.getIsSecret()){
            // Only an isSecret value of exactly 1 shows the lock; 0 or any other value hides it.
            ivLocked.setVisibility(View.VISIBLE);
        }else {
            ivLocked.setVisibility(View.GONE);
        }
        // only when offline
        if (!item.isOnline()) {
            // Offline streams show the release time from getStarted and the duration. For an
            // online stream both lines are hidden, and any earlier text stays in them unseen.
            tvLiveDuration.setVisibility(View.VISIBLE);
            tvLiveReleaseTime.setVisibility(View.VISIBLE);
            tvLiveReleaseTime.setText(String.format("发布时间: %s", item.getStarted()));
            tvLiveDuration.setText(String.format("直播时长: %s", item.getDuration()));
        } else {
            tvLiveDuration.setVisibility(View.GONE);
            tvLiveReleaseTime.setVisibility(View.GONE);
        }

        if (item.getUser() != null) {
            // With no user, the whole top header, avatar and name included, is hidden rather than
            // cleared.
            rlTopLayout.setVisibility(View.VISIBLE);
            // The avatar is loaded circle-cropped, using the avatar view's own context.
            ImageLoadUtil.loadImageCircle(ivAvatar.getContext(), ivAvatar, item.getUser().getProfile().getAvatar());
            tvName.setText(item.getUser().getProfile().getNickname());
        } else
            rlTopLayout.setVisibility(View.GONE);
        // Address, cover, type, title and play count are set on every row, whether or not a user
        // is present.
        tvAddress.setText(item.getPosition());
        ImageLoadUtil.loadImage(ivCover.getContext(), ivCover, item.getCover());
        tvLiveType.setText(item.getStreamType());
        tvTitle.setText(item.getTitle());
        tvPraise.setText(item.getPlayCount());
    }
}
