/*
 * Routes a user from a stream or mixed item to a player screen, or first through a password or
 * payment step. jump2Player checks the item in a fixed order. A secret item opens a password
 * dialog, and the confirmed text goes to validatePsw; it fetches a playable StreamInfo and calls
 * jump2Player again, passing the password as the stream secret with the secret flag cleared. A
 * priced, unpaid StreamInfo opens a pay dialog that leads to preOrder2pay and a web payment page.
 * Otherwise an explicit intent for a VR or streaming player activity is filled with extras and
 * started, and share URLs are built separately from the item's fields.
 */
package com.seldeno.baseapplib.module.usercenter.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;

import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.PreOrderDetail;
import com.seldeno.baseapplib.beans.ShopInfo;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.dialog.AdDialogHelper;
import com.seldeno.baseapplib.common.helpers.dialog.EditDialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.BottomDialog;

/**
 * Holds only static methods and keeps no state between calls, so each flow carries its activity
 * and item through anonymous callbacks.
 */
public class PlayerJumpHelper {

    /**
     * Passes an empty stream secret, the value used when no password has been entered.
     */
    public static void jump2Player(final Activity fromActivity, @NonNull final StreamInfo streamInfo, String shareUrl) {
        jump2Player(fromActivity, streamInfo, shareUrl, "");
    }

