/*
 * Reports connectivity from ConnectivityManager's active network. The static methods take a
 * Context on each call, while the singleton keeps the one from init for isConnected.
 */
package com.seldeno.commonlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

    /**
     * Null until init, and calling isConnected before then throws NullPointerException.
     */
    private Context mContext;

    private NetWorkUtil() {
    }

    public static NetWorkUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Must run before isConnected; UtilApp.init does it with the app context.
     */
    public void init(Context context) {
        mContext = context;
    }

    public boolean isConnected() {
        return isNetworkConnected(mContext);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is still connecting also gives false.
        return info != null && info.isConnected();
    }

    public static boolean isWIFIConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network's type is checked, so Wi-Fi that is up while another network is
        // active gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static class Holder {
        private static final NetWorkUtil INSTANCE = new NetWorkUtil();
    }
}
