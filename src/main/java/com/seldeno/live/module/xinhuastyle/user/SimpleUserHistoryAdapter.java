/*
 * Binds each stream row to its cover, title, duration and play count, and puts a delete icon on
 * each row. Tapping the icon opens a confirm dialog. Confirming sends a delete request for that
 * stream's uuid, and the row is removed only after the server accepts.
 */
package com.seldeno.live.module.xinhuastyle.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.utils.DialogHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.live.R;

import org.json.JSONObject;

public class SimpleUserHistoryAdapter extends BaseQuickAdapter<StreamInfo> {
    public SimpleUserHistoryAdapter() {
        // No starting list is given, and rows arrive through addData calls from the fragment.
        super(R.layout.simple_user_stream_history_list_item, null);
    }

    @Override
    protected void convert(final BaseRecycleVH helper, final StreamInfo item) {
        final ImageView mIvItemBg = (ImageView) helper.getView(R.id.iv_item_bg);
        final TextView mTvVideoTitle = (TextView) helper.getView(R.id.tv_video_title);
        final TextView mTvVideoDuration = (TextView) helper.getView(R.id.tv_video_duration);
        final TextView mTvViewCount = (TextView) helper.getView(R.id.tv_view_count);
        final ImageView mIvDeleteVideo = (ImageView) helper.getView(R.id.iv_delete_video);

        ImageLoadUtil.loadImage(mContext,mIvItemBg,item.getCover());
        mTvVideoDuration.setText(item.getDuration());
        mTvVideoTitle.setText(item.getTitle());
        mTvViewCount.setText(item.getPlayCount());

        // The listener is set again on every bind, so a recycled holder always captures the item
        // it currently shows.
        mIvDeleteVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button only closes the dialog, and only the right button deletes.
                DialogHelper.showConfirmDelDialog(mContext, new DialogHelper.Callback() {
                    @Override
                    public void left() {

                    }

                    @Override
                    public void right() {
                        // The adapter position is taken at click time. deleteVideo then finds the
                        // row again by item once the server replies.
                        deleteVideo(helper.getAdapterPosition(),item);
                    }
                });
            }
        });
    }

    private void deleteVideo(final int position,final StreamInfo item) {
        // The delete is keyed by the stream's uuid, not by its position in the list.
        Api.deletePersonalLive("deletePersonalLive", item.getUuid(),new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The row is looked up by item when the server confirms, since positions may have
                // shifted while the request was in flight. The row is removed only after the server
                // confirms.
                int index = getData().indexOf(item);
                if (index >= 0) {
                    remove(index);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure the server's message is shown as a toast and the row stays in the
                // list.
                ToastUtil.showShort(errorMsg);
            }
        });
    }
}
