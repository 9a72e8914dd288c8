/*
 * Groups several one-off popups shown from static methods: a bottom sheet whose button hands
 * control to a listener, a save-progress dialog, a top guide that can be muted, and two feedback
 * bubbles. Only the progress dialog keeps state: three static fields hold the dialog, its progress
 * circle and its tip text, and are set and cleared together. Callers feed it repeated
 * showLoadingDialog calls with rising progress; reaching 100 switches to the completion text and
 * closes it three seconds later, while hideLoadingDialog closes it at once.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.EasyDialog;
import com.seldeno.commonlib.widget.SlideDialog;
import com.seldeno.commonlib.widget.loadview.indicators.progress.CircleProgress;

public class NotificationTipDialogHelper {

    public interface OnOpenStartListener {
        void onStartOpen();
    }

    /**
     * Builds and shows the sheet in one chain, then wires clicks on the already visible content.
     */
    public static void showTip(Context context, final OnOpenStartListener onOpenStartListener) {
        View contentView = View.inflate(context, R.layout.dialog_notification_open_tip, null);

        final BottomDialog bottomDialog = new BottomDialog.Builder(context).
                setCancelable(true).
                setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT).
                setContentView(contentView).
                show();

        // With a null listener the button does nothing, not even dismissing; otherwise the sheet
        // closes before onStartOpen runs.
        contentView.findViewById(R.id.tv_jump_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOpenStartListener != null) {
                    bottomDialog.dismiss();
                    onOpenStartListener.onStartOpen();
                }
            }
        });

        // A tap on the root layout closes the sheet without calling the listener.
        contentView.findViewById(R.id.fl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });
    }

    /**
     * Dialog, progress circle and tip of the current save; the three are assigned together when a
     * dialog is built and nulled together in hideLoadingDialog.
     */
    private static EasyDialog sLoadingDialog;
    private static CircleProgress sCircleProgress;
    private static TextView sTip;

    /**
     * 显示loading dialog
     */
    public static void showLoadingDialog(final Context context, int progress) {
        if (null != sCircleProgress && sCircleProgress.getVisibility() == View.GONE && progress < 100) {
            // A dialog that already shows the finished state is not reused for a new save.
            hideLoadingDialog();
        }
        if (null != sLoadingDialog && null != sCircleProgress && null != sTip) {
            // Any value of 100 or more counts as finished: 250 is shown as 100, the circle is
            // hidden and the completion text replaces the tip.
            if (progress < 100) {
                sCircleProgress.setProgress(progress);
            } else {
                sCircleProgress.setProgress(100);
                sCircleProgress.setVisibility(View.GONE);
                sTip.setText("保存成功\n可到系统相册查看");
                // The dialog is captured so the delayed close can tell it apart from a dialog
                // built later for a new save.
                final EasyDialog finishedDialog = sLoadingDialog;
                sCircleProgress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the dialog that finished is hidden here; a newer dialog is left
                        // showing. Repeated calls are harmless.
                        if (sLoadingDialog == finishedDialog) {
                            hideLoadingDialog();
                        }
                    }
                }, 3000);
            }
            return;
        }

        // The tip and circle fields are assigned here so the reuse check on the next call finds
        // all three set.
        View view = LayoutInflater.from(context).inflate(R.layout.base_lib_layout_circle_loading_dialog, null);
        sTip = view.findViewById(R.id.tv_tip);
        sCircleProgress = view.findViewById(R.id.cp_loading);

        sTip.setText("正在保存到相册");

        // The dialog cannot be cancelled or closed by an outside touch, so it stays until progress
        // reaches 100 or hideLoadingDialog is called.
        sLoadingDialog = new EasyDialog(context, 1)
                .setLayout(view)
                .setBackgroundColor(view.getResources().getColor(R.color.util_lib_white_a33))
                .setLocation(null)
                .setAnimationAlphaShow(300, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                .setGravity(EasyDialog.GRAVITY_LEFT)
                .setAutoDismiss(false)
                .setTouchOutsideDismiss(false)
                .setMatchParent(false)
                .setCancelable(false)
                .setMarginTopAndBottom(0, 0)
                .setOutsideColor(context.getResources().getColor(R.color.util_lib_black_alpha80));
        sLoadingDialog.show();
    }

    /**
     * 隐藏loading dialog
     */
    public static void hideLoadingDialog() {
        // A second call after a close does nothing because the dialog field is already null.
        if (sLoadingDialog != null) {
            sLoadingDialog.dismiss();
            sLoadingDialog = null;
            sCircleProgress = null;
            sTip = null;
        }
    }


    /**
     * Returns without showing anything when AppConfig.showDadaMaleLikeGuide() reports true;
     * otherwise slides the guide in from the top.
     */
    public static void showMaleLikeTip(final Context context) {
        if (AppConfig.showDadaMaleLikeGuide()) {
            return;
        }

        View contentView = View.inflate(context, R.layout.base_lib_dada_male_like_female_tip, null);
        ImageView ivTip = contentView.findViewById(R.id.iv_tip);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        final AppCompatCheckedTextView tvNeverAsk = contentView.findViewById(R.id.tv_never_ask);
        // The never-ask option is a manual toggle; its state is read only when the close icon is
        // tapped.
        tvNeverAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNeverAsk.setChecked(!tvNeverAsk.isChecked());
            }
        });

        final SlideDialog slideDialog = new SlideDialog.Builder(context).
                setCancelable(true).
                setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT).
                setSlideFrom(SlideDialog.SLIDE_FROM_TOP).
                setContentView(contentView).
                show();

        // Only this close handler records the never-ask choice through
        // AppConfig.setDadaMaleLikeGuide, and only when the option is checked.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slideDialog != null) {
                    if (tvNeverAsk.isChecked()) {
                        AppConfig.setDadaMaleLikeGuide();
                    }
                    slideDialog.dismiss();
                }
            }
        });
    }


    /**
     * The tip is the only action: tapping it shows a toast, reports uuid with the type "unlike"
     * through DadaApi.contentUnInterested and closes; an outside touch closes without reporting.
     */
    public static void showUnLikeDialog(Context context, String uuid) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_lib_layout_dada_unlike_dialog, null);
        TextView tvUnLike = view.findViewById(R.id.tv_tip);
        final EasyDialog easyDialog = new EasyDialog(context, 0)
                .setLayout(view)
                .setBackgroundColor(view.getResources().getColor(R.color.util_lib_translucent))
                .setLocation(null)
                .setAnimationAlphaShow(300, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                .setGravity(EasyDialog.GRAVITY_LEFT)
                .setAutoDismiss(false)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setCancelable(false)
                .setMarginTopAndBottom(0, 0)
                .setOutsideColor(context.getResources().getColor(R.color.util_lib_black_alpha80));
        tvUnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(Gravity.CENTER, "将减少类似内容的推荐");
                DadaApi.contentUnInterested("unlike", uuid, null);
                easyDialog.dismiss();
            }
        });
        easyDialog.show();
    }

    /**
     * Reuses the unlike layout but swaps its top drawable and text; there is no click handler, and
     * unlike the unlike dialog it is set to auto dismiss.
     */
    public static void showLikeDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_lib_layout_dada_unlike_dialog, null);
        TextView tvLikeTip = view.findViewById(R.id.tv_tip);
        tvLikeTip.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context,R.drawable.base_lib_icon_dada_like_tip), null, null);
        tvLikeTip.setText("我们已将您的心意传达给对方喽！\n静候她的聊天回复吧！");
        final EasyDialog easyDialog = new EasyDialog(context, 0)
                .setLayout(view)
                .setBackgroundColor(view.getResources().getColor(R.color.util_lib_translucent))
                .setLocation(null)
                .setAnimationAlphaShow(300, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                .setGravity(EasyDialog.GRAVITY_LEFT)
                .setAutoDismiss(true)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setCancelable(false)
                .setMarginTopAndBottom(0, 0)
                .setOutsideColor(context.getResources().getColor(R.color.util_lib_black_alpha70));
        easyDialog.show();
    }
}
