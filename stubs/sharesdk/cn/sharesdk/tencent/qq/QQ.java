// Stands in for cn.sharesdk.tencent.qq.QQ of ShareSDK (MobTech), the QQ friends platform;
// ShareSDK, a sign-in and sharing service, is not served here.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * QQ好友平台
 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
