/*
 * Binds each StreamInfo trailer to a row showing its cover, an optional quote and title, the
 * scheduled play time, a booking button and a share button. The booking button stores its state in
 * the TextView's selected flag, and setTrailer sets that flag together with the label. A click
 * first updates the item's user flag and the button, then calls UserHelper.toggleTrailer; on error
 * it restores the flag and redraws the list from the model. Sharing opens ShareDialog, then passes
 * the chosen channel, the item's content, picture, trailer page URL and title to ShareUtils.
 */
package com.seldeno.live.module.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.baseapplib.module.usercenter.share.ShareDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.live.R;

import org.json.JSONObject;

/**
 * @ClassDesc: 预告片列表的adapter
 */

public class ShuangchuangForeNoticeAdapter extends BaseQuickAdapter<StreamInfo> {

    /**
     * Each row inflates the trailer item layout, and no item list is passed at construction.
     */
    public ShuangchuangForeNoticeAdapter() {
        super(R.layout.shuangchuang_item_fore_notice, null);
    }

    /**
     * Runs for each bound row, and row views are reused, so every branch below sets visibility
     * both ways and no row keeps a state left by an earlier item.
     */
    @Override
    protected void convert(BaseRecycleVH helper, final StreamInfo item) {

        ImageView ivCover = helper.getView(R.id.ivCover);
        final ImageView ivShare = helper.getView(R.id.ivShare);

        LinearLayout rlLiveInfo = helper.getView(R.id.rlLiveInfo);
        final TextView tvContent = helper.getView(R.id.tvContent);
        TextView tvLiveReleaseTime = helper.getView(R.id.tvLiveReleaseTime);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        final TextView tvTrailer = helper.getView(R.id.tvTrailer);

        //封面
        ImageLoadUtil.loadImageWithErrorResId(ivCover.getContext(), ivCover, item.getPicUrl(), R.color.util_lib_gray_f4f4f4);

        // Null or empty content hides the quote line; otherwise the text is wrapped in curly
        // quotes, so Hello shows as “Hello”.
        if (TextUtils.isEmpty(item.getContent())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(String.format("“%s”", item.getContent()));
        }

        // String.format turns a null play time into the text "null" after the label.
        tvLiveReleaseTime.setText(String.format("直播时间 : %s", item.getPlayTime()));
        if (TextUtils.isEmpty(item.getTitle())){
            tvTitle.setVisibility(View.GONE);
        }else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.getTitle());
        }

        tvLiveReleaseTime.setText(String.format("直播时间 : %s", item.getPlayTime()));

        // The booking flag lives on the user object, so a row without a user hides the button.
        if (item.getUser() != null) {
            // The selected state is reset from the model on every bind, because a reused view may
            // still carry another row's state.
            setTrailer(tvTrailer, item.getUser().isTrailer());
            tvTrailer.setVisibility(View.VISIBLE);
            // A new listener is set on each bind and replaces the one left by the previous item
            // bound to this view.
            tvTrailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that DoubleClickUtil reports as a fast double click are dropped, so one
                    // burst of taps sends one request.
                    if (DoubleClickUtil.isFastDoubleClick(tvTrailer)) {
                        return;
                    }

                    // The view's selected state stands for the current booking state. The value
                    // sent is 1 when the row is currently booked and 0 otherwise; the user flag
                    // and the button flip at once, before the server replies.
                    final boolean isSelect = tvTrailer.isSelected();
                    final int shouldTrailer = isSelect ? 1 : 0;
                    // Booked row: isSelect is true, 1 is sent, the flag becomes 0 and the label
                    // becomes 预约. Unbooked row: 0 is sent, the flag becomes 1 and the label
                    // becomes 已预约.
                    item.getUser().setIsTrailer(isSelect ? 0 : 1);
                    setTrailer(tvTrailer, !isSelect);
                    // A failed request restores the previous state.
                    UserHelper.toggleTrailer(item.getUuid(), shouldTrailer, new BaseCallback<JSONObject>() {

                        @Override
                        public void onError(int errorCode, String body) {
                            // Only the model is restored, because the view may already be bound to
                            // another row by now; notifyDataSetChanged rebinds the rows so the
                            // button is redrawn from the restored flag.
                            item.getUser().setIsTrailer(isSelect ? 1 : 0);
                            ShuangchuangForeNoticeAdapter.this.notifyDataSetChanged();
                        }

                        // On success the state set before the request already matches, so nothing
                        // is updated.
                        @Override
                        public void onSuccess(JSONObject data) {

                        }
                    });
                }
            });
        } else {
            tvTrailer.setVisibility(View.GONE);
        }

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is anchored to the share icon, and its channel choice is passed on as
                // shareId.
                ShareDialog.showShareDialog(mContext, ivShare, null,
                        new ShareDialog.OnShareClickListener<ShareBean>() {
                            @Override
                            public void onItemClick(int shareId, ShareBean data, String extra) {
                                // The adapter's context is cast to Activity, so it must be created
                                // with an Activity context, or this cast throws
                                // ClassCastException.
                                ShareUtils.share((Activity) mContext, shareId, item.getContent()
                                        , item.getPicUrl(),
                                        Api.getTrailerH5Url(item.getUuid()), item.getTitle(), new ShareUtils.ShareResultListener() {
                                            @Override
                                            public void onSuccess() {
                                                ToastUtil.showShort("分享成功");
                                            }

                                            @Override
                                            public void onFailure(int errorCode) {
                                                LogUtil.e("分享失败:" + errorCode);
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * 设置预约状态
     */
    private void setTrailer(TextView tvTrailer, boolean isTrailer) {
        //设置预约
        if (isTrailer) {
            // On the next click the selected flag is read back as the booking state, so it has to
            // change together with the label.
            tvTrailer.setSelected(true);
            tvTrailer.setText("已预约");
        } else {
            tvTrailer.setSelected(false);
            tvTrailer.setText("预约");
        }
    }

    /**
     * Declares a callback that takes a trailer uuid and a booking flag.
     */
    public interface OnTrailerClickListener {
        void trailerClicked(String uuid, int isTrailer);
    }
}
