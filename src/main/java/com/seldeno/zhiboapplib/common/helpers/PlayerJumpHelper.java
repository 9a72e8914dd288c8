/*
 * Routes a tap on a stream or mixed item to the right player screen, and builds the share links
 * that go with it. A jump2Player call first checks the item's state. A secret item opens a
 * password prompt. A priced, unpaid StreamInfo opens a pay dialog that leads to a pre-order and a
 * payment web page. Any other item goes to VRPlayerAct or StreamingPlayerAct, chosen by ownership,
 * online state, terminal id and the VR flag. After a correct password, both item types come back
 * through the StreamInfo jump2Player with the server's reply. Nothing is stored between calls;
 * each step passes its state on through callbacks.
 */
package com.seldeno.zhiboapplib.common.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;

import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.PreOrderDetail;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.dialog.AdDialogHelper;
import com.seldeno.baseapplib.common.helpers.dialog.EditDialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.zhiboapplib.module.player.StreamingPlayerAct;
import com.seldeno.zhiboapplib.module.player.VRPlayerAct;

/**
 * Has only static helpers. Each one needs the item's getUser(), and most need
 * getUser().getProfile(), to be non-null, because they are dereferenced with no check.
 */
public class PlayerJumpHelper {

    /**
     * Same as the four-argument form with an empty secret. An empty secret makes getOwnerShareUrl
     * depend only on isSecret().
     */
    public static void jump2Player(final Activity fromActivity, @NonNull final StreamInfo streamInfo, final String shareUrl) {
        jump2Player(fromActivity, streamInfo, shareUrl, "");
    }

