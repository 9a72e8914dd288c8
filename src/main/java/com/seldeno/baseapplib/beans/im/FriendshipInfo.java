/*
 * Process-wide friend cache. The lazily created singleton subscribes to friendship and refresh
 * events, and both its creation and each such event call refresh, which asks the SDK for the
 * friend list asynchronously. On success the map is rebuilt under its own lock and observers are
 * notified; readers take a copy or a single lookup under the same lock. clear empties the map,
 * unsubscribes and drops the instance, so the next getInstance starts over.
 */
package com.seldeno.baseapplib.beans.im;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.qcloud.presention.event.FriendshipEvent;
import com.tencent.qcloud.presention.event.RefreshEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * IM好友列表的缓存：创建时和好友关系变化、重新同步后从 SDK 拉取，拉到后通知观察者。
 * 退出登录时 clear。
 */
public class FriendshipInfo extends Observable implements Observer {

    private static FriendshipInfo instance;

    /**
     * Keyed by SDK identifier; LinkedHashMap keeps the order the SDK returned, so getFriends lists
     * friends in that order.
     */
    private final Map<String, FriendProfile> friends = new LinkedHashMap<>();

    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        refresh();
    }

    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FriendshipEvent || observable instanceof RefreshEvent) {
            refresh();
        }
    }

    private void refresh() {
        TIMFriendshipManagerExt.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                synchronized (friends) {
                    // Clearing before refilling drops friends removed since the last fetch.
                    friends.clear();
                    for (TIMUserProfile profile : profiles) {
                        friends.put(profile.getIdentifier(), new FriendProfile(profile));
                    }
                }
                // setChanged must come first, since Observable.notifyObservers does nothing unless
                // the changed flag is set.
                setChanged();
                notifyObservers();
            }
        });
    }

    public List<FriendProfile> getFriends() {
        synchronized (friends) {
            // Returns a copy so callers can iterate while a refresh rewrites the map.
            return new ArrayList<>(friends.values());
        }
    }

    /**
     * 不是好友时为 null
     */
    public FriendProfile getProfile(String identify) {
        synchronized (friends) {
            return friends.get(identify);
        }
    }

    public boolean isFriend(String identify) {
        return getProfile(identify) != null;
    }

    /**
     * 清空缓存并停止监听，下次 getInstance 重新拉取
     */
    public void clear() {
        synchronized (friends) {
            friends.clear();
        }
        FriendshipEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        synchronized (FriendshipInfo.class) {
            instance = null;
        }
    }
}
