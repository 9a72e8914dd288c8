// Stands in for cn.sharesdk.framework.Platform of ShareSDK (MobTech), a sign-in and sharing
// service, which is not served here. Only what the app uses. No platform client is installed or
// signed in here, so a share or a sign-in reports onError to the listener and nothing is sent.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 一个分享平台（微信、QQ、微博……）
 */
public abstract class Platform {

    /** 授权 */
    public static final int ACTION_AUTHORIZING = 1;
    /** 获取用户资料 */
    public static final int ACTION_USER_INFOR = 8;
    /** 分享 */
    public static final int ACTION_SHARE = 9;

    /** 分享类型：文字、图片、网页 */
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    /** 平台名，如 "Wechat" */
    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** 授权后保存的用户资料 */
    public PlatformDb getDb() {
        return db;
    }

    /** 清除授权和保存的用户资料 */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** 是否禁用客户端（SSO）授权 */
    public void SSOSetting(boolean disable) {
    }

    /** 授权 */
    public void authorize() {
        reportError(ACTION_AUTHORIZING);
    }

    /** 授权并获取用户资料，account 为 null 时取当前授权用户 */
    public void showUser(String account) {
        reportError(ACTION_USER_INFOR);
    }

    /**
     * 分享到这个平台。这里没有平台客户端，所以什么也不发，只通知监听器出错。
     */
    public void share(ShareParams params) {
        reportError(ACTION_SHARE);
    }

    private void reportError(int action) {
        if (listener != null) {
            listener.onError(this, action, new Throwable(getName() + " 客户端未安装或未登录"));
        }
    }

    /**
     * 分享的内容，以键值对保存
     */
    public static class ShareParams {
        private final HashMap<String, Object> params;

        public ShareParams() {
            this(new HashMap<String, Object>());
        }

        public ShareParams(HashMap<String, Object> params) {
            this.params = params;
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
