/*
 * Runs a third-party login through ShareSDK. The caller picks a platform name with setPlatform and
 * a listener with setOnLoginListener, then calls login, which sets up that SDK platform and calls
 * showUser to authorize and fetch the user's profile. The SDK listener forwards only user-info
 * callbacks, packing each one into a Message for a Handler bound to the main looper. handleMessage
 * then unpacks the Message and calls the OnLoginListener on the main thread. If no platform is
 * set, login does nothing, and if no listener is set, results are dropped.
 */
package com.seldeno.baseapplib.module.usercenter.login.third;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class LoginApi implements Handler.Callback {
    private Context context;
    private String platform;
    /**
     * Fixed at construction. When true, every login call first drops the platform's cached
     * account, so the user has to authorize again.
     */
    private boolean removeAccount = false;

    private OnLoginListener loginListener;

    public LoginApi() {
        // Bound to the main looper with this object as callback, so handleMessage always runs on
        // the main thread, whatever thread posts the message.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public LoginApi(boolean removeAccount) {
        this.removeAccount = removeAccount;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener login) {
        this.loginListener = login;
    }

    /**
     * Returns without any callback if no platform name was set or if ShareSDK does not know the
     * name.
     */
    public void login(Context context) {
        this.context = context.getApplicationContext();
        if (this.platform != null) {
            ShareSDK.initSDK(context);
            Platform plat = ShareSDK.getPlatform(this.platform);
            if (plat != null) {
                if (removeAccount) {
                    // remove cached user data
                    plat.removeAccount(true);
                }

                // do not use sso authorization
                plat.SSOSetting(false);

                // set login callback
                plat.setPlatformActionListener(new PlatformActionListener() {
                    public void onComplete(Platform plat, int action,
                                           HashMap<String, Object> res) {
                        // Only the user-info action that showUser triggers is forwarded. Callbacks
                        // for any other action are ignored.
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_COMPLETE;
                            msg.arg2 = action;
                            // handleMessage reads index 0 as the platform name and index 1 as the
                            // result map, so this order must stay in step with it.
                            msg.obj = new Object[]{plat.getName(), res};
                            handler.sendMessage(msg);
                        }
                    }

                    public void onError(Platform plat, int action, Throwable t) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_ERROR;
                            msg.arg2 = action;
                            msg.obj = t;
                            handler.sendMessage(msg);
                        }
                        // The stack trace is printed for every error, including errors for actions
                        // that were not forwarded.
                        t.printStackTrace();
                    }

                    public void onCancel(Platform plat, int action) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_CANCEL;
                            msg.arg2 = action;
                            msg.obj = plat;
                            handler.sendMessage(msg);
                        }
                    }
                });
                // authorize and fetch user info
                plat.showUser(null);
            }
        }
    }

    private Handler handler;

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_COMPLETE: {
                // 下面就可以获取用户的信息
                Object[] objs = (Object[]) msg.obj;
                String plat = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

                // If onLogin returns false, onRegister gets the same platform and data. If no
                // listener is set, the result is discarded.
                if (loginListener != null && !loginListener.onLogin(plat, res)) {
                    // 如果实现了登录监听，但是没有处理登录成功事件
                    // 则通知用户需要完善信息
                    loginListener.onRegister(plat, res);
                }
            }
            break;

            case MSG_AUTH_ERROR: {
                Throwable t = (Throwable) msg.obj;
                String text = t != null ? "授权失败" : "授权失败";
                if (loginListener != null) {
                    loginListener.onError(text);
                }
                t.printStackTrace();
            }
            break;

            case MSG_AUTH_CANCEL: {
                if (loginListener != null) {
                    loginListener.onError("取消授权");
                }
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well, and for a plain
        // Handler that does nothing.
        return false;
    }

    /**
     * Message codes shared by the SDK listener and handleMessage. They only need to differ from
     * each other.
     */
    private static final int MSG_AUTH_COMPLETE = 3;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_CANCEL = 1;
}
