/*
 * Singleton that asks the server whether a newer version exists and prompts the user. checkUpdate
 * posts the installed version code and channel. On success it compares the returned version_code
 * with the installed one. If it is newer, the dialog's update button informs the listener and
 * starts DownloadService with savePath. Otherwise the listener receives onUpdate(null). Request
 * errors reach onError, and every listener call is skipped when the listener is null.
 */
package com.seldeno.baseapplib.module.usercenter.update;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.BaseResponse;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class UpdateHelper {

    private UpdateHelper() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call.
     */
    public static UpdateHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    private static class HelperHolder {
        public static final UpdateHelper INSTANCE = new UpdateHelper();
    }

    public void checkUpdate(final String tag, final Context context, final String appName, final String savePath, final int iconId, final UpdateCheckListener<AppVersion> listener) {
        // An empty path stops the check before any request, and the listener is not called.
        if (TextUtils.isEmpty(savePath)) {
            ToastUtil.showShort("请指定下载路径");
            return;
        }
        HashMap<String, String> params = Api.getBaseParams();
        // Kept final so the callback compares against the same code that was sent in the request.
        final int versionCode = (int) AppInfoUtil.getVersionCode(context);
        params.put("version_code", "" + versionCode);
        params.put("channel", AppInfoUtil.getPlatform("UMENG_CHANNEL", "seldeno"));
        Api.post(tag, Api.UPDATE, params, new BaseCallback<AppVersion>() {

            @Override
            public void onSuccess(final AppVersion appVersion) {
                // For example, installed 12 and server 13 shows the dialog, while server 12 or a
                // null reply goes to onUpdate(null).
                if (appVersion != null && appVersion.getVersionNumber() > versionCode) {
                    // A forced update makes the dialog non-cancelable, so back or an outside touch
                    // won't dismiss it.
                    new AlertDialog.Builder(context)
                            .setTitle("新版本: " + appVersion.getVersion())
                            .setMessage(appVersion.getDescription())
                            .setCancelable(!appVersion.isForce())
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // The listener hears about the accepted version before the
                                    // download service starts.
                                    if (listener != null) {
                                        listener.onUpdate(appVersion);
                                    }
                                    DownloadService.startService(context, appVersion.getUrl(), savePath, iconId, appName + "更新", "正在下载新版本...");
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancelling an optional update only dismisses the dialog.
                                    // Cancelling a forced one also calls onExit, which leaves exit
                                    // handling to the caller.
                                    if (appVersion.isForce() && listener != null) {
                                        listener.onExit();
                                    }
                                }
                            })
                            .show();
                } else {
                    if (listener != null) {
                        listener.onUpdate(null);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only the message is forwarded, and the error code is dropped.
                if (listener != null){
                    listener.onError(msg);
                }
            }
        }, new TypeToken<BaseResponse<AppVersion>>() {
        });
    }


    /**
     * onUpdate receives null when there is no newer version, or the version when the user accepts.
     * onExit fires when the user declines a forced update.
     */
    public interface UpdateCheckListener<T> {
        void onError(String msg);

        void onUpdate(T appVersion);

        void onExit();
    }

}
