/*
 * Fetches IM user profiles by user id, first logging in to the IM service with the stored uid and
 * user signature whenever the login flag shows no session. Single lookups go through a static
 * in-memory cache keyed by id, while list lookups always call the service and are not cached.
 * Results and errors come back through the two callback interfaces at the end.
 */
package com.seldeno.baseapplib.module.message.im.ui;

import android.text.TextUtils;

import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileUtil {
    /**
     * Cache shared by all callers, keyed by user id. Entries are added on each successful single
     * lookup and never removed here, so a profile fetched once is returned unchanged afterwards.
     */
    static Map<String, TIMUserProfile> users = new HashMap<>();

    public static void getUserProfileList(final List<String> userIds, final ProfileListCallBack callBack) {
        // An empty list fails at once without contacting the service.
        if (CommonOtherUtils.isEmpty(userIds)) {
            callBack.onError("需要获取资料的用户数据为空");
        } else if (!MessageLoginService.sIsLogin) {
            // After a successful login the fetch proceeds. A failed login reports a fixed message
            // rather than the service's own message.
            MessageLoginService.login(UtilApp.sAppContext, UserConfig.getUid(), UserConfig.getUserSig(), new MessageLoginService.LoginHandler() {
                @Override
                public void onSuccess() {
                    findUserProfileList(userIds, callBack);
                }

                @Override
                public void onFail(String msg) {
                    callBack.onError("IM登录失败，请重试");
                }
            });
        } else {
            findUserProfileList(userIds, callBack);
        }
    }

    private static void findUserProfileList(final List<String> userIds, final ProfileListCallBack callBack) {
        TIMFriendshipManager.getInstance().getUsersProfile(userIds, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e(i + " --- " + s + " -- ");
                callBack.onError(s);

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                callBack.onSuccess(timUserProfiles);
            }
        });

    }

    public static void getUserProfile(final String id, final ProfileCallBack callBack) {
        // An empty id is only logged, and callBack receives neither onSuccess nor onError in that
        // case.
        if (TextUtils.isEmpty(id)) {
            LogUtil.e("profile empty id");
        } else if (!MessageLoginService.sIsLogin) {
            MessageLoginService.login(UtilApp.sAppContext, UserConfig.getUid(), UserConfig.getUserSig(), new MessageLoginService.LoginHandler() {
                @Override
                public void onSuccess() {
                    findUserProfile(id, callBack);
                }

                @Override
                public void onFail(String msg) {
                    callBack.onError("IM登录失败，请重试");
                }
            });
        } else {
            findUserProfile(id, callBack);
        }
    }

    private static void findUserProfile(final String id, final ProfileCallBack callBack) {
        // A cached profile is delivered synchronously, before this method returns, whereas a
        // fetched one arrives later in the service callback.
        if (users.containsKey(id)) {
            callBack.onSuccess(users.get(id));
            return;
        }

        List<String> ids = new ArrayList<>();
        ids.add(id);
        TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e(i + " --- " + s + " -- ");
                callBack.onError(s);

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Only the first profile is used, since the request held a single id, and it is
                // cached under that requested id.
                users.put(id, timUserProfiles.get(0));
                callBack.onSuccess(timUserProfiles.get(0));
            }
        });
    }

    public interface ProfileCallBack {
        void onSuccess(TIMUserProfile profile);

        void onError(String error);
    }

    public interface ProfileListCallBack {
        void onSuccess(List<TIMUserProfile> profile);

        void onError(String error);
    }
}
