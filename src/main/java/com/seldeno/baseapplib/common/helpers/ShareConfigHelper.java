/*
 * Builds share titles, text and tracked links from the cached remote config, falling back to
 * string resources, and runs the share, download-with-watermark and report flows for content
 * items. The network-backed share paths show a blocking dialog and fetch a ShareObject from Api.
 * They hide the dialog on either outcome and only then open ShareDialog, whose channel pick hands
 * text, picture and link to ShareUtils. The grid-share path can download an item into the cache
 * directory and then write a watermarked copy into the system picture folder. Pictures are
 * watermarked by bitmap composition and videos by EpEditor, while one loading dialog shows
 * progress split between the download and watermark phases. No state lives in fields: every member
 * is static, and "#nickname#" placeholders are filled from the logged-in user held by UserConfig.
 */
package com.seldeno.baseapplib.common.helpers;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Advert;
import com.seldeno.baseapplib.beans.Configs;
import com.seldeno.baseapplib.beans.FavoredObject;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.ShareObject;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.dialog.NotificationTipDialogHelper;
import com.seldeno.baseapplib.module.usercenter.helper.PlayerJumpHelper;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaGenderChooseAct;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.baseapplib.module.usercenter.share.ShareDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareGridDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.baseapplib.net.HttpUtils;
import com.seldeno.baseapplib.widget.BottomActionSheet;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageUtil;

import java.io.File;

/**
 * Share helpers. Configs are read from CacheData on every call, which keeps them in memory.
 */
public class ShareConfigHelper {

    /**
     * True when there is no advert or when either its share description or its share title is
     * empty; the advert counts as share-configured only when both are non-empty.
     */
    public static boolean noShareConfig(Advert advert) {
        return advert == null || TextUtils.isEmpty(advert.getShareDesc()) || TextUtils.isEmpty(advert.getShareTitle());
    }

    /**
     * Null content yields an empty string rather than null, so the result can go straight into
     * share text. Each "#nickname#" is replaced with the current user's nickname, e.g. "#nickname#
     * invites you" becomes "Ann invites you" for nickname "Ann". UserConfig must hold user info
     * with a profile, since both are dereferenced directly.
     */
    public static String replaceNickname(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("#nickname#", UserConfig.getUserInfo().getProfile().getNickname());
    }

    /**
     * Has no null guard on content. The nickname substitution runs first, then every literal
     * occurrence of the token castornickname is replaced with castorname.
     */
    public static String replaceAll(String content, String castorname) {
        return content.replace("#nickname#", UserConfig.getUserInfo().getProfile().getNickname()).replace("castornickname", castorname);
    }

    //获取分享title
    public static String getShareTitle(Context context) {
        // A non-empty config title wins and goes through nickname substitution. Otherwise the
        // title resource is formatted with the nickname and the application name as its two
        // arguments.
        Configs configs = CacheData.getConfigs();
        // Read before the branch but used only by the resource fallback.
        String nickname = UserConfig.getUserInfo().getProfile().getNickname();
        if (configs != null && !TextUtils.isEmpty(configs.getApp_share_title())) {
            return replaceNickname(configs.getApp_share_title());
        } else {
            return String.format(context.getResources().getString(R.string.text_share_app_title)
                    , nickname, AppInfoUtil.getApplicationName());
        }
    }

    //获取分享内容
    public static String getShareContent(Context context) {
        // The config description is returned as-is, with no nickname substitution; a missing
        // config or an empty description falls back to the resource text.
        Configs configs = CacheData.getConfigs();
        if (configs != null && !TextUtils.isEmpty(configs.getApp_share_description())) {
            return configs.getApp_share_description();
        } else {
            return context.getResources().getString(R.string.text_share_content);
        }
    }

    //获取分享链接
    public static String getShareUrl(Context context, String uuid) {
        // The base URL comes from the config when non-empty, else from the resource, and either
        // way passes through getTraceUrl so every shared link carries the trace id.
        Configs configs = CacheData.getConfigs();
        String url;
        if (configs != null && !TextUtils.isEmpty(configs.getApp_share_url())) {
            url = configs.getApp_share_url();
        } else {
            url = context.getResources().getString(R.string.text_share_app_url);
        }
        return getTraceUrl(url, uuid);
    }

