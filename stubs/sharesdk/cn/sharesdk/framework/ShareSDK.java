// Stands in for cn.sharesdk.framework.ShareSDK (MobTech), a sign-in and sharing service, which is
// not served here. Only what the app uses. No platform is registered or signed in here.
package cn.sharesdk.framework;

/**
 * ShareSDK 的入口
 */
public class ShareSDK {

    private ShareSDK() {
    }

    /** 已注册的平台；这里没有任何平台 */
    public static Platform[] getPlatformList() {
        return new Platform[0];
    }
}
