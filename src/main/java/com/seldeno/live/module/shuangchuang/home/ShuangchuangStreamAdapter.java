/*
 * Binds each StreamInfo in a stream list to one row of the shuangchuang_stream_list_item layout.
 * Each row shows the cover image, a category label, the title, a live-or-duration status with a
 * matching icon, the play count and a badge for secret streams. The base adapter calls convert
 * once per row it binds, so every view is set on every call.
 */
package com.seldeno.live.module.shuangchuang.home;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.live.R;

public class ShuangchuangStreamAdapter extends BaseQuickAdapter<StreamInfo> {

    public ShuangchuangStreamAdapter() {
        // Only the row layout is fixed here; null is passed where an initial list would go.
        super(R.layout.shuangchuang_stream_list_item, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, StreamInfo item) {

        ImageView ivItemBg = helper.getView(R.id.iv_item_bg);
        ImageView ivIsSecret = helper.getView(R.id.iv_video_secret);
        TextView tvVideoCategory = helper.getView(R.id.tv_video_category);
        TextView tvVideoTitle = helper.getView(R.id.tv_video_title);
        TextView tvVideoStatus = helper.getView(R.id.tv_video_status);
        TextView tvViewCount = helper.getView(R.id.tv_view_count);

        ImageLoadUtil.loadImage(mContext, ivItemBg, item.getCover());
        // A null or empty category falls back to the stream type, so the label slot is not left
        // blank.
        tvVideoCategory.setText(TextUtils.isEmpty(item.getCategory()) ? item.getStreamType() : item.getCategory());
        tvVideoTitle.setText(item.getTitle());

        // Both branches set the icon and the text, so a row reused from an online item never keeps
        // the live icon or the text "正在直播".
        if (item.isOnline()) {
            tvVideoStatus.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_is_online), null, null, null);
            tvVideoStatus.setText("正在直播");
        } else {
            tvVideoStatus.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_live_duration), null, null, null);
            tvVideoStatus.setText(item.getDuration());
        }

        tvViewCount.setText(item.getPlayCount());

        // GONE, not INVISIBLE, so a hidden badge takes no space in the row.
        ivIsSecret.setVisibility(item.isSecret() ? View.VISIBLE : View.GONE);
    }
}
