/*
 * Binds one StreamInfo to each row of a RecyclerView list through the base adapter's convert hook,
 * using the row layout given to the constructor. Each call sets the lock icon, the release-time
 * and duration fields, the user header, the cover, the type, the title and the play count. It
 * hides the divider on the last row and makes a tap on the avatar open a profile screen through
 * IntentJumpHelper. Rows are recycled, so every visibility branch sets both states.
 */
package com.seldeno.live.module.gamestyle;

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

public class GameStreamAdapter extends BaseQuickAdapter<StreamInfo> {
	public GameStreamAdapter() {
		// The data list starts as null; the fragment fills it later with addData after each fetch.
		super(R.layout.item_game_stream_home, null);
	}

	@Override protected void convert(BaseRecycleVH helper, final StreamInfo item) {
		RelativeLayout rlTopLayout = helper.getView(R.id.rlTopLayout);
		ImageView ivAvatar = helper.getView(R.id.ivAvatar);
		ImageView ivLocked = helper.getView(R.id.iv_stream_locked);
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
		// Only the value 1 shows the lock; any other value, such as 0 or 2, hides it.
		if (1 == item.getIsSecret()) {
			ivLocked.setVisibility(View.VISIBLE);
		} else {
			ivLocked.setVisibility(View.GONE);
		}
		// 是否直播中
		if (!item.isOnline()) {
			tvLiveDuration.setVisibility(View.VISIBLE);
			tvLiveReleaseTime.setVisibility(View.VISIBLE);
			tvLiveReleaseTime.setText(String.format("发布时间: %s", item.getStarted()));
			tvLiveDuration.setText(String.format("直播时长: %s", item.getDuration()));
		} else {
			tvLiveDuration.setVisibility(View.GONE);
			tvLiveReleaseTime.setVisibility(View.GONE);
		}
		//用户信息
		if (item.getUser() != null) {
			rlTopLayout.setVisibility(View.VISIBLE);
			ImageLoadUtil.loadImageCircle(ivAvatar.getContext(), ivAvatar, item.getUser().getProfile().getAvatar());
			tvName.setText(item.getUser().getProfile().getNickname());
		} else {
			rlTopLayout.setVisibility(View.GONE);
		}
		tvAddress.setText(item.getPosition());
		//封面
		ImageLoadUtil.loadImage(ivCover.getContext(), ivCover, item.getCover());
		tvLiveType.setText(item.getStreamType());
		//直播标题
		tvTitle.setText(item.getTitle());
		//热度
		tvPraise.setText(item.getPlayCount());
		//下划线
		if (helper.getAdapterPosition() == getItemCount() - 1) {
			bottomDivider.setVisibility(View.GONE);
		} else {
			bottomDivider.setVisibility(View.VISIBLE);
		}

		ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The listener keeps this row's item; the nickname is passed as both the second
				// and the third argument, with "OtherSpace" last.
				IntentJumpHelper.start(mContext,item.getUser().getUuid(),
						item.getUser().getProfile().getNickname(),
						item.getUser().getProfile().getNickname(),
						"OtherSpace");
			}
		});
	}
}
