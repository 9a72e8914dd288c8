/*
 * Binds each StreamInfo to a feed card. The card has a header with avatar and name shown only when
 * a user exists, plus location, cover, stream type, title, play count and a lock icon for secret
 * rooms. Streams that are not online also show a labelled release time and duration. The bottom
 * divider is hidden on the row whose adapter position is the last item count index. Tapping the
 * avatar opens the streamer's space the same way the stream card adapter does.
 */
package com.seldeno.live.module.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.image.SquareImageView;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.live.R;
import com.seldeno.live.module.common.IntentJumpHelper;

public class StreamSubFeedAdapter extends BaseQuickAdapter<StreamInfo> {

    public StreamSubFeedAdapter() {
        super(R.layout.item_stream_sub_feed, null);
    }


    @Override
    protected void convert(BaseRecycleVH helper, final StreamInfo item) {

        RelativeLayout rlTopLayout = helper.getView(R.id.rlTopLayout);
        final ImageView ivAvatar = helper.getView(R.id.ivAvatar);

        final ImageView ivLocked = helper.getView(R.id.iv_stream_locked);

        TextView tvName = helper.getView(R.id.tvName);
        TextView tvAddress = helper.getView(R.id.tvAddress);
        TextView tvFollow = helper.getView(R.id.tvFollow);

        SquareImageView ivCover = helper.getView(R.id.ivCover);
        TextView tvLiveType = helper.getView(R.id.tvLiveType);
        LinearLayout rlLiveInfo = helper.getView(R.id.rlLiveInfo);
        TextView tvLiveDuration = helper.getView(R.id.tvLiveDuration);
        TextView tvLiveReleaseTime = helper.getView(R.id.tvLiveReleaseTime);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvPraise = helper.getView(R.id.tvPraise);
        View bottomDivider = helper.getView(R.id.bottomDivider);

        // Only the exact value 1 shows the lock icon.
        if (1 == item.getIsSecret()) {
            ivLocked.setVisibility(View.VISIBLE);
        } else {
            ivLocked.setVisibility(View.GONE);
        }

        // For a stream that is not online, both labelled lines are shown, for example 发布时间: S and
        // 直播时长: D for a start S and a duration D; online streams hide both.
        if (!item.isOnline()) {
            tvLiveDuration.setVisibility(View.VISIBLE);
            tvLiveReleaseTime.setVisibility(View.VISIBLE);

            tvLiveReleaseTime.setText(String.format("发布时间: %s", item.getStarted()));
            tvLiveDuration.setText(String.format("直播时长: %s", item.getDuration()));
        } else {
            tvLiveDuration.setVisibility(View.GONE);
            tvLiveReleaseTime.setVisibility(View.GONE);
        }

        // Without a user the whole header layout is hidden rather than left with old text.
        if (item.getUser() != null) {
            rlTopLayout.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImageCircle(ivAvatar.getContext(), ivAvatar, item.getUser().getProfile().getAvatar());
            tvName.setText(item.getUser().getProfile().getNickname());
        } else {
            rlTopLayout.setVisibility(View.GONE);
        }

        tvAddress.setText(item.getPosition());
        ImageLoadUtil.loadImage(ivCover.getContext(), ivCover, item.getCover());

        tvLiveType.setText(item.getStreamType());
        tvTitle.setText(item.getTitle());

        // The play count is shown in the tvPraise view.
        tvPraise.setText(item.getPlayCount());

        // With a getItemCount() of 5, only the row at adapter position 4 hides its divider.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            bottomDivider.setVisibility(View.GONE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user when the tap happens, passing its uuid, the nickname twice and
                // "OtherSpace".
                IntentJumpHelper.start(mContext, item.getUser().getUuid(), item.getUser().getProfile().getNickname(), item.getUser().getProfile().getNickname(), "OtherSpace");
            }
        });
    }
}
