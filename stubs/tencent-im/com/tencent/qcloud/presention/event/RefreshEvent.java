// Stands in for the Tencent IM demo UI layer (TIMChat demo module, com.tencent.qcloud.*), which is
// not served here. Small working version on top of the local com.tencent.imsdk stand-in.
package com.tencent.qcloud.presention.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * 数据需要整体刷新的通知
 */
public class RefreshEvent extends Observable {

    private static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }

    /** 登录前挂到用户配置上，返回配置本身 */
    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }

    /** 通知观察者刷新 */
    public void onRefresh() {
        setChanged();
        notifyObservers();
    }
}
