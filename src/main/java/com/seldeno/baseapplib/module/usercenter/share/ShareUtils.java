/*
 * Routes a share by its shareId. The two public share forms fill a ShareSDK ShareParams. dispatch
 * then sends -1 to the system chooser, 7 to the clipboard and 2 to 6 to the matching ShareSDK
 * platform. Platform outcomes pass through ResultListener, and they, like postFailure, post to a
 * main-looper Handler, so ShareResultListener runs on the main thread. It gets onSuccess or one of
 * the ERROR_ codes. Other ids, and platforms the SDK does not return, report ERROR_UNSUPPORTED
 * without any share being attempted.
 */
package com.seldeno.baseapplib.module.usercenter.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.seldeno.commonlib.util.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 按 shareId 分享到各渠道（与 ShareDefaultList 的编号一致）：
 * 2 朋友圈、3 微信、4 QQ空间、5 QQ好友、6 微博经 ShareSDK 分享；-1 调起系统分享；7 复制链接。
 * 分享结果在主线程回调 ShareResultListener；系统分享和复制链接没有结果回调。
 */
public class ShareUtils {
    /** 平台报错 */
    private static final int ERROR_FAILED = 1;
    /** 用户取消 */
    private static final int ERROR_CANCELLED = 2;
    /** 没有这个渠道 */
    private static final int ERROR_UNSUPPORTED = 3;

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread the
     * platform reports from.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 只分享文字和图片，不带链接
     */
    public static void share(Activity activity, int shareId, String content, String picUrl, ShareResultListener listener) {
        // With null url and title, the full form picks the image type when picUrl is non-empty and
        // the text type otherwise.
        share(activity, shareId, content, picUrl, null, null, listener);
    }

    /**
     * 分享网页：标题、文字、图片地址和点开的链接；没有链接时按图片或文字分享
     */
    public static void share(Activity activity, int shareId, String content, String picUrl, String url, String title, ShareResultListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(content);
        params.setImageUrl(picUrl);
        params.setUrl(url);
        params.setTitleUrl(url);
        // The type follows what is present. A non-empty url gives a web page even when an image is
        // set. With no url, a non-empty picUrl gives an image, and otherwise text. For example,
        // url null and picUrl "a.jpg" give SHARE_IMAGE.
        if (!TextUtils.isEmpty(url)) {
            params.setShareType(Platform.SHARE_WEBPAGE);
        } else if (!TextUtils.isEmpty(picUrl)) {
            params.setShareType(Platform.SHARE_IMAGE);
        } else {
            params.setShareType(Platform.SHARE_TEXT);
        }
        dispatch(activity, shareId, params, title, content, url, listener);
    }

    /**
     * 分享本地图片 imagePath；picUrl 是同一张图的网络地址，给只收网络图片的平台用
     */
    public static void shareLocalImage(Activity activity, int shareId, String imagePath, String picUrl, String url, String title, String content, ShareResultListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(content);
        params.setImagePath(imagePath);
        params.setImageUrl(picUrl);
        params.setUrl(url);
        params.setTitleUrl(url);
        // The type is always image here, even when url is set; url, title and content are still
        // passed along.
        params.setShareType(Platform.SHARE_IMAGE);
        dispatch(activity, shareId, params, title, content, url, listener);
    }

    private static void dispatch(Activity activity, int shareId, Platform.ShareParams params,
                                 String title, String content, String url, ShareResultListener listener) {
        if (shareId == -1) {
            shareBySystem(activity, title, content, url);
        } else if (shareId == 7) {
            // The copied text is the url, or the content when url is null or empty.
            copyLink(activity, TextUtils.isEmpty(url) ? content : url);
        } else {
            String platformName = getPlatformName(shareId);
            // An id with no platform name, such as 1, skips the SDK lookup. A null result from the
            // lookup takes the same ERROR_UNSUPPORTED path.
            Platform platform = platformName == null ? null : ShareSDK.getPlatform(platformName);
            if (platform == null) {
                postFailure(listener, ERROR_UNSUPPORTED);
            } else {
                // The listener is attached before share is called, and it replaces any listener an
                // earlier share left on the same platform object.
                platform.setPlatformActionListener(new ResultListener(listener));
                platform.share(params);
            }
        }
    }

    /**
     * shareId 对应的 ShareSDK 平台名，其他编号返回 null
     */
    private static String getPlatformName(int shareId) {
        switch (shareId) {
            case 2:
                return WechatMoments.NAME;
            case 3:
                return Wechat.NAME;
            case 4:
                return QZone.NAME;
            case 5:
                return QQ.NAME;
            case 6:
                return SinaWeibo.NAME;
            default:
                return null;
        }
    }

    /**
     * 系统分享：标题、文字和链接拼成一段文字
     */
    private static void shareBySystem(Activity activity, String title, String content, String url) {
        StringBuilder text = new StringBuilder();
        // Only non-empty parts are joined, with newlines between them. Title "T", content null and
        // url "U" give "T\nU"; if all three are empty, the text is empty.
        for (String part : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject extra is added only when there is a title; the body text is always sent.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    private static void copyLink(Activity activity, String link) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null link is copied as empty text, and the toast shows in either case.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link == null ? "" : link));
        ToastUtil.showShort("链接已复制");
    }

    private static void postFailure(final ShareResultListener listener, final int errorCode) {
        // A null listener means the caller wants no result, so nothing is posted.
        if (listener != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(errorCode);
                }
            });
        }
    }

    /**
     * 把平台回调转到主线程的 ShareResultListener
     */
    private static class ResultListener implements PlatformActionListener {
        /**
         * May be null; each callback checks for null, directly or through postFailure, before
         * posting.
         */
        private final ShareResultListener listener;

        ResultListener(ShareResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            if (listener != null) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // Errors and cancels both go through postFailure, so they reach the caller on the main
            // thread with different codes.
            postFailure(listener, ERROR_FAILED);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            postFailure(listener, ERROR_CANCELLED);
        }
    }

    public interface ShareResultListener {
        void onSuccess();

        void onFailure(int errorCode);
    }
}
