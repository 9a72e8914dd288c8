/*
 * Sends follow and unfollow requests and a trailer toggle through Api, reporting follow outcomes
 * to an optional listener. The static toggleFollow delegates to the singleton held in Holder,
 * which keeps no per-call state. A successful follow also asks BlackListHelper to drop the user
 * from the blacklist, ignoring that result.
 */
package com.seldeno.baseapplib.module.usercenter.helper;

import com.seldeno.baseapplib.common.helpers.BlackListHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;

import org.json.JSONObject;

public class UserHelper {
    private static final String FOLLOW_TAG = "follow";
    private UserHelper() {
    }

    /**
     * The nested class is initialized on the first INSTANCE() call, so the singleton is created
     * once and only when first needed.
     */
    private final static class Holder {
        public static final UserHelper INSTANCE = new UserHelper();
    }

    public static UserHelper INSTANCE() {
        return Holder.INSTANCE;
    }


    public static void toggleFollow(boolean isFollow, String toUserId, String parentTag, final OnFollowListener listener) {
        UserHelper.INSTANCE().toggleFollowUser(isFollow, toUserId, parentTag, listener);

    }

    public static void toggleTrailer(String uuid, int trailer, BaseCallback<JSONObject> callback) {
        Api.toggleTrailer("trailer", uuid, trailer, callback);
    }

    // 关注和取消关注
    public void toggleFollowUser(boolean isFollow, final String userId, String parentTag, final OnFollowListener listener) {
        if (isFollow) { //执行关注操作
            Api.follow(FOLLOW_TAG, userId, parentTag, new BaseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // Blacklist removal starts after the follow succeeds and its result is
                    // discarded; the listener is told of the follow without waiting for it.
                    BlackListHelper.deleteFromBlackList(userId, new BlackListHelper.BlackListListener() {
                        @Override
                        public void onBlackListResult(boolean actionSuccess) {}
                    });
                    if (listener != null) {
                        listener.result(true, false, "已关注");
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (listener != null) {
                        listener.result(false, false, msg);
                    }
                }
            });
        } else { //执行取消关注操作
            Api.unFollow(FOLLOW_TAG, userId, new BaseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (listener != null) {
                        listener.result(false, true, "已取消关注");
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (listener != null) {
                        listener.result(false, false, msg);
                    }
                }
            });
        }
    }

    public interface OnFollowListener {

        /**
         * isFollowing reports a completed follow; isUnfollowed reports a completed unfollow.
         */
        void result(boolean isFollowing, boolean isUnfollowed, String msg);
    }

}
