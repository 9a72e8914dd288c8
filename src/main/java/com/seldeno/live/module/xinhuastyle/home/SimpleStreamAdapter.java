/*
 * Binds one stream row: cover image, category label, title, status line and play count. A live
 * stream shows the online icon with "正在直播". Any other stream shows the duration icon with its
 * duration.
 */
package com.seldeno.live.module.xinhuastyle.home;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.live.R;

public class SimpleStreamAdapter extends BaseQuickAdapter<StreamInfo>{

    public SimpleStreamAdapter() {
        super(R.layout.simple_stream_list_item, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, StreamInfo item) {
        ImageView ivItemBg = helper.getView(R.id.iv_item_bg);
        TextView tvVideoCategory = helper.getView(R.id.tv_video_category);
        TextView tvVideoTitle = helper.getView(R.id.tv_video_title);
        TextView tvVideoStatus = helper.getView(R.id.tv_video_status);
        TextView tvViewCount = helper.getView(R.id.tv_view_count);

        ImageLoadUtil.loadImage(mContext, ivItemBg, item.getCover());
        // An empty category falls back to the stream type as the label.
        tvVideoCategory.setText(TextUtils.isEmpty(item.getCategory()) ? item.getStreamType() : item.getCategory());
        tvVideoTitle.setText(item.getTitle());
        // Both branches set the icon and the text, so a recycled row never keeps the live or
        // duration state of the previous item.
        if (item.isOnline()) {
            tvVideoStatus.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_is_online), null, null, null);
            tvVideoStatus.setText("正在直播");
        } else {
            tvVideoStatus.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.base_lib_ic_live_duration), null, null, null);
            tvVideoStatus.setText(item.getDuration());
        }
        tvViewCount.setText(item.getPlayCount());
    }
}
