// Stands in for cn.sharesdk.tencent.qzone.QZone of ShareSDK (MobTech), the QQ Zone platform;
// ShareSDK, a sign-in and sharing service, is not served here.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * QQ空间平台
 */
public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
