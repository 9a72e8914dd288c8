/*
 * Builds and shows one-off dialogs. One is a banner ad that slides in from the top; the others are
 * bottom sheets asking the user to pay for a piece of content. Each method inflates its layout,
 * fills the views from the given bean and creates the dialog. It then attaches click handlers that
 * call the optional listener before dismissing, and shows the dialog last. Nothing is kept between
 * calls, since each dialog and its handlers live only in the closures of one call. The two pay
 * methods run the same flow and differ only in the bean type they read.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.SlideDialog;

/**
 * @ClassName: AdDialogHelper
 * @Description: dialog工具类
 */

public class AdDialogHelper {

    /**
     * Called when the banner image is tapped. The dialog passed in is still showing and is
     * dismissed as soon as this returns.
     */
    public interface OnBannerClickListener {
        void onClick(SlideDialog dialog, BannerList.Banner banner);
    }

    //banner 广告
    public static void showAdDialog(final Activity context, final BannerList.Banner banner, final OnBannerClickListener listener) {
        View view = View.inflate(context, R.layout.base_lib_dialog_ad_tip, null);
        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        // With no banner, or a banner whose picture URL is empty, the method returns before any
        // dialog is built. Nothing appears, the listener is never called, and the view inflated
        // above is simply dropped.
        if (banner == null||TextUtils.isEmpty(banner.getPicUrl())) return;
        ImageLoadUtil.loadImage(context, ivBg, banner.getPicUrl());

        // Not cancelable, so back presses and outside taps leave it open. Only the image or the
        // close icon dismiss it.
        final SlideDialog adDialog = new SlideDialog.Builder(context)
                .setCancelable(false)
                .setContentView(view)
                .setSlideFrom(SlideDialog.SLIDE_FROM_TOP)
                .create();
        // The listener runs before dismiss, so it can still use the open dialog. The banner is
        // dismissed even when no listener was given.
        ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(adDialog, banner);
                }
                adDialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
            }
        });
        // show() is the last step, so every click handler is attached before the user can tap
        // anything.
        adDialog.show();
    }

    //Feed/ 点播 下的确认按钮
    public interface OnDialogClickListener {
        /**
         * The pay button fires onConfirm and the cancel button fires onCancel. These two buttons
         * are the only paths to the listener, so a sheet closed any other way calls neither.
         */
        void onConfirm();

        void onCancel();
    }

    //FEED 或者点播 付费弹窗
    public static void showPayDialog(final Activity context, MixItemDetail mixItemDetail, OnDialogClickListener onDialogClickListener) {
        View view = View.inflate(context, R.layout.base_lib_dialog_pay_content_tip, null);
        final TextView tvTip = view.findViewById(R.id.tv_tip);
        final TextView tvContentTitle = view.findViewById(R.id.tv_content_title);
        View viewHorizon = view.findViewById(R.id.view_horizon);
        final ImageView ivContentUserAvatar = view.findViewById(R.id.iv_content_user_avatar);
        final TextView tvContentUserNickname = view.findViewById(R.id.tv_content_user_nickname);
        final TextView tvContentBuyCount = view.findViewById(R.id.tv_content_buy_count);
        final TextView tvContentDescTip = view.findViewById(R.id.tv_content_desc_tip);
        final TextView tvContentDesc = view.findViewById(R.id.tv_content_desc);
        View viewHorizon2 = view.findViewById(R.id.view_horizon_2);
        View viewVertical = view.findViewById(R.id.view_vertical);
        final TextView btnCancel = view.findViewById(R.id.btn_cancel);
        final TextView btnPay = view.findViewById(R.id.btn_pay);
        // mixItemDetail, its user and that user's profile must all be non-null, because they are
        // dereferenced here without checks.
        tvContentTitle.setText(mixItemDetail.getTitle());
        ImageLoadUtil.loadImageCircle(context, ivContentUserAvatar, mixItemDetail.getUser().getProfile().getAvatar());
        tvContentUserNickname.setText(mixItemDetail.getUser().getProfile().getNickname());

        // The buy count is drawn together with the fixed "人购买" suffix, using the tab-text color
        // and the dark gray color from resources.
        StringUtil.colorString(tvContentBuyCount, mixItemDetail.getBuyCount(), "人购买",
                context.getResources().getColor(R.color.util_common_bottom_tab_text_color),
                context.getResources().getColor(R.color.util_lib_black_333333));
        // Only null gets the "暂无内容简介" placeholder. An empty description is set as is and leaves
        // the field blank.
        if (mixItemDetail.getDescription() != null) {
            tvContentDesc.setText(mixItemDetail.getDescription());
        } else {
            tvContentDesc.setText("暂无内容简介");
        }
        // Unlike the banner, this sheet is cancelable, so it can close without either callback
        // firing.
        final BottomDialog bottomDialog = new BottomDialog.Builder(context)
                .setCancelable(true)
                .setContentView(view)
                .create();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the sheet closes after the callback either way.
                if (onDialogClickListener!=null)
                    onDialogClickListener.onCancel();
                bottomDialog.dismiss();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener!=null)
                    onDialogClickListener.onConfirm();
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }
    //Feed 或者点播 付费弹窗
    public static void showPayDialog(final Activity context, StreamInfo streamInfo, OnDialogClickListener onDialogClickListener) {
        // Same steps as the MixItemDetail overload, but reading title, author, buy count and
        // description from a StreamInfo. Both bind the same layout, so a change to the layout's
        // views applies to both methods.
        View view = View.inflate(context, R.layout.base_lib_dialog_pay_content_tip, null);
        final TextView tvTip = view.findViewById(R.id.tv_tip);
        final TextView tvContentTitle = view.findViewById(R.id.tv_content_title);
        View viewHorizon = view.findViewById(R.id.view_horizon);
        final ImageView ivContentUserAvatar = view.findViewById(R.id.iv_content_user_avatar);
        final TextView tvContentUserNickname = view.findViewById(R.id.tv_content_user_nickname);
        final TextView tvContentBuyCount = view.findViewById(R.id.tv_content_buy_count);
        final TextView tvContentDescTip = view.findViewById(R.id.tv_content_desc_tip);
        final TextView tvContentDesc = view.findViewById(R.id.tv_content_desc);
        View viewHorizon2 = view.findViewById(R.id.view_horizon_2);
        View viewVertical = view.findViewById(R.id.view_vertical);
        final TextView btnCancel = view.findViewById(R.id.btn_cancel);
        final TextView btnPay = view.findViewById(R.id.btn_pay);
        // streamInfo, its user and the profile must be non-null, for the same reason as in the
        // other overload.
        tvContentTitle.setText(streamInfo.getTitle());
        ImageLoadUtil.loadImageCircle(context, ivContentUserAvatar, streamInfo.getUser().getProfile().getAvatar());
        tvContentUserNickname.setText(streamInfo.getUser().getProfile().getNickname());

        StringUtil.colorString(tvContentBuyCount, streamInfo.getBuyCount(), "人购买",
                context.getResources().getColor(R.color.util_common_bottom_tab_text_color),
                context.getResources().getColor(R.color.util_lib_black_333333));
        if (streamInfo.getDescription() != null) {
            tvContentDesc.setText(streamInfo.getDescription());
        } else {
            tvContentDesc.setText("暂无内容简介");
        }
        final BottomDialog bottomDialog = new BottomDialog.Builder(context)
                .setCancelable(true)
                .setContentView(view)
                .create();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener!=null)
                    onDialogClickListener.onCancel();
                bottomDialog.dismiss();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener!=null)
                    onDialogClickListener.onConfirm();
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

}
