/*
 * Logs a user into the Tencent IM SDK and logs them out again, reporting results through
 * LoginHandler and the static sIsLogin flag. login builds a TIMUserConfig with status and
 * connection listeners, lets the RefreshEvent, FriendshipEvent, GroupEvent and MessageEvent
 * singletons hook into it, switches off automatic read reporting and installs it before
 * LoginBusiness.loginIm is called, so the listeners are in place when the session starts. On
 * success it stores the credentials in MsgUserInfo, fetches reply counts on a background thread,
 * registers a vendor push channel on MIUI or HUAWEI devices, posts a ReadMessageEvent and notifies
 * the handler. Logout resets push and message state once the SDK logout succeeds.
 */
package com.seldeno.baseapplib.module.message.im;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.seldeno.baseapplib.beans.im.MsgUserInfo;
import com.seldeno.baseapplib.beans.im.ReadMessageEvent;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.helpers.im.IMMessageHelper;
import com.seldeno.baseapplib.utils.PushUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.huawei.android.pushagent.api.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.qcloud.presention.business.LoginBusiness;
import com.tencent.qcloud.presention.event.FriendshipEvent;
import com.tencent.qcloud.presention.event.GroupEvent;
import com.tencent.qcloud.presention.event.MessageEvent;
import com.tencent.qcloud.presention.event.RefreshEvent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

public class MessageLoginService {

    private static final String TAG = "MessageLogin";

    /**
     * Written only by the login callbacks: true after a successful login, false after a failed
     * one.
     */
    public static boolean sIsLogin = false;

    /**
     * For login, onFail receives one of the user-facing messages chosen below; for Logout it
     * receives the SDK's raw description.
     */
    public interface LoginHandler {
        void onFail(String msg);

        void onSuccess();
    }

    /**
     * 登录imsdk
     *
     * @param identify 用户名
     * @param userSig  用户签名
     */
    public static void login(final Context context,final String identify, final String userSig,
                             final LoginHandler handler) {
        int imAppId = AppConfig.getImAppId();
        int imAccountType = AppConfig.getImAccountType();
        // A non-positive configured value falls back to a fixed default, e.g. getImAppId returning
        // 0 makes imAppId 1400000000; positive values are used unchanged.
        if (imAppId <= 0) {
            imAppId = 1400000000;
        }
        if (imAccountType <= 0) {
            imAccountType = 10000;
        }
        LogUtil.e( imAccountType + " -im-peizhi- " + imAppId);
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    //被其他终端踢下线
                    @Override
                    public void onForceOffline() {
                        Log.d(TAG, "receive force offline message");
                    }

                    @Override
                    public void onUserSigExpired() {
                    }
                }).setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i(TAG, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i(TAG, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i(TAG, "onWifiNeedAuth");
                    }
                });
        // This init's return value is discarded, while each of the next three returns the config
        // passed to the following call, so the config installed below is the one returned by
        // MessageEvent.
        RefreshEvent.getInstance().init(userConfig);
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = MessageEvent.getInstance().init(userConfig);

        // The message extension wraps the finished config, and automatic read reporting is turned
        // off before it is handed to TIMManager.
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(userConfig);
        ext.enableAutoReport(false);

        TIMManager.getInstance().setUserConfig(ext);

        LoginBusiness.loginIm(identify, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                String msg = "";
                // Code 6208 maps to the signed-in-elsewhere message, 6200 to the no-network
                // message, and every other code to the generic retry message; the handler hears of
                // the failure before sIsLogin is cleared.
                switch (code) {
                    case 6208:
                        //离线状态下被其他手机踢下线
                        msg = "你的账号已在其他终端登录,重新登录";
                        break;
                    case 6200:
                        msg = "登录失败，当前无网络";
                        break;
                    default:
                        msg = "登录失败，请稍后重试";
                        break;
                }
                LogUtil.e(code + "---" + msg);
                handler.onFail(msg);
                sIsLogin = false;
            }

            @Override
            public void onSuccess() {
                MsgUserInfo.getInstance().setId(identify);
                MsgUserInfo.getInstance().setUserSig(userSig);

                // getUserAllReplyCount runs on its own thread, and handler.onSuccess below does
                // not wait for it to finish.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        IMMessageHelper.getUserAllReplyCount();
                    }
                }.start();

                //初始化程序后台后消息推送
                PushUtil.getInstance();
                //初始化消息监听
                MessageEvent.getInstance();

                String deviceMan = Build.MANUFACTURER;
                //mi push registration
                if (isMIUI() && shouldMiInit(context)) {
                    String mAppId = AppConfig.getMiPushAppId();
                    String mAppKey = AppConfig.getMiPushAppKey();
                    // Dada builds always use the fixed literal id and key; other builds use the
                    // configured values and replace each one separately only when it is empty.
                    if (BaseAppCons.IS_IM_DADA) {
                        mAppId = "YOUR_MI_PUSH_APP_ID";
                        mAppKey = "YOUR_MI_PUSH_APP_KEY";
                    } else {
                        if (TextUtils.isEmpty(mAppId)) {
                            mAppId = "YOUR_MI_PUSH_APP_ID";
                        }
                        if (TextUtils.isEmpty(mAppKey)) {
                            mAppKey = "YOUR_MI_PUSH_APP_KEY";
                        }
                    }
                    LogUtil.e(mAppId);
                    MiPushClient.registerPush(context, mAppId, mAppKey);
                    Log.e(TAG, "注册小米Push通道 =========== ");
                } else if (deviceMan.equals("HUAWEI")) { // huawei push registration
                    PushManager.requestToken(context);
                    Log.e(TAG, "注册华为Push通道 =========== ");
                }

                // EventBus subscribers get the ReadMessageEvent before the handler is told of
                // success.
                EventBus.getDefault().post(new ReadMessageEvent());
                //初始化成功后调用
                handler.onSuccess();
                // Set after handler.onSuccess returns, so code inside the handler still sees the
                // previous value.
                sIsLogin = true;
            }
        });
    }

    /**
     * System properties whose presence in build.prop marks a MIUI ROM; any one of the three is
     * enough.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * 当前进程是否为应用主进程
     */
    private static boolean shouldMiInit(Context context) {
        // Returns true only if a running process has this pid and a name equal to the package
        // name, so a secondary process such as "package:push" returns false.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads build.prop from the system root directory. Any read failure returns false, and the
     * stream is closed in finally whether or not loading succeeded.
     */
    private static boolean isMIUI() {
        boolean isMiui = false;
        Properties prop = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return isMiui;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null) {
            isMiui = true;
        }
        return isMiui;
    }

    public static void Logout(Context context, final LoginHandler handler) {
        // On error the SDK description goes to the handler unchanged and no local state is reset;
        // on success PushUtil and MessageEvent are reset before the handler is notified.
        LoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                handler.onFail(desc);
            }

            @Override
            public void onSuccess() {
                PushUtil.getInstance().reset();
                MessageEvent.getInstance().clear();
                handler.onSuccess();
            }
        });
    }

}
