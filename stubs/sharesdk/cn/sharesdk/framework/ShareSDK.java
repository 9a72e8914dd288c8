// Stands in for cn.sharesdk.framework.ShareSDK (MobTech), a sign-in and sharing service, which is
// not served here. Only what the app uses. No platform is registered or signed in here.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * ShareSDK 的入口
 */
public class ShareSDK {

    /** 按平台名缓存，同一个名字总是拿到同一个平台对象 */
    private static final HashMap<String, Platform> sPlatforms = new HashMap<>();

    private ShareSDK() {
    }

    /** 初始化；这里没有要初始化的 */
    public static void initSDK(Context context) {
    }

    /** 已注册的平台；这里没有任何平台 */
    public static Platform[] getPlatformList() {
        return new Platform[0];
    }

    /**
     * 按平台名（如 Wechat.NAME）取平台，不认识的名字返回 null
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }
}