    /**
     * The checks run in order and stop at the first match: secret, then unpaid price, then
     * playback. So a secret stream with a price shows the password prompt first, and the price is
     * checked only when the unlocked reply comes back through this method.
     */
    public static void jump2Player(final Activity fromActivity, @NonNull final StreamInfo streamInfo, final String shareUrl, final String streamSecret) {
        if (streamInfo.isSecret()) {
            showPswEdit(fromActivity, streamInfo);
        } else if (streamInfo.getPrice() > 0 && !streamInfo.isPaid()) {
            // Reached only when the price is above zero and isPaid() is false. A price of 0 or a
            // paid item falls through to playback.
            AdDialogHelper.showPayDialog(fromActivity, streamInfo, new AdDialogHelper.OnDialogClickListener() {
                // Cancelling does nothing, so the user stays on the calling screen.
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // Always passes 99 as the item index. Because 99 is at least 0, preOrder2pay
                    // always adds the pay_item_index extra on this path.
                    preOrder2pay(fromActivity, streamInfo, "Stream", 99);
                }
            });
        } else {
            // The owner branch runs only when the stream's user uuid equals the logged-in uid and
            // the stream is online. An owner's offline stream goes to the viewer branch and plays
            // back from the playback uri.
            if ((TextUtils.equals(streamInfo.getUser().getUuid(), UserConfig.getUid()) && streamInfo.isOnline())) {
                // A non-empty terminal id decides only the non-VR intent here. Both VR intents in
                // this branch are the same.
                if (!TextUtils.isEmpty(streamInfo.getTerminalId())) {
                    if (streamInfo.isVR()) {
                        fromActivity.startActivity(VRPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlayUri(),
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                getOwnerShareUrl(streamInfo, streamSecret), true)
                                .putExtra("title", streamInfo.getTitle())
                                .putExtra("streamSecret", streamSecret));
                    } else {
                        // With a terminal id, the owner's share link comes from getOwnerShareUrl
                        // and no previewUrl extra is sent.
                        fromActivity.startActivity(StreamingPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlayUri(), true,
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                getOwnerShareUrl(streamInfo, streamSecret), streamSecret)
                                .putExtra("title", streamInfo.getTitle()));
                    }
                } else {
                    if (streamInfo.isVR()) {
                        fromActivity.startActivity(VRPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlayUri(),
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                getOwnerShareUrl(streamInfo, streamSecret), true)
                                .putExtra("title", streamInfo.getTitle())
                                .putExtra("streamSecret", streamSecret));
                    } else {
                        // Without a terminal id, the caller's shareUrl is used as given and the
                        // cover is passed as previewUrl.
                        fromActivity.startActivity(StreamingPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlayUri(), true,
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                shareUrl, streamSecret)
                                .putExtra("title", streamInfo.getTitle())
                                .putExtra("previewUrl", streamInfo.getCover()));
                    }
                }
            } else {
                // Viewer branch, taken when the user is not the owner or the stream is offline.
                if (streamInfo.isVR()) {
                    String uri;
                    // Online streams play the live uri; offline ones play the playback uri.
                    if (streamInfo.isOnline()) {
                        uri = streamInfo.getPlayUri();
                    } else {
                        uri = streamInfo.getPlaybackUri();
                    }
                    // A missing uri stops the jump with a toast, so VRPlayerAct is never started
                    // with an empty address.
                    if (TextUtils.isEmpty(uri)) {
                        ToastUtil.showShort("VR播放地址有误");
                    } else {
                        fromActivity.startActivity(VRPlayerAct.newIntent(fromActivity,
                                uri,
                                streamInfo.isOnline(),
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                shareUrl, streamSecret)
                                .putExtra("title", streamInfo.getTitle()));
                    }
                } else {
                    // The boolean passed to StreamingPlayerAct matches isOnline(): true with the
                    // live uri, false with the playback uri.
                    if (streamInfo.isOnline()) {
                        fromActivity.startActivity(StreamingPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlayUri(), true,
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                shareUrl, streamSecret)
                                .putExtra("title", streamInfo.getTitle())
                                .putExtra("previewUrl", streamInfo.getCover()));
                    } else {
                        fromActivity.startActivity(StreamingPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlaybackUri(), false,
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                shareUrl, streamSecret)
                                .putExtra("title", streamInfo.getTitle())
                                .putExtra("previewUrl", streamInfo.getCover()));
                    }
                }
            }
        }
    }

    /**
     * The password prompt stays open until validatePsw succeeds. Cancelling leaves everything as
     * it was.
     */
    private static void showPswEdit(final Activity mActivity, StreamInfo streamInfo) {
        EditDialogHelper.showEditDialog(mActivity, "该视频为私密直播", "请输入密码", "", new EditDialogHelper.OnEditDialogListener() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed(String content, BottomDialog dialog) {
                // Passes the dialog along so it can be dismissed only after the server accepts the
                // password.
                validatePsw(mActivity, content, streamInfo, dialog);
            }
        });
    }

    /**
     * An empty password shows a toast and leaves the dialog open, with no request sent.
     */
    private static void validatePsw(final Activity mActivity, final String password, final StreamInfo streamInfo, final BottomDialog dialog) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort("请输入密码");
        } else {
            // The progress dialog is hidden in both onSuccess and onError, so every request that
            // finishes removes it.
            EditDialogHelper.showProgressDialog(mActivity, "加载中...", false);
            Api.getSecretUrl(
                    "secret_url",
                    streamInfo.getUuid(),
                    password,
                    new BaseCallback<StreamInfo>() {
                        @Override
                        public void onSuccess(StreamInfo streamInfoSecret) {
                            // Hides the keyboard and closes both dialogs before leaving, so none
                            // of them remain over the player.
                            InputMethodUtils.hide(mActivity);
                            EditDialogHelper.hideProgressDialog();
                            dialog.dismiss();

                            // Copies the user from the item the user tapped, because jump2Player
                            // and the share-link helpers read getUser() from the reply.
                            streamInfoSecret.setUser(streamInfo.getUser());
                            // Clears the secret flag so the re-entry into jump2Player gets past
                            // the isSecret check instead of asking for the password again.
                            streamInfoSecret.setIsSecret(0);

                            // The password goes on as streamSecret. Because it is non-empty,
                            // getOwnerShareUrl on the owner path chooses the private share link.
                            jump2Player(mActivity, streamInfoSecret, getSharePrivateUrl(streamInfoSecret), password);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            EditDialogHelper.hideProgressDialog();
                            ToastUtil.showShort(msg);
                        }
                    });
        }
    }

    /**
     * Creates a pre-order for one unit of the item and, on success, opens the payment confirmation
     * page in WebViewActivity. Both branches make the same request. Only a BaseActivity gets a
     * progress dialog, since showDialog and hideDialog exist only there.
     */
    private static void preOrder2pay(final Activity fromActivity, final StreamInfo itemDetail, final String productType, final int itemIndex) {
        if (!(fromActivity instanceof BaseActivity)) {
            Api.preOrder("preOrder", itemDetail.getUuid(), productType, "", 1, new BaseCallback<PreOrderDetail>() {
                @Override
                public void onSuccess(PreOrderDetail orderDetail) {
                    // The page opens only when the reply, its order and a non-empty order uuid are
                    // all present. Any gap shows an order-failed toast instead.
                    if (null != orderDetail && null != orderDetail.getOrder() && !TextUtils.isEmpty(orderDetail.getOrder().getUuid())) {
                        Intent intent = WebViewActivity.newIntent(fromActivity, "购买内容",
                                Api.getPayConfirmH5Url(orderDetail.getOrder().getUuid(), productType));
                        // A negative index leaves out the pay_item_index extra.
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
        } else {
            ((BaseActivity) fromActivity).showDialog("预下单中...");
            // The BaseActivity path hides its dialog first in both callbacks, so a failed
            // pre-order also clears it.
            Api.preOrder("preOrder", itemDetail.getUuid(), productType, "", 1, new BaseCallback<PreOrderDetail>() {
                @Override
                public void onSuccess(PreOrderDetail orderDetail) {
                    ((BaseActivity) fromActivity).hideDialog();
                    if (null != orderDetail && null != orderDetail.getOrder() && !TextUtils.isEmpty(orderDetail.getOrder().getUuid())) {
                        Intent intent = WebViewActivity.newIntent(fromActivity, "购买内容",
                                Api.getPayConfirmH5Url(orderDetail.getOrder().getUuid(), productType));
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
        }
    }

    /**
     * Public share link made from the live play uri, title, cover, the owner's avatar and
     * nickname, like count and uuid. Needs getUser().getProfile() to be non-null.
     */
    public static String getShareUrl(StreamInfo streamInfo) {
        return Api.getShareH5Url(streamInfo.getPlayUri(),
                streamInfo.getTitle(), streamInfo.getCover(), streamInfo.getUser().getProfile().getAvatar(),
                streamInfo.getUser().getProfile().getNickname(), streamInfo.getLikeCount(), streamInfo.getUuid());
    }

    /**
     * The owner's share link: the private one for a secret stream or one opened with a secret.
     */
    private static String getOwnerShareUrl(StreamInfo streamInfo, String streamSecret) {
        return (streamInfo.isSecret() || !TextUtils.isEmpty(streamSecret)) ? getSharePrivateUrl(streamInfo) : getShareUrl(streamInfo);
    }

    /**
     * Private share link made from the same fields as getShareUrl, except the play uri.
     */
    public static String getSharePrivateUrl(StreamInfo streamInfo) {
        return Api.getSharePrivateH5Url(streamInfo.getTitle(), streamInfo.getCover(), streamInfo.getUser().getProfile().getAvatar(),
                streamInfo.getUser().getProfile().getNickname(), streamInfo.getLikeCount(), streamInfo.getUuid());
    }

    /**
     * Keeps only the first address from a comma-separated playback uri. For example, "a,b" gives
     * "a", "a" gives "a" and an empty or null input gives null. A lone "," splits into no parts,
     * because split drops trailing empty strings, so it is returned unchanged.
     */
    public static String getSplitPlaybackUri(String playbackUri) {
        if (TextUtils.isEmpty(playbackUri)) {
            playbackUri = null;
        } else {
            if (playbackUri.contains(",")) {
                String[] uris = playbackUri.split(",");
                if (uris.length > 0) {
                    playbackUri = uris[0];
                }
            }
        }
        return playbackUri;
    }




    /**
     * Same as the four-argument MixItemDetail form with an empty secret.
     */
    public static void jump2Player(final Activity fromActivity, @NonNull final MixItemDetail streamInfo, final String shareUrl) {
        jump2Player(fromActivity, streamInfo, shareUrl, "");
    }

    /**
     * This form has no price check. A secret item is unlocked through validatePsw, which continues
     * in the StreamInfo form, where the price is checked.
     */
    public static void jump2Player(final Activity fromActivity, @NonNull final MixItemDetail streamInfo, final String shareUrl, final String streamSecret) {
        if (streamInfo.isSecret()) {
            showPswEdit(fromActivity, streamInfo);
        } else {
            // Uses the same owner test as the StreamInfo form: matching uid and online.
            if ((TextUtils.equals(streamInfo.getUser().getUuid(), UserConfig.getUid()) && streamInfo.isOnline())) {
                if (!TextUtils.isEmpty(streamInfo.getTerminalId())) {
                    if (streamInfo.isVR()) {
                        // For the owner's share link, only isSecret() decides between private and
                        // public. The streamSecret is not considered here.
                        fromActivity.startActivity(VRPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlayUri(),
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                streamInfo.isSecret() ? getSharePrivateUrl(streamInfo) : getShareUrl(streamInfo), true)
                                .putExtra("title", streamInfo.getTitle())
                                .putExtra("streamSecret", streamSecret));
                    } else {
                        fromActivity.startActivity(StreamingPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlayUri(), true,
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                streamInfo.isSecret() ? getSharePrivateUrl(streamInfo) : getShareUrl(streamInfo), streamSecret)
                                .putExtra("title", streamInfo.getTitle()));
                    }
                } else {
                    if (streamInfo.isVR()) {
                        fromActivity.startActivity(VRPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlayUri(),
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                streamInfo.isSecret() ? getSharePrivateUrl(streamInfo) : getShareUrl(streamInfo), true)
                                .putExtra("title", streamInfo.getTitle())
                                .putExtra("streamSecret", streamSecret));
                    } else {
                        fromActivity.startActivity(StreamingPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlayUri(), true,
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                shareUrl, streamSecret)
                                .putExtra("title", streamInfo.getTitle())
                                .putExtra("previewUrl", streamInfo.getCover()));
                    }
                }
            } else {
                // Viewer branch, the same as the StreamInfo form: VR picks the live or playback
                // uri, and an empty uri stops with a toast.
                if (streamInfo.isVR()) {
                    String uri;
                    if (streamInfo.isOnline()) {
                        uri = streamInfo.getPlayUri();
                    } else {
                        uri = streamInfo.getPlaybackUri();
                    }
                    if (TextUtils.isEmpty(uri)) {
                        ToastUtil.showShort("VR播放地址有误");
                    } else {
                        fromActivity.startActivity(VRPlayerAct.newIntent(fromActivity,
                                uri,
                                streamInfo.isOnline(),
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                shareUrl, streamSecret)
                                .putExtra("title", streamInfo.getTitle()));
                    }
                } else {
                    if (streamInfo.isOnline()) {
                        fromActivity.startActivity(StreamingPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlayUri(), true,
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                shareUrl, streamSecret)
                                .putExtra("title", streamInfo.getTitle())
                                .putExtra("previewUrl", streamInfo.getCover()));
                    } else {
                        fromActivity.startActivity(StreamingPlayerAct.newIntent(fromActivity,
                                streamInfo.getPlaybackUri(), false,
                                streamInfo.getUuid(), streamInfo.getUser().getUuid(),
                                shareUrl, streamSecret)
                                .putExtra("title", streamInfo.getTitle())
                                .putExtra("previewUrl", streamInfo.getCover()));
                    }
                }
            }
        }
    }

    /**
     * Password prompt for a MixItemDetail, the same as the StreamInfo one. It differs only in the
     * item type passed to validatePsw.
     */
    private static void showPswEdit(final Activity mActivity, MixItemDetail streamInfo) {
        EditDialogHelper.showEditDialog(mActivity, "该视频为私密直播", "请输入密码", "", new EditDialogHelper.OnEditDialogListener() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed(String content, BottomDialog dialog) {
                validatePsw(mActivity, content, streamInfo, dialog);
            }
        });
    }

    /**
     * The server replies with a StreamInfo, so after this point the flow continues in the
     * StreamInfo overloads, not the MixItemDetail ones.
     */
    private static void validatePsw(final Activity mActivity, final String password, final MixItemDetail streamInfo, final BottomDialog dialog) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort("请输入密码");
        } else {
            EditDialogHelper.showProgressDialog(mActivity, "加载中...", false);
            Api.getSecretUrl(
                    "secret_url",
                    streamInfo.getUuid(),
                    password,
                    new BaseCallback<StreamInfo>() {
                        @Override
                        public void onSuccess(StreamInfo streamInfoSecret) {
                            InputMethodUtils.hide(mActivity);
                            EditDialogHelper.hideProgressDialog();
                            dialog.dismiss();

                            // Gives the StreamInfo reply the mixed item's user and clears the
                            // secret flag, as in the StreamInfo version.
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
    }

    /**
     * Public share link for a mixed item, made from the same fields as the StreamInfo version.
     */
    public static String getShareUrl(MixItemDetail streamInfo) {
        return Api.getShareH5Url(streamInfo.getPlayUri(),
                streamInfo.getTitle(), streamInfo.getCover(), streamInfo.getUser().getProfile().getAvatar(),
                streamInfo.getUser().getProfile().getNickname(), streamInfo.getLikeCount(), streamInfo.getUuid());
    }

    /**
     * Private share link for a mixed item, with no play uri.
     */
    public static String getSharePrivateUrl(MixItemDetail streamInfo) {
        return Api.getSharePrivateH5Url(streamInfo.getTitle(), streamInfo.getCover(), streamInfo.getUser().getProfile().getAvatar(),
                streamInfo.getUser().getProfile().getNickname(), streamInfo.getLikeCount(), streamInfo.getUuid());
    }
}
