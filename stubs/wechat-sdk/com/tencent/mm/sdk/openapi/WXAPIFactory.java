// Stands in for com.tencent.mm.sdk.openapi.WXAPIFactory of the old WeChat SDK (libammsdk), which is
// not served here. Only what the app calls. WeChat is not installed on this device, so the API it
// hands out reports "not installed" and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 创建 IWXAPI 的工厂
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledApi();
    }

    /**
     * 没有微信客户端：不能注册，也发不出请求。
     */
    private static class NotInstalledApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