    //追加统计参数
    private static String getTraceUrl(String url, String uuid) {
        // Chooses the separator so the parameter either joins an existing query or starts one:
        // "page?c=1" with uuid "u1" gives "page?c=1&traceUUID=u1", while "page" gives
        // "page?traceUUID=u1". The uuid is appended as given, without encoding.
        if (url.contains("?")) {
            return url + "&traceUUID=" + uuid;
        }
        return url + "?traceUUID=" + uuid;
    }

    //获取分享引导页开关
    public static String showShareGuide() {
        // Without cached config the switch reads "notShow"; otherwise it is whatever the config
        // holds, which may itself be null.
        Configs configs = CacheData.getConfigs();
        return configs == null ? "notShow" : configs.getApp_new_yindao();
    }

    /**
     * Stream overload: requests the share object for the stream id with type "Stream" and opens
     * the dialog with rebate off. The loading dialog appears only for a BaseActivity, and both
     * callbacks hide it under the same check so it is never left open.
     */
    public static void shareNetMixInfo(final Activity activity, final View anchorView, String streamId) {
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).showDialog("专属链接获取中...");
        Api.getProductRecommendUrl("share_config", streamId, "", "Stream", new BaseCallback<ShareObject>() {
            @Override
            public void onSuccess(ShareObject shareObject) {
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).hideDialog();
                // A response without a recommend URL counts as failure, because that URL is the
                // link being shared.
                if (shareObject == null || TextUtils.isEmpty(shareObject.getRecommendUrl())) {
                    ToastUtil.showShort("获取分享链接出错，请稍候重试");
                } else {
                    shareShow(activity, anchorView, false, "Stream", shareObject);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).hideDialog();
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Rejects a missing object or item before any network call. The item's uuid and the object's
     * type drive the request, and the item's rebate flag is passed to the dialog.
     */
    public static void shareNetMixInfo(final Activity activity, final View anchorView, FavoredObject favoredObject) {
        if (favoredObject == null || favoredObject.getItem() == null) {
            ToastUtil.showShort("无法分享该内容");
            return;
        }
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).showDialog("专属链接获取中...");
        // Held in a final local so the callback can still read isRebateOn once the request
        // returns.
        final MixItemDetail itemDetail = favoredObject.getItem();
        Api.getProductRecommendUrl("share_config", itemDetail.getUuid(), "", favoredObject.getObjectType(), new BaseCallback<ShareObject>() {
            @Override
            public void onSuccess(ShareObject shareObject) {
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).hideDialog();
                if (shareObject == null || TextUtils.isEmpty(shareObject.getRecommendUrl())) {
                    ToastUtil.showShort("获取分享链接出错，请稍候重试");
                } else {
                    shareShow(activity, anchorView, itemDetail.isRebateOn(), favoredObject.getObjectType(), shareObject);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).hideDialog();
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Same flow as the FavoredObject overload, with the uuid and rebate flag taken from the
     * StreamProduct's item and the type from the product itself.
     */
    public static void shareNetMixInfo(final Activity activity, final View anchorView, StreamProduct streamProduct) {
        if (streamProduct == null || streamProduct.getItem() == null) {
            ToastUtil.showShort("无法分享该内容");
            return;
        }
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).showDialog("专属链接获取中...");
        final MixItemDetail itemDetail = streamProduct.getItem();
        Api.getProductRecommendUrl("share_config", itemDetail.getUuid(), "", streamProduct.getObjectType(), new BaseCallback<ShareObject>() {
            @Override
            public void onSuccess(ShareObject shareObject) {
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).hideDialog();
                if (shareObject == null || TextUtils.isEmpty(shareObject.getRecommendUrl())) {
                    ToastUtil.showShort("获取分享链接出错，请稍候重试");
                } else {
                    shareShow(activity, anchorView, itemDetail.isRebateOn(), streamProduct.getObjectType(), shareObject);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).hideDialog();
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * When a channel is picked, the user's comment is first posted against the recommend id. The
     * server-provided content, picture, recommend URL and title are then shared, with nickname
     * placeholders replaced in both text fields. A failed share shows nothing.
     */
    private static void shareShow(final Activity activity,View anchorView, boolean isRebateOn, String recommendType, final ShareObject shareObject) {
        ShareDialog.showShareDialog(isRebateOn, recommendType, activity, anchorView, null, new ShareDialog.OnShareClickListener<ShareBean>() {

            @Override
            public void onItemClick(int shareId, ShareBean item, String comment) {
                ShareDialog.postCommentData(shareObject.getNewRecommendId(), comment);
                ShareUtils.share(activity, shareId, replaceNickname(shareObject.getShareContent()),
                        shareObject.getSharePicUrl(), shareObject.getRecommendUrl(),
                        replaceNickname(shareObject.getShareTitle()), new ShareUtils.ShareResultListener() {
                            @Override
                            public void onSuccess() {
                                ToastUtil.showShort("分享成功");
                            }

                            @Override
                            public void onFailure(int errorCode) {

                            }
                        });
            }
        });
    }

    /**
     * Records a "share" content event through DadaApi before the grid opens. The grid shares the
     * item's title, description and cover with the video share URL built from its uuid. Its
     * callbacks cover lost interest, which only toasts, download and report.
     */
    public static void shareShow(final Activity activity, final MixItemDetail itemDetail) {
        DadaApi.contentShare("share", itemDetail.getUuid(), null);
        ShareGridDialog.showShare(activity, itemDetail.getTitle(), itemDetail.getDescription(), itemDetail.getCover(), Api.getVideoShareUrl(itemDetail.getUuid()), new ShareGridDialog.OnShareListener() {

            @Override
            public void onLostInterest() {
                ToastUtil.showShort(Gravity.CENTER, "不感兴趣");
            }

            @Override
            public void onDownload() {
                // The dialog opens at 0 before the request starts. Pictures download their cover
                // and everything else downloads the playback URI, into the cache directory.
                showLoading(activity, 0);
                HttpUtils.downLoadFile(activity, isPicture(itemDetail) ? itemDetail.getCover() : itemDetail.getPlaybackUri(), DirHelper.getCacheDir(activity), new BaseCallback<File>() {
                    @Override
                    protected void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // Maps download progress to a dialog percent. Pictures cap at 99 because
                        // the watermark step later sets 100, and videos cap at 50, leaving 50 to
                        // 99 for encoding. E.g. progress 300 of total 1000 gives 30, while a video
                        // at 800 of 1000 gives 80, clamped to 50.
                        int pro = (int) (progress * 100 / total);
                        if (isPicture(itemDetail)) {
                            if (pro > 99) {
                                pro = 99;
                            }
                        } else if (pro > 50) {
                            pro = 50;
                        }
                        showLoading(activity, pro);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Duplicates are detected by file name in the system picture folder, the
                        // same path waterMarker writes to. An existing file hides the dialog and
                        // shows an "already downloaded" toast worded for picture or video;
                        // otherwise the watermark step runs.
                        String outPath = DirectoryCons.SYSTEM_PIC_SAVE_PATH + file.getName();
                        if (new File(outPath).exists()) {
                            hideLoading(activity);
                            if (isPicture(itemDetail)) {
                                ToastUtil.showShort(Gravity.CENTER, "你已经下载过这张图片了");
                            } else {
                                ToastUtil.showShort(Gravity.CENTER, "你已经下载过这个视频了");
                            }
                        } else {
                            waterMarker(activity, file, isPicture(itemDetail));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideLoading(activity);
                        ToastUtil.showShort(Gravity.CENTER, "下载失败，请重试");
                    }
                });
            }

            @Override
            public void onReport() {
                // The report targets the item's author id, not the item itself.
                showJudgeDialog(activity, itemDetail.getUserId());
            }
        });
    }

    /**
     * When not logged in, opens the login gender-choice screen with the package name and main
     * activity class name, and shows no sheet. When logged in, a five-option bottom sheet is
     * shown. Each option's action key ("first" to "fourth", "other"), not its visible label, is
     * sent as the report content.
     */
    private static void showJudgeDialog(Activity activity, final String userId) {
        if (!UserConfig.isLogin()) {
            activity.startActivity(DadaGenderChooseAct.newIntent(activity, activity.getPackageName(), BaseApp.getInst().getMainActivityClassName()));
        } else {
            new BottomActionSheet.Builder(activity).appendMenuItem("色情低俗", "first", true, activity.getResources().getColor(R.color.util_lib_gray_828282)
                    , "", new BottomActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(BottomActionSheet.MenuItem item) {
                            reportSend(userId, item.getAction().toString());
                        }
                    }).appendMenuItem("政治敏感", "second", true, activity.getResources().getColor(R.color.util_lib_gray_828282)
                    , "", new BottomActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(BottomActionSheet.MenuItem item) {
                            reportSend(userId, item.getAction().toString());
                        }
                    }).appendMenuItem("违法犯罪", "third", true, activity.getResources().getColor(R.color.util_lib_gray_828282)
                    , "", new BottomActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(BottomActionSheet.MenuItem item) {
                            reportSend(userId, item.getAction().toString());
                        }
                    }).appendMenuItem("侮辱谩骂", "fourth", true, activity.getResources().getColor(R.color.util_lib_gray_828282)
                    , "", new BottomActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(BottomActionSheet.MenuItem item) {
                            reportSend(userId, item.getAction().toString());
                        }
                    }).appendMenuItem("其他", "other", true, activity.getResources().getColor(R.color.util_lib_gray_828282)
                    , "", new BottomActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(BottomActionSheet.MenuItem item) {
                            reportSend(userId, item.getAction().toString());
                        }
                    }).show();
        }
    }

    /**
     * Sends the report with type "report"; the outcome is only toasted and nothing is retried.
     */
    private static void reportSend(String userId, String content) {
        DadaApi.userReportSend("report", userId, content, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtil.showShort(Gravity.CENTER, "举报成功");
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(Gravity.CENTER, "举报失败，请重试");
            }
        });
    }

    /**
     * Exact, case-sensitive match on "PICTURE"; any other type, null included, takes the video
     * path.
     */
    private static boolean isPicture(MixItemDetail itemDetail) {
        return TextUtils.equals("PICTURE", itemDetail.getType());
    }

    /**
     * Writes the watermarked copy under the downloaded file's name in the system picture folder.
     * All dialog and toast updates go through runOnUiThread so they reach the main thread
     * whichever thread calls in.
     */
    private static void waterMarker(final Activity activity, File file, boolean isPicture) {
        if (isPicture) {
            // decodeFile yields null when the file cannot be decoded as an image, and that case is
            // reported as a download failure.
            Bitmap srcImage = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (srcImage == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(activity);
                        ToastUtil.showShort(Gravity.CENTER, "下载失败，请重试");
                    }
                });
            } else {
                // The watermark bitmap comes from a drawable and is combined with the source by
                // ImageUtil, then saved. The dialog is set to 100 and not hidden here.
                Bitmap waterImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.base_lib_dada_icon_water_mark);
                Bitmap waterMaskCenter = ImageUtil.createWaterMaskCenter(srcImage, waterImage);
                ImageUtil.saveToFile(waterMaskCenter, DirectoryCons.SYSTEM_PIC_SAVE_PATH, file.getName());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(activity, 100);
                    }
                });
            }
        } else {
            EpVideo epVideo = new EpVideo(file.getAbsolutePath());
            // The watermark drawable is extracted to a cache file only when that file is absent
            // and is reused on later downloads, because EpDraw takes a file path.
            String waterMark = DirHelper.getCacheFilePath(activity, "qudada_water_mark.png");
            if (!(new File(waterMark)).exists()) {
                ImageUtil.saveResToFile(activity, R.drawable.base_lib_dada_icon_water_mark, waterMark);
            }
            EpDraw epDraw = new EpDraw(waterMark, 30, 30, 96, 88, false);
            epVideo.addDraw(epDraw);// 添加图片
            final String outPath = DirectoryCons.SYSTEM_PIC_SAVE_PATH + file.getName();
            EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outPath);
            EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // Asks the media scanner to index the new video so it shows in galleries; the
                    // picture branch sends no such broadcast.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outPath))));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(activity, 100);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading(activity);
                            ToastUtil.showShort(Gravity.CENTER, "下载失败，请重试");
                        }
                    });
                }

                @Override
                public void onProgress(final float progress) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Maps the encoding fraction into 50 to 99: 0.2 gives 20, raised to
                            // 50; 0.75 gives 75; 1.0 gives 100, lowered to 99. Only onSuccess
                            // shows 100.
                            int pro = (int) (progress * 100);
                            if (pro < 50) {
                                pro = 50;
                            }
                            if (pro >= 100) {
                                pro = 99;
                            }
                            showLoading(activity, pro);
                        }
                    });
                }
            });
        }
    }

    /**
     * Both loading helpers go through NotificationTipDialogHelper, so one shared dialog shows
     * every progress step.
     */
    private static void showLoading(Activity activity, int progress) {
        NotificationTipDialogHelper.showLoadingDialog(activity, progress);
    }

    private static void hideLoading(Activity activity) {
        NotificationTipDialogHelper.hideLoadingDialog();
    }


    /**
     * 各类型分享
     */
    public static void shareLocalMixInfo(final Activity activity, int shareId,
                                         final String objectType, final MixItemDetail itemDetail) {
        // A fresh uuid for each share ties the traced link to the later success report. The
        // content is the fixed resource text, the picture is the author's avatar and the title
        // depends on the type. Unlike getTraceUrl, the trace parameter is always joined with "&".
        final String uuid = StringUtil.genUUID();
        String shareContent = activity.getString(R.string.text_share_content);
        String shareTitle = genShareTitle(activity, objectType, itemDetail);
        String sharePic = itemDetail.getUser().getProfile().getAvatar();
        String shareUrl = PlayerJumpHelper.getShareUrl(itemDetail) + "&traceUUID=" + uuid;
        ShareUtils.share(activity, shareId, shareContent, sharePic, shareUrl, shareTitle, new ShareUtils.ShareResultListener() {
            @Override
            public void onSuccess() {
                ToastUtil.showShort(Gravity.CENTER, "分享成功");
                // Reports the share with the object type, the label "分享" plus that type, the item
                // uuid and the same trace uuid; a failure is only logged.
                Api.shareSuccess("share", objectType, "分享" + objectType, objectType,
                        itemDetail.getUuid(), uuid, null, null);
            }

            @Override
            public void onFailure(int errorCode) {
                LogUtil.e("分享失败:" + errorCode);
            }
        });
    }

    /**
     * Dialog for caller-supplied share data, with rebate off. The picked channel is forwarded to
     * the string overload of shareLocalMixInfo, with recommendType used as the object type.
     */
    public static void shareShow(final Activity activity, View anchorView, final String recommendType
            , final String shareTitle, final String sharePic, final String shareUrl) {
        ShareDialog.showShareDialog(false, recommendType, activity, anchorView, null, new ShareDialog.OnShareClickListener<ShareBean>() {

            @Override
            public void onItemClick(int shareId, ShareBean item, String comment) {
                shareLocalMixInfo(activity, shareId, recommendType, shareTitle, sharePic, shareUrl);
            }
        });
    }

    public static void shareLocalMixInfo(final Activity activity, int shareId,
                                          final String objectType, final String shareTitle, final String sharePic, final String shareUrl) {
        // Same as the item overload, but the title, picture and URL come from the caller, and the
        // success report sends an empty item uuid.
        final String uuid = StringUtil.genUUID();
        String shareContent = activity.getString(R.string.text_share_content);
        String tracedShareUrl = shareUrl + "&traceUUID=" + uuid;
        ShareUtils.share(activity, shareId, shareContent, sharePic, tracedShareUrl, shareTitle, new ShareUtils.ShareResultListener() {
            @Override
            public void onSuccess() {
                ToastUtil.showShort(Gravity.CENTER, "分享成功");
                Api.shareSuccess("share", objectType, "分享" + objectType, objectType,
                        "", uuid, null, null);
            }

            @Override
            public void onFailure(int errorCode) {
                LogUtil.e("分享失败:" + errorCode);
            }
        });
    }

    /**
     * "Stream" picks the live or the playback title depending on isOnline, formatted with the
     * author's nickname and the application name. "Product" uses a fixed title. Any other type
     * uses the multi-content title with the same two arguments, and a null objectType throws
     * NullPointerException in the string switch.
     */
    private static String genShareTitle(Activity activity, String objectType, MixItemDetail itemDetail) {
        String shareTitle;
        switch (objectType) {
            case "Stream":
                shareTitle = activity.getString(itemDetail.isOnline() ? R.string.text_share_title_streaming :
                                R.string.text_share_title_playback, itemDetail.getUser().getProfile().getNickname(),
                        AppInfoUtil.getApplicationName());
                break;
            case "Product":
                shareTitle = activity.getString(R.string.text_share_title_product);
                break;
            default:
                shareTitle = activity.getString(R.string.text_share_title_multi_content,
                        itemDetail.getUser().getProfile().getNickname(), AppInfoUtil.getApplicationName());
                break;
        }
        return shareTitle;
    }
}
