/*
 * Stands in for the network helper of Alibaba's UTDID library (com.ta.utdid2, shipped inside the
 * Umeng and AMap SDKs), which is not served here: a small working replacement that asks the
 * ConnectivityManager.
 */
package com.ta.utdid2.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** True when the device has a connected network of any kind. */
    public static boolean isConnectInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
