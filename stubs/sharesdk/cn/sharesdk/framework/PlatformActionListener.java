// Stands in for cn.sharesdk.framework.PlatformActionListener of ShareSDK (MobTech), a sign-in and
// sharing service, which is not served here.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 平台操作（授权、取用户资料、分享）的结果；action 为 Platform.ACTION_*
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
