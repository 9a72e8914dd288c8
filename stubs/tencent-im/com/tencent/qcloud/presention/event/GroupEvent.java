// Stands in for the Tencent IM demo UI layer (TIMChat demo module, com.tencent.qcloud.*), which is
// not served here. Small working version on top of the local com.tencent.imsdk stand-in.
package com.tencent.qcloud.presention.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * 群变化通知
 */
public class GroupEvent extends Observable {

    private static final GroupEvent instance = new GroupEvent();

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        return instance;
    }

    /** 登录前挂到用户配置上，返回配置本身 */
    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
