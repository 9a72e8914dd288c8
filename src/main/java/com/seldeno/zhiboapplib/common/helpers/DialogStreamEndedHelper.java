/*
 * Shows the full-height end-of-stream bottom dialog. It has viewer and praise counts, five share
 * icons, an optional lucky image, and playback, go-back and optional delete buttons. The short
 * overload forwards to the full one with no lucky image. Share taps call ShareUtils.share
 * directly, while playback, go-back and delete are passed to an OnActionDialogListener along with
 * the dialog. The helper never dismisses the dialog itself, so those callbacks must do it.
 */
package com.seldeno.zhiboapplib.common.helpers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.ViewUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.zhiboapplib.R;

public class DialogStreamEndedHelper {
    /**
     * Behaves like the full overload with isLuckyBoy false and luckyUrl null. This hides the lucky
     * image when the layout has one and showDelete is false.
     */
    public static void showDialog(final Context context,
                                  String viewCount, String praiseCount, final String castorNickName, final String castorAvatar, final String shareUrl, boolean showDelete, OnActionDialogListener listener) {
        showDialog(context, false,null,viewCount,praiseCount, castorNickName, castorAvatar, shareUrl, showDelete,listener);
    }
        /**
         * context must be an Activity, because every share tap casts it. listener may be null, and
         * then the three action buttons do nothing.
         */
        public static void showDialog(final Context context, boolean isLuckyBoy, String luckyUrl,
                                  String viewCount, String praiseCount, final String castorNickName, final String castorAvatar, final String shareUrl, boolean showDelete, OnActionDialogListener listener) {
        View view = View.inflate(context, R.layout.zhibo_dialog_stream_ended, null);
        // The dialog is built not cancelable and at full height, so closing it depends on a
        // listener callback dismissing the dialog it receives.
        final BottomDialog dialog = new BottomDialog.Builder(context).setCancelable(false)
                .setContentView(view).setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT).create();
        TextView tvViewerCount = (TextView) view.findViewById(R.id.tv_viewer_count);
        TextView tvPraiseCount = (TextView) view.findViewById(R.id.tv_praise_count);
        ImageView ivWeiboShare = (ImageView) view.findViewById(R.id.iv_weibo_share);
        ImageView ivWexinShare = (ImageView) view.findViewById(R.id.iv_wexin_share);
        ImageView ivMomentsShare = (ImageView) view.findViewById(R.id.iv_moments_share);
        ImageView ivQQShare = (ImageView) view.findViewById(R.id.iv_qq_share);
        ImageView ivQzoneShare = (ImageView) view.findViewById(R.id.iv_qzone_share);
        ImageView ivLuckyBoy = (ImageView) view.findViewById(R.id.iv_lucky_boy);
        TextView tvPlayback = (TextView) view.findViewById(R.id.tv_playback);
        TextView tvGoBack = (TextView) view.findViewById(R.id.tv_go_back);
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        // The counts are shown exactly as the given strings, with no formatting here.
        tvViewerCount.setText(viewCount);
        tvPraiseCount.setText(praiseCount);

        // The lucky image is touched only when the layout has iv_lucky_boy and showDelete is
        // false; when showDelete is true, its layout visibility is left unchanged. It is shown
        // only when isLuckyBoy is true and luckyUrl is non-empty, so isLuckyBoy true with an empty
        // URL still hides it.
        if(ivLuckyBoy != null && !showDelete) {
            if (isLuckyBoy && !TextUtils.isEmpty(luckyUrl)) {
                ImageLoadUtil.loadImage(context, ivLuckyBoy, luckyUrl);
                ivLuckyBoy.setVisibility(View.VISIBLE);
            } else {
                ivLuckyBoy.setVisibility(View.GONE);
            }
        }

        // The five share listeners differ only in the numeric channel code given to
        // ShareUtils.share (6, 3, 2, 5 and 4). Each one shares the same content text, castorAvatar
        // and shareUrl, with a title formatted from castorNickName and the application name.
        ivWeiboShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text_share_title_playback resource receives two format arguments in this
                // order: castorNickName, then the application name.
                ShareUtils.share((Activity) context, 6, context.getString(R.string.text_share_content), castorAvatar,
                        shareUrl, context.getString(R.string.text_share_title_playback, castorNickName, AppInfoUtil.getApplicationName()), new ShareUtils.ShareResultListener() {
                            @Override
                            public void onSuccess() {
                                // Success shows a toast, while failure only logs the error code,
                                // so the user sees nothing when sharing fails.
                                ToastUtil.showShort("分享成功");
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                LogUtil.e("分享失败:" + errorCode);
                            }
                        });
            }
        });
        ivWexinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.share((Activity) context, 3, context.getString(R.string.text_share_content), castorAvatar,
                        shareUrl, context.getString(R.string.text_share_title_playback, castorNickName, AppInfoUtil.getApplicationName()), new ShareUtils.ShareResultListener() {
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
        ivMomentsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.share((Activity) context, 2, context.getString(R.string.text_share_content), castorAvatar,
                        shareUrl, context.getString(R.string.text_share_title_playback, castorNickName, AppInfoUtil.getApplicationName()), new ShareUtils.ShareResultListener() {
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
        ivQQShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.share((Activity) context, 5, context.getString(R.string.text_share_content), castorAvatar,
                        shareUrl, context.getString(R.string.text_share_title_playback, castorNickName, AppInfoUtil.getApplicationName()), new ShareUtils.ShareResultListener() {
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
        ivQzoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.share((Activity) context, 4, context.getString(R.string.text_share_content), castorAvatar,
                        shareUrl, context.getString(R.string.text_share_title_playback, castorNickName, AppInfoUtil.getApplicationName()), new ShareUtils.ShareResultListener() {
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
        // Each action tap passes the dialog along so that the listener can dismiss it.
        tvPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlayback(dialog);
                }
            }
        });
        tvGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFinishPage(dialog);
                }
            }
        });
        // The delete button is shown and wired only when showDelete is true; otherwise it stays
        // hidden and has no click listener.
        if (showDelete) {
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDelete(dialog);
                    }
                }
            });
            ViewUtil.addTouchLight(tvDelete, true);
        } else {
            tvDelete.setVisibility(View.GONE);
        }

        // Go-back, playback and, when shown, delete all get the same touch feedback through
        // ViewUtil.addTouchLight.
        ViewUtil.addTouchLight(tvGoBack, true);
        ViewUtil.addTouchLight(tvPlayback, true);
        // show comes last, so all texts, visibility settings and listeners are in place before the
        // dialog appears.
        dialog.show();
    }

    /**
     * Gives an empty implementation of every OnActionDialogListener callback, so a subclass
     * overrides only what it needs. Because it is a non-static inner class, creating one needs an
     * enclosing DialogStreamEndedHelper instance.
     */
    public class OnActionListenerAdapter implements OnActionDialogListener {
        @Override
        public void onFinishPage(BottomDialog dialog) {

        }

        @Override
        public void onPlayback(BottomDialog dialog) {

        }

        @Override
        public void onDelete(BottomDialog dialog) {

        }
    }


    /**
     * Callbacks for the three action buttons, each given the open dialog: onFinishPage for
     * go-back, onPlayback for playback and onDelete for the delete button.
     */
    public interface OnActionDialogListener {
        void onFinishPage(BottomDialog dialog);

        void onPlayback(BottomDialog dialog);

        void onDelete(BottomDialog dialog);
    }
}
