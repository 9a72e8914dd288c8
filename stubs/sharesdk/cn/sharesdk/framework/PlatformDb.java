// Stands in for cn.sharesdk.framework.PlatformDb of ShareSDK (MobTech), a sign-in and sharing
// service, which is not served here. Only what the app uses.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 平台授权后保存的用户资料。这里从不授权，所以各项都是 null。
 */
public class PlatformDb {
    private final HashMap<String, String> data = new HashMap<>();

    public String get(String key) {
        return data.get(key);
    }

    public void put(String key, String value) {
        data.put(key, value);
    }

    public String getUserId() {
        return data.get("userID");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserIcon() {
        return data.get("icon");
    }

    /** "m" 男，"f" 女 */
    public String getUserGender() {
        return data.get("gender");
    }

    public String getToken() {
        return data.get("token");
    }

    void clear() {
        data.clear();
    }
}
