// Stands in for cn.sharesdk.wechat.moments.WechatMoments of ShareSDK (MobTech), the WeChat Moments platform;
// ShareSDK, a sign-in and sharing service, is not served here.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * 微信朋友圈平台
 */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
