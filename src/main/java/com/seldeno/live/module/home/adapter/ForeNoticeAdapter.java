/*
 * Binds live-stream preview rows from StreamInfo: cover, quoted content, scheduled play time,
 * title, host avatar and name, a booking button and a share button. The booking button updates the
 * row at once and calls UserHelper.toggleTrailer, restoring the user flag and refreshing the list
 * on error. Share opens ShareDialog, then ShareUtils with the item's content, picture, a trailer
 * H5 URL from Api and the title; the avatar opens the host's page through IntentJumpHelper.
 * Listeners are set again on every bind, so a recycled row acts on the item it currently shows.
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
import com.seldeno.live.module.common.IntentJumpHelper;

import org.json.JSONObject;

/**
 * 预告列表适配器
 */

public class ForeNoticeAdapter extends BaseQuickAdapter<StreamInfo> {

    public ForeNoticeAdapter() {
        super(R.layout.item_fore_notice, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, final StreamInfo item) {
        final ImageView ivCover = helper.getView(R.id.ivCover);
        final ImageView ivShare = helper.getView(R.id.ivShare);
        LinearLayout rlLiveInfo = helper.getView(R.id.rlLiveInfo);
        TextView tvContent = helper.getView(R.id.tvContent);
        TextView tvLiveReleaseTime = helper.getView(R.id.tvLiveReleaseTime);
        final ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvName = helper.getView(R.id.tvName);
        final TextView tvTrailer = helper.getView(R.id.tvTrailer);


        // The gray color resource stands in as the error image when the cover fails to load.
        ImageLoadUtil.loadImageWithErrorResId(ivCover.getContext(), ivCover, item.getPicUrl(), R.color.util_lib_gray_f4f4f4);
        // Empty or null content hides the view, so a recycled row does not keep the previous
        // item's text.
        if (TextUtils.isEmpty(item.getContent())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(String.format("“%s”", item.getContent()));
        }
        tvLiveReleaseTime.setText(String.format("直播时间 : %s", item.getPlayTime()));
        if (TextUtils.isEmpty(item.getTitle())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.getTitle());
        }
        tvLiveReleaseTime.setText(String.format("直播时间 : %s", item.getPlayTime()));

        // Without a user the booking button is hidden and no booking listener is set; the avatar
        // handler checks for a user on its own.
        if (item.getUser() != null) {
            ImageLoadUtil.loadImageCircle(ivAvatar.getContext(), ivAvatar, item.getUser().getProfile().getAvatar());
            tvName.setText(item.getUser().getProfile().getNickname());
            // The button is drawn from the user's isTrailer flag, and the click handler later
            // reads the booking state back from the view's selected state.
            setTrailer(tvTrailer, item.getUser().isTrailer());
            tvTrailer.setVisibility(View.VISIBLE);
            tvTrailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that DoubleClickUtil reports as a fast double click are ignored, so the
                    // flip and the request run once per tap.
                    if (DoubleClickUtil.isFastDoubleClick(tvTrailer)) {
                        return;
                    }

                    // The button and the user flag flip at once, before the server answers. A
                    // failed request restores the previous state. The value sent is unchanged: 1
                    // when the row is currently booked and 0 otherwise.
                    final boolean isSelect = tvTrailer.isSelected();
                    int shouldTrailer = isSelect ? 1 : 0;
                    // Example: a booked row (selected) sends 1, sets the flag to 0 and shows the
                    // unbooked label; an unbooked row sends 0 and sets the flag to 1.
                    item.getUser().setIsTrailer(isSelect ? 0 : 1);
                    setTrailer(tvTrailer, !isSelect);


                    UserHelper.toggleTrailer(item.getUuid(), shouldTrailer, new BaseCallback<JSONObject>() {


                        @Override
                        public void onSuccess(JSONObject data) {
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // notifyDataSetChanged rebinds the rows, and setTrailer redraws this
                            // button from the restored flag.
                            item.getUser().setIsTrailer(isSelect ? 1 : 0);
                            ForeNoticeAdapter.this.notifyDataSetChanged();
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
                // Of the dialog's choice only which is forwarded to ShareUtils. mContext is cast
                // to Activity, so the adapter must be given an Activity context or the cast throws
                // ClassCastException.
                ShareDialog.showShareDialog(mContext, ivShare, null, new ShareDialog.OnShareClickListener<ShareBean>() {
                    @Override
                    public void onItemClick(int which, ShareBean data, String name) {
                        ShareUtils.share((Activity) mContext, which, item.getContent(), item.getPicUrl(), Api.getTrailerH5Url(item.getUuid()), item.getTitle(), new ShareUtils.ShareResultListener() {
                            @Override
                            public void onSuccess() {
                                ToastUtil.showShort("分享成功");
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                // A failure is only logged with its error code, while success
                                // shows a toast.
                                LogUtil.e("分享失败:" + errorCode);
                            }
                        });
                    }
                });
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getUser() == null) {
                    return;
                }
                // The nickname is passed for both the second and third parameters, with the tag
                // OtherSpace.
                IntentJumpHelper.start(mContext, item.getUser().getUuid(),  item.getUser().getProfile().getNickname(), item.getUser().getProfile().getNickname(), "OtherSpace");
            }
        });


    }

    /**
     * Keeps the selected state and the label in step: selected means booked and shows "已预约",
     * unselected shows "预约". The click handler relies on this selected state to know the current
     * booking.
     */
    private void setTrailer(TextView tvTrailer, boolean boolTrailer) {
        if (boolTrailer) {
            tvTrailer.setSelected(true);
            tvTrailer.setText("已预约");
        } else {
            tvTrailer.setSelected(false);
            tvTrailer.setText("预约");
        }
    }


    public interface OnTrailerClickListener {
        void trailerClicked(String recordUuid, int isTrailer);
    }
}
