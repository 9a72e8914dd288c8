// Stands in for cn.sharesdk.wechat.friends.Wechat of ShareSDK (MobTech), the WeChat friends platform;
// ShareSDK, a sign-in and sharing service, is not served here.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * 微信好友平台
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
