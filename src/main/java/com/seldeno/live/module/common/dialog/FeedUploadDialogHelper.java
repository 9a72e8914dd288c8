/*
 * Drives a top-sliding progress banner for a video upload. showDialog inflates and binds the views
 * once and caches the dialog, so it must run before loading, loadError or loadSuccess, which all
 * write to those cached views. loading updates the progress ring. loadError and loadSuccess switch
 * the banner to its failure or success layout and schedule a five-second auto-dismiss. destroy
 * dismisses the dialog and drops it, so the next showDialog rebuilds it.
 */
package com.seldeno.live.module.common.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.SlideDialog;
import com.seldeno.commonlib.widget.loadview.indicators.progress.CircleProgress;
import com.seldeno.live.R;

/**
 * 视频上传进度提示对话框—SlideDialog简单封装
 */
public class FeedUploadDialogHelper {

    private Activity mContext;
    /**
     * Null until the first showDialog and again after destroy; when it is set, showDialog reuses
     * it instead of rebuilding.
     */
    private SlideDialog mSlideDialog;

    private RelativeLayout rlRoot;
    /**
     * The root's original background, kept so loadSuccess can restore it after loadError has
     * replaced it with a plain colour.
     */
    private Drawable mRootBackground;
    private ImageView ivAvatar;
    private CircleProgress solidProgress;
    private TextView tvLoadingTip;
    private TextView tvLoadError;
    private View sScrollView;
    private ImageButton ibShareWeixin;
    private ImageButton ibShareMoments;
    private ImageButton ibShareQq;
    private ImageButton ibShareQzone;
    private ImageButton ibShareWeibo;

    public FeedUploadDialogHelper(Activity activity) {
        mContext = activity;
    }

    /**
     * 显示视频上传对话框
     */
    public void showDialog() {

        // A repeat call only reshows the existing dialog. Views and the avatar are not rebound, so
        // the banner keeps whatever state the last upload left.
        if (mSlideDialog != null) {
            mSlideDialog.show();
            return;
        }

        View view = View.inflate(mContext, R.layout.layout_feed_upload_tip, null);
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        mRootBackground = rlRoot.getBackground();
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        solidProgress = (CircleProgress) view.findViewById(R.id.solid_progress);
        tvLoadingTip = (TextView) view.findViewById(R.id.tv_loading_tip);
        tvLoadError = (TextView) view.findViewById(R.id.tv_load_error);
        sScrollView = view.findViewById(R.id.scroll_view);
        ibShareWeixin = (ImageButton) view.findViewById(R.id.ib_share_weixin);
        ibShareMoments = (ImageButton) view.findViewById(R.id.ib_share_moments);
        ibShareQq = (ImageButton) view.findViewById(R.id.ib_share_qq);
        ibShareQzone = (ImageButton) view.findViewById(R.id.ib_share_qzone);
        ibShareWeibo = (ImageButton) view.findViewById(R.id.ib_share_weibo);

        ImageLoadUtil.loadImageCircle(mContext, ivAvatar, UserConfig.getUserInfo().getProfile().getAvatar());
        // The dialog is built non-cancelable, slides in from the top, is fixed at 54 dp converted
        // to pixels, and is shown at once by the builder.
        mSlideDialog = new SlideDialog.Builder(mContext)
                .setCancelable(false)
                .setContentView(view)
                .setSlideFrom(SlideDialog.SLIDE_FROM_TOP)
                .setDimAmount(true)
                .setWindowHeight(DensityUtil.dip2px(54.0F))
                .show();

        // Tapping the error text turns auto-dismiss off and cancels the pending one, so the
        // failure banner stays up until destroy.
        tvLoadError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDismiss();
            }
        });
    }

    /**
     * 视频正在上传中
     */
    public void loading(int progressPercent) {
        // progressPercent goes straight to the ring. loadSuccess passes 100 and loadError passes
        // 0, so callers use the same 0–100 scale.
        if (solidProgress != null) {
            solidProgress.setProgress(progressPercent);
        }
        // The text is reset on every tick but its visibility is not, so after loadError hides it,
        // later progress calls show no label until loadSuccess makes it visible again.
        tvLoadingTip.setText("上传中");
    }

    /**
     * 视频上传出错
     */
    public void loadError() {
        solidProgress.setProgress(0);
        sScrollView.setVisibility(View.GONE);
        tvLoadingTip.setVisibility(View.GONE);
        tvLoadError.setVisibility(View.VISIBLE);
        // Swaps the drawable for a translucent dark colour; mRootBackground still holds the
        // original for loadSuccess.
        rlRoot.setBackgroundColor(mContext.getResources().getColor(R.color.video_black_a60_color));
        autoDismiss();
    }

    /**
     * 视频上传成功
     *
     * @param streamInfo 视频信息
     */
    public void loadSuccess(final StreamInfo streamInfo) {
        solidProgress.setProgress(100);
        tvLoadingTip.setVisibility(View.VISIBLE);
        tvLoadingTip.setText("上传成功");
        tvLoadError.setVisibility(View.GONE);
        rlRoot.setBackgroundDrawable(mRootBackground);
        sScrollView.setVisibility(View.VISIBLE);

        // Listeners are reassigned on each success so they capture the latest streamInfo. Each
        // button passes its own channel code along with the content and cover.
        ibShareWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.share(mContext, 3, streamInfo.getContent(), streamInfo.getCover(), null);
            }
        });
        ibShareMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.share(mContext, 2, streamInfo.getContent(), streamInfo.getCover(), null);
            }
        });
        ibShareQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.share(mContext, 5, streamInfo.getContent(), streamInfo.getCover(), null);
            }
        });
        ibShareQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.share(mContext, 4, streamInfo.getContent(), streamInfo.getCover(), null);
            }
        });
        ibShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.share(mContext, 6, streamInfo.getContent(), streamInfo.getCover(), null);
            }
        });

        autoDismiss();
    }

    private void autoDismiss() {
        // The delay is set before auto-dismiss is enabled and started, so the banner closes five
        // seconds after a success or error call.
        mSlideDialog.setDelayMillis(5000L);
        mSlideDialog.setAutoDismiss(true);
        mSlideDialog.autoDismiss();
    }

    private void cancelDismiss() {
        mSlideDialog.setAutoDismiss(false);
        mSlideDialog.cancelAutoDismiss();
    }

    public void destroy() {
        // A second call finds the field null and does nothing. Clearing it makes the next
        // showDialog inflate fresh views.
        if (mSlideDialog != null) {
            mSlideDialog.dismiss();
            mSlideDialog = null;
        }
    }
}
