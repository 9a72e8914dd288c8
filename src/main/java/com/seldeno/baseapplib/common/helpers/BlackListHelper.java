/*
 * Keeps a user block list in the Tencent IM friendship service and mirrors adds and removals to
 * the app server through Api. Each public method makes one asynchronous IM call and reports a
 * single boolean to BlackListListener from its callback; the server call runs only after IM
 * success and its result is ignored. The boolean means membership for checkBlackStatus but success
 * for add and delete.
 */
package com.seldeno.baseapplib.common.helpers;

import android.support.annotation.NonNull;

import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;

import java.util.ArrayList;
import java.util.List;

public class BlackListHelper {
    public static void checkBlackStatus(String userId, @NonNull final BlackListListener listListener) {
        // Fetches the whole block list and searches it locally; an IM error is reported as false,
        // the same as not blocked.
        TIMFriendshipManagerExt.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int i, String s) {
                listListener.onBlackListResult(false);
            }

            @Override
            public void onSuccess(List<String> strings) {
                // An empty list also yields false.
                if (!CommonOtherUtils.isEmpty(strings)) {
                    listListener.onBlackListResult(strings.contains(userId));
                } else {
                    listListener.onBlackListResult(false);
                }
            }
        });
    }

    public static void addUser2BlackList(boolean hasFollow, final String userId, @NonNull final BlackListListener listListener) {
        List<String> users = new ArrayList<>();
        users.add(userId);
        TIMFriendshipManagerExt.getInstance().addBlackList(users, new TIMValueCallBack<List<TIMFriendResult>>() {
            // Reports false here, so the flag tells failure apart from success.
            @Override
            public void onError(int i, String s) {
                //添加黑名单失败
                listListener.onBlackListResult(false);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                // Runs only when hasFollow is true, so the first argument is always false; the
                // listener here ignores the outcome.
                if (hasFollow) {
                    UserHelper.toggleFollow(!hasFollow, userId, "", new UserHelper.OnFollowListener() {
                        @Override
                        public void result(boolean isFollow, boolean isSucceed, String error) {
                        }
                    });
                }
                // Neither this call's outcome nor the follow call's affects the result; true is
                // reported once the IM add succeeds.
                blackUser(userId);
                listListener.onBlackListResult(true);
            }
        });
    }

    /**
     * The listener is used in both callbacks without a null check, so it must be non-null as in
     * the other methods.
     */
    public static void deleteFromBlackList(final String userId, final BlackListListener listListener) {
        List<String> users = new ArrayList<>();
        users.add(userId);
        TIMFriendshipManagerExt.getInstance().delBlackList(users, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                listListener.onBlackListResult(false);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                // Mirrors the removal on the server only after IM succeeds; a server failure is
                // not reported.
                unblackUser(userId);
                listListener.onBlackListResult(true);
            }
        });
    }

    /**
     * Sends the action string "black"; both callbacks are empty, so success and failure look the
     * same to callers.
     */
    private static void blackUser(String userId) {
        Api.blackUser("black", userId, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    private static void unblackUser(String userId) {
        Api.unBlackUser("unblack", userId, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    /**
     * Receives one boolean per call, from whichever IM callback fires.
     */
    public interface BlackListListener {
        void onBlackListResult(boolean isBlack);
    }
}
