// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料：查询他人资料、自己的资料，修改自己的资料
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /**
     * 按帐号取资料，顺序与 identifiers 相同；没设置过资料的用户昵称、头像为空
     */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String id : identifiers) {
            result.add(ImLocalStore.profile(id));
        }
        cb.onSuccess(result);
    }

    /**
     * 修改自己的资料，只改 param 里设置过的项
     */
    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack cb) {
        String user = ImLocalStore.loginUser;
        if (user == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        TIMUserProfile p = ImLocalStore.profile(user);
        if (param.allowType != null) p.allowType = param.allowType;
        cb.onSuccess();
    }

    /**
     * 要修改的资料项
     */
    public static class ModifyUserProfileParam {
        private TIMFriendAllowType allowType;

        public ModifyUserProfileParam setAllowType(TIMFriendAllowType allowType) {
            this.allowType = allowType;
            return this;
        }
    }
}
