// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by com.tencent.imsdk.ImLocalStore; no network.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.ImLocalStore;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友和黑名单
 */
public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt instance = new TIMFriendshipManagerExt();

    private TIMFriendshipManagerExt() {
    }

    public static TIMFriendshipManagerExt getInstance() {
        return instance;
    }

    /** 加好友，不需对方确认 */
    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<String> ids = new ArrayList<>();
        for (TIMAddFriendRequest req : requests) {
            ids.add(req.getIdentifier());
        }
        synchronized (ImLocalStore.class) {
            // Ids go straight into the friend list without any request to the other user, so every
            // result reads as success; the real SDK sends the request to the server, where the
            // other user's setting can leave it pending or refused.
            ImLocalStore.friends().addAll(ids);
        }
        cb.onSuccess(results(ids));
    }

    /** 好友的资料 */
    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<String> ids;
        synchronized (ImLocalStore.class) {
            ids = new ArrayList<>(ImLocalStore.friends());
        }
        TIMFriendshipManager.getInstance().getUsersProfile(ids, cb);
    }

    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        synchronized (ImLocalStore.class) {
            ImLocalStore.blackList().addAll(identifiers);
        }
        cb.onSuccess(results(identifiers));
    }

    public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        synchronized (ImLocalStore.class) {
            ImLocalStore.blackList().removeAll(identifiers);
        }
        cb.onSuccess(results(identifiers));
    }

    /** 黑名单帐号，按加入顺序 */
    public void getBlackList(TIMValueCallBack<List<String>> cb) {
        List<String> ids;
        synchronized (ImLocalStore.class) {
            ids = new ArrayList<>(ImLocalStore.blackList());
        }
        cb.onSuccess(ids);
    }

    private static List<TIMFriendResult> results(List<String> ids) {
        List<TIMFriendResult> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new TIMFriendResult(id));
        }
        return list;
    }
}
