// Stands in for cn.sharesdk.framework.Platform of ShareSDK (MobTech), a sign-in and sharing
// service, which is not served here. Only what the app uses. No platform is signed in here, so
// nothing is ever sent.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 一个分享平台（微信、QQ、微博……）
 */
public abstract class Platform {

    /** 平台名，如 "Wechat" */
    public abstract String getName();

    /**
     * 分享到这个平台。这里没有任何平台登录，所以什么也不发。
     */
    public void share(ShareParams params) {
    }

    /**
     * 分享的内容，以键值对保存
     */
    public static class ShareParams {
        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = params;
        }

        public HashMap<String, Object> toMap() {
            return params;
        }
    }
}
