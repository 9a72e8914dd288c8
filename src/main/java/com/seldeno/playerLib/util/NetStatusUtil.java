/*
 * Reports whether the active network is connected Wi-Fi or connected mobile data. Both checks
 * share one lookup of the active NetworkInfo.
 */
package com.seldeno.playerLib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型：WIFI 或移动网络。没有网络时两者都是 false。
 */
public class NetStatusUtil {

    public static boolean isWIFIConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // isConnected is checked because an active network can still be connecting; only then does
        // the type decide.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // A missing manager gives null info, which both checks read as false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
