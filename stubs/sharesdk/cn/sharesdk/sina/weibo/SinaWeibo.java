// Stands in for cn.sharesdk.sina.weibo.SinaWeibo of ShareSDK (MobTech), the Sina Weibo platform;
// ShareSDK, a sign-in and sharing service, is not served here.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * 新浪微博平台
 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
