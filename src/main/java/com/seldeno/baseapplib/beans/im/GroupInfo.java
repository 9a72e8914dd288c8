/*
 * Lazy singleton that listens to group events and records group id to name whenever an event
 * carries a TIMGroupCacheInfo, ignoring other event data. Lookups and updates share the map's
 * lock; clear empties the map, unsubscribes and drops the instance.
 */
package com.seldeno.baseapplib.beans.im;

import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presention.event.GroupEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 已加入的群的名字，随群事件（加入、资料更新）记下。退出登录时 clear。
 */
public class GroupInfo implements Observer {

    private static GroupInfo instance;

    private final Map<String, String> groupNames = new HashMap<>();

    private GroupInfo() {
        GroupEvent.getInstance().addObserver(this);
    }

    public static synchronized GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof TIMGroupCacheInfo) {
            TIMGroupCacheInfo info = (TIMGroupCacheInfo) data;
            synchronized (groupNames) {
                // A later event for the same group overwrites the earlier name.
                groupNames.put(info.getGroupId(), info.getGroupName());
            }
        }
    }

    /**
     * 不知道的群为 ""
     */
    public String getGroupName(String identify) {
        synchronized (groupNames) {
            String name = groupNames.get(identify);
            // Returning an empty string instead of null lets NormalConversation.getName spot an
            // unknown group with equals.
            return name == null ? "" : name;
        }
    }

    /**
     * 清空并停止监听，下次 getInstance 重新开始记
     */
    public void clear() {
        synchronized (groupNames) {
            groupNames.clear();
        }
        GroupEvent.getInstance().deleteObserver(this);
        synchronized (GroupInfo.class) {
            instance = null;
        }
    }
}