    /**
     * The checks run in order: secret first, so a locked stream never reaches the pay dialog, then
     * payment, before any intent is built, so an unpaid priced stream is never started. Each early
     * return leaves nothing started; only the final branch reaches startActivity.
     */
    public static void jump2Player(final Activity fromActivity, @NonNull final StreamInfo streamInfo, String shareUrl, String streamSecret) {
        Intent videoPlayIntent = null;
        if (streamInfo.isSecret()) {
            showPswEdit(fromActivity, streamInfo);
            return;
        } else if (streamInfo.getPrice() > 0 && !streamInfo.isPaid()) {
            // Reached only when the price is above zero and isPaid is false; confirming starts a
            // pre-order with product type Stream and item index 99, and cancelling does nothing.
            AdDialogHelper.showPayDialog(fromActivity, streamInfo, new AdDialogHelper.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    //预下单
                    preOrder2pay(fromActivity, streamInfo, "Stream", 99);
                }

                @Override
                public void onCancel() {}
            });
            return;
        } else {
            // VR takes precedence over online state: a VR item always uses the VR player, taking
            // the live play URI when online and the playback URI otherwise.
            if (streamInfo.isVR()) {
                videoPlayIntent = IntentsUtil.createComIntent(fromActivity.getPackageName(), "com.seldeno.zhiboapplib.module.player.VRPlayerAct");
                String videoPath = "";
                if (streamInfo.isOnline()){
                    videoPath = streamInfo.getPlayUri();
                }else {
                    videoPath = getPlaybackUri(streamInfo.getPlaybackUri());
                }

                // Only the VR branch rejects an empty path, showing a toast and returning without
                // starting anything; the streaming branches pass their path through as it is.
                if (TextUtils.isEmpty(videoPath)){
                    ToastUtil.showShort("VR播放地址有误");
                    return;
                }

                videoPlayIntent.putExtra("videoPath", videoPath);
                // Here isStreaming mirrors the online flag, whereas the non-VR branches set true
                // or false because the branch has already decided it.
                videoPlayIntent.putExtra("isStreaming", streamInfo.isOnline());
                videoPlayIntent.putExtra("uuid", streamInfo.getUuid());
                videoPlayIntent.putExtra("shareUrl", shareUrl);
                videoPlayIntent.putExtra("streamSecret", streamSecret);

                // userId is added only when the stream has a user, so the player gets no userId
                // extra otherwise.
                if (streamInfo.getUser() != null){
                    videoPlayIntent.putExtra("userId", streamInfo.getUser().getUuid());
                }
            } else if (streamInfo.isOnline()) {
                videoPlayIntent = IntentsUtil.createComIntent(fromActivity.getPackageName(), "com.seldeno.zhiboapplib.module.player.StreamingPlayerAct");
                videoPlayIntent.putExtra("videoPath", streamInfo.getPlayUri());
                videoPlayIntent.putExtra("isStreaming", true);
                videoPlayIntent.putExtra("uuid", streamInfo.getUuid());
                videoPlayIntent.putExtra("shareUrl", shareUrl);
                videoPlayIntent.putExtra("streamSecret", streamSecret);

                if (streamInfo.getUser() != null){
                    videoPlayIntent.putExtra("userId", streamInfo.getUser().getUuid());
                }
            } else {
                videoPlayIntent = IntentsUtil.createComIntent(fromActivity.getPackageName(), "com.seldeno.zhiboapplib.module.player.StreamingPlayerAct");
                videoPlayIntent.putExtra("videoPath", getPlaybackUri(streamInfo.getPlaybackUri()));
                videoPlayIntent.putExtra("isStreaming", false);
                videoPlayIntent.putExtra("uuid", streamInfo.getUuid());
                videoPlayIntent.putExtra("shareUrl", shareUrl);
                videoPlayIntent.putExtra("streamSecret", streamSecret);

                if (streamInfo.getUser() != null){
                    videoPlayIntent.putExtra("userId", streamInfo.getUser().getUuid());
                }
            }
        }
        // The intent is non-null only after one of the three player branches has run.
        if (videoPlayIntent != null) {
            fromActivity.startActivity(videoPlayIntent);
        }
    }

    /**
     * The password field is prefilled only when the viewer owns the stream (isMyself) and a clear
     * secret is present; everyone else starts with an empty field.
     */
    private static void showPswEdit(final Activity mActivity, final StreamInfo streamInfo) {
        String content = "";
        if (streamInfo.isMyself && !TextUtils.isEmpty(streamInfo.getClearSecret())) {
            content = streamInfo.getClearSecret();
        }
        // Confirming does not close the dialog; validatePsw dismisses it only after the server
        // accepts the password, so a wrong password can be retried in the same dialog.
        EditDialogHelper.showEditDialog(mActivity, "该视频为私密直播", "请输入密码", content, new EditDialogHelper.OnEditDialogListener() {
            @Override
            public void onConfirmed(String content, BottomDialog dialog) {
                validatePsw(mActivity, content, streamInfo, dialog);
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    private static void validatePsw(final Activity mActivity, final String password, final StreamInfo playInfo, final BottomDialog dialog) {
        // An empty entry is rejected locally with a toast and no request, and the dialog stays
        // open.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort("请输入密码");
            return;
        }
        // The progress dialog shown here is hidden in both the success and the error callback.
        EditDialogHelper.showProgressDialog(mActivity, "加载中...", false);
        // The server exchanges the stream uuid and password for a StreamInfo holding the playable
        // data.
        Api.getSecretUrl(TextUtils.concat("secret_url").toString(), playInfo.getUuid(), password, new BaseCallback<StreamInfo>() {

            @Override
            public void onSuccess(StreamInfo secretPlayInfo) {
                InputMethodUtils.hide(mActivity);
                EditDialogHelper.hideProgressDialog();
                dialog.dismiss();
                // The original item's user is copied onto the response, so userId and the share
                // avatar and nickname come from the tapped item. Clearing the secret flag makes
                // the recursive jump2Player call pass the password check instead of reopening the
                // dialog.
                secretPlayInfo.setUser(playInfo.getUser());
                secretPlayInfo.setIsSecret(0);
                // The entered password goes on as the streamSecret extra, and the share link uses
                // the private variant.
                jump2Player(mActivity, secretPlayInfo, getSharePrivateUrl(secretPlayInfo), password);
            }

            @Override
            public void onError(int code, String msg) {
                EditDialogHelper.hideProgressDialog();
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Orders one unit of the item, then opens the payment confirm page in WebViewActivity for the
     * returned order uuid. For a BaseActivity a loading dialog covers the request and is hidden in
     * both callbacks; any other activity sends the same request with no loading dialog.
     */
    private static void preOrder2pay(final Activity fromActivity, final StreamInfo itemDetail, String productType, int itemIndex) {
        if (fromActivity instanceof BaseActivity) {
            ((BaseActivity) fromActivity).showDialog("预下单中...");
            Api.preOrder("preOrder", itemDetail.getUuid(), productType, "", 1, new BaseCallback<PreOrderDetail>() {
                @Override
                public void onSuccess(PreOrderDetail orderDetail) {
                    ((BaseActivity) fromActivity).hideDialog();
                    // The order counts as created only when the response, its order and the order
                    // uuid are all present; otherwise a centered toast asks the user to retry.
                    if (orderDetail != null && orderDetail.getOrder() != null && !TextUtils.isEmpty(orderDetail.getOrder().getUuid())) {
                        Intent intent = WebViewActivity.newIntent(fromActivity, "购买内容", Api.getPayConfirmH5Url(orderDetail.getOrder().getUuid(), productType));

                        // A negative index adds no pay_item_index extra; the only caller passes
                        // 99, so calls from this class always set it.
                        if (itemIndex >= 0) {
                            intent.putExtra("pay_item_index", itemIndex);
                        }
                        fromActivity.startActivity(intent);
                    } else {
                        ToastUtil.showShort(Gravity.CENTER, "下单失败，请重试");
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ((BaseActivity) fromActivity).hideDialog();
                    ToastUtil.showShort(Gravity.CENTER, msg);
                }
            });
        } else {
            Api.preOrder("preOrder", itemDetail.getUuid(), productType, "", 1, new BaseCallback<PreOrderDetail>() {
                @Override
                public void onSuccess(PreOrderDetail orderDetail) {
                    if (orderDetail != null && orderDetail.getOrder() != null && !TextUtils.isEmpty(orderDetail.getOrder().getUuid())) {
                        Intent intent = WebViewActivity.newIntent(fromActivity, "购买内容", Api.getPayConfirmH5Url(orderDetail.getOrder().getUuid(), productType));
                        if (itemIndex >= 0) {
                            intent.putExtra("pay_item_index", itemIndex);
                        }
                        fromActivity.startActivity(intent);
                    } else {
                        ToastUtil.showShort(Gravity.CENTER, "下单失败，请重试");
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showShort(Gravity.CENTER, msg);
                }
            });
        }
    }

    /**
     * Returns its argument unchanged, so replay paths reach the player exactly as the item holds
     * them.
     */
    public static String getPlaybackUri(String playbackUri){
        return playbackUri;
    }

    /**
     * 获取直播的分享地址
     */
    public static String getShareUrl(StreamInfo streamInfo) {
        // A missing user or profile gives an empty avatar and nickname, and the like count is
        // passed as its decimal string.
        return Api.getShareH5Url(streamInfo.getPlayUri(), streamInfo.getTitle(), streamInfo.getCover(),
                streamInfo.getUser() != null && streamInfo.getUser().getProfile() != null ? streamInfo.getUser().getProfile().getAvatar() : "",
                streamInfo.getUser() != null && streamInfo.getUser().getProfile() != null ? streamInfo.getUser().getProfile().getNickname() : "",
                String.valueOf(streamInfo.getLikeCount()), streamInfo.getUuid());
    }

    /**
     * 获取隐私直播的分享地址
     */
    public static String getSharePrivateUrl(StreamInfo streamInfo) {
        // Same fields as the public share link but without the play URI, so the private link does
        // not carry the stream address.
        return Api.getSharePrivateH5Url(streamInfo.getTitle(), streamInfo.getCover(),
                streamInfo.getUser() != null && streamInfo.getUser().getProfile() != null ? streamInfo.getUser().getProfile().getAvatar() : "",
                streamInfo.getUser() != null && streamInfo.getUser().getProfile() != null ? streamInfo.getUser().getProfile().getNickname() : "",
                String.valueOf(streamInfo.getLikeCount()), streamInfo.getUuid());
    }



    /**
     * Mixed-item overload that passes an empty stream secret.
     */
    public static void jump2Player(final Activity fromActivity, @NonNull final MixItemDetail streamInfo, final String shareUrl) {
        jump2Player(fromActivity, streamInfo, shareUrl, "");
    }

    /**
     * This path has no price or payment check; it handles only the secret, VR, online and replay
     * cases.
     */
    public static void jump2Player(final Activity fromActivity, @NonNull final MixItemDetail streamInfo, final String shareUrl, String streamSecret) {
        Intent videoPlayIntent = null;
        if (streamInfo.isSecret()) {
            showPswEdit(fromActivity, streamInfo);
            return;
        } else {
            if (streamInfo.isVR()) {
                videoPlayIntent = IntentsUtil.createComIntent(fromActivity.getPackageName(), "com.seldeno.zhiboapplib.module.player.VRPlayerAct");
                String videoPath = "";
                if (streamInfo.isOnline()){
                    videoPath = streamInfo.getPlayUri();
                }else {
                    videoPath = getPlaybackUri(streamInfo.getPlaybackUri());
                }

                if (TextUtils.isEmpty(videoPath)){
                    ToastUtil.showShort("VR播放地址有误");
                    return;
                }
                videoPlayIntent.putExtra("videoPath", videoPath);
                videoPlayIntent.putExtra("isStreaming", streamInfo.isOnline());
                videoPlayIntent.putExtra("uuid", streamInfo.getUuid());
                videoPlayIntent.putExtra("shareUrl", shareUrl);
                videoPlayIntent.putExtra("streamSecret", streamSecret);
                videoPlayIntent.putExtra("title", streamInfo.getTitle());
                // isCastor is true only when the item has a user whose uuid equals the logged-in
                // id from UserConfig and the item is online; a user opening their own live item
                // gets true, their own replay false.
                videoPlayIntent.putExtra("isCastor", streamInfo.getUser() != null && TextUtils.equals(streamInfo.getUser().getUuid(), UserConfig.getUid()) && streamInfo.isOnline());

                if (streamInfo.getUser() != null){
                    videoPlayIntent.putExtra("userId", streamInfo.getUser().getUuid());
                }
            } else if (streamInfo.isOnline()) {
                videoPlayIntent = IntentsUtil.createComIntent(fromActivity.getPackageName(), "com.seldeno.zhiboapplib.module.player.StreamingPlayerAct");
                videoPlayIntent.putExtra("videoPath", streamInfo.getPlayUri());
                videoPlayIntent.putExtra("isStreaming", true);
                videoPlayIntent.putExtra("uuid", streamInfo.getUuid());
                videoPlayIntent.putExtra("shareUrl", shareUrl);
                videoPlayIntent.putExtra("streamSecret", streamSecret);
                videoPlayIntent.putExtra("title", streamInfo.getTitle());
                videoPlayIntent.putExtra("isCastor", streamInfo.getUser() != null && TextUtils.equals(streamInfo.getUser().getUuid(), UserConfig.getUid()) && streamInfo.isOnline());

                if (streamInfo.getUser() != null){
                    videoPlayIntent.putExtra("userId", streamInfo.getUser().getUuid());
                }
            } else {
                videoPlayIntent = IntentsUtil.createComIntent(fromActivity.getPackageName(), "com.seldeno.zhiboapplib.module.player.StreamingPlayerAct");
                videoPlayIntent.putExtra("videoPath", getPlaybackUri(streamInfo.getPlaybackUri()));
                videoPlayIntent.putExtra("isStreaming", false);
                videoPlayIntent.putExtra("uuid", streamInfo.getUuid());
                videoPlayIntent.putExtra("shareUrl", shareUrl);
                videoPlayIntent.putExtra("streamSecret", streamSecret);
                // The replay branch sends no isCastor extra; the expression would be false here
                // anyway, because isOnline is false in this branch.
                videoPlayIntent.putExtra("title", streamInfo.getTitle());

                if (streamInfo.getUser() != null){
                    videoPlayIntent.putExtra("userId", streamInfo.getUser().getUuid());
                }
            }
        }
        if (videoPlayIntent != null) {
            fromActivity.startActivity(videoPlayIntent);
        }
    }

    /**
     * Unlike the StreamInfo version, the password field always starts empty.
     */
    private static void showPswEdit(final Activity mActivity, final MixItemDetail streamInfo) {
        EditDialogHelper.showEditDialog(mActivity, "该视频为私密直播", "请输入密码", "", new EditDialogHelper.OnEditDialogListener() {
            @Override
            public void onConfirmed(String content, BottomDialog dialog) {
                validatePsw(mActivity, content, streamInfo, dialog);
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    private static void validatePsw(final Activity mActivity, final String password, final MixItemDetail streamInfo, final BottomDialog dialog) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort("请输入密码");
            return;
        }
        EditDialogHelper.showProgressDialog(mActivity, "加载中...", false);
        // The server returns a StreamInfo, so the jump2Player call on success resolves to the
        // StreamInfo overload, including its payment check.
        Api.getSecretUrl(TextUtils.concat("secret_url").toString(), streamInfo.getUuid(), password, new BaseCallback<StreamInfo>() {

            @Override
            public void onSuccess(StreamInfo streamInfoSecret) {
                InputMethodUtils.hide(mActivity);
                EditDialogHelper.hideProgressDialog();
                dialog.dismiss();
                // The tapped item's user is carried over, and clearing the secret flag lets the
                // next jump2Player call go past the password check.
                streamInfoSecret.setUser(streamInfo.getUser());
                streamInfoSecret.setIsSecret(0);
                jump2Player(mActivity, streamInfoSecret, getSharePrivateUrl(streamInfoSecret), password);
            }

            @Override
            public void onError(int code, String msg) {
                EditDialogHelper.hideProgressDialog();
                ToastUtil.showShort(msg);
            }
        });
    }


    /**
     * 获取直播的分享地址
     */
    public static String getShareUrl(@NonNull MixItemDetail streamInfo) {
        // The item must have a user with a profile, because both are read without null checks.
        return Api.getShareH5Url(streamInfo.getPlayUri(), streamInfo.getTitle(), streamInfo.getCover(),
                streamInfo.getUser().getProfile().getAvatar(), streamInfo.getUser().getProfile().getNickname(),
                streamInfo.getLikeCount(), streamInfo.getUuid());
    }

    /**
     * 获取隐私直播的分享地址
     */
    public static String getSharePrivateUrl(MixItemDetail streamInfo) {
        return Api.getSharePrivateH5Url(streamInfo.getTitle(), streamInfo.getCover(), streamInfo.getUser().getProfile().getAvatar(), streamInfo.getUser().getProfile().getNickname(),
                streamInfo.getLikeCount(), streamInfo.getUuid());
    }




    /***
     * 跳转到店铺页
     */
    public static void go2shopDetail(Activity fromActivity, ShopInfo shopInfo){
        // Opens the shop detail activity by class name in this app's package, with the ShopInfo
        // under the shop_info extra.
        Intent comIntent = IntentsUtil.createComIntent(fromActivity.getPackageName(), "com.seldeno.live.module.home.subs.expo.ShopDetailAct");
        comIntent.putExtra("shop_info", shopInfo);
        fromActivity.startActivity(comIntent);
    }
}
