// Stands in for com.tencent.mm.sdk.openapi.IWXAPI of the old WeChat SDK (libammsdk), which is not
// served here. Only what the app calls. WeChat is not installed on this device.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 与微信客户端通信的接口
 */
public interface IWXAPI {

    /** 把应用注册到微信，成功返回 true */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** 把请求发给微信，发不出去时返回 false */
    boolean sendReq(BaseReq req);
}
