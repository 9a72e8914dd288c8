/*
 * Reads facts about the running app and device from the PackageManager, system services, framework
 * resources and a hidden system property. The version and package-name helpers go through
 * getPackageInfo and catch its exceptions, returning a default ("" or -1) instead of throwing.
 * Some methods take a Context while others use the static UtilApp.sAppContext, which must already
 * be set when those are called. getPlatform layers a caller-supplied default over getMetaData.
 */
package com.seldeno.commonlib.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.seldeno.commonlib.UtilApp;

import java.lang.reflect.Method;

/**
 * 获取应用程序信息
 */

public class AppInfoUtil {

    private static final String TAG = AppInfoUtil.class.getSimpleName();

    /**
     * @param code 最新版本号
     * @return true表示有更新版本 | false表示已最新版本
     */
    public static boolean isNewVersionAvailable(Context context, long code) {
        // getVersionCode yields -1 for a null context or a failed lookup, so any non-negative code
        // then counts as newer; with a real local code of 11, code 12 gives true and 11 gives
        // false.
        long localCode = AppInfoUtil.getVersionCode(context);
        return code > localCode;
    }

    //获取版本名
    public static String getVersionName() {
        String versionName = "";
        try {
            // Uses the shared app context rather than a parameter; on failure the error goes to
            // LogUtil and "" is returned.
            PackageInfo pi = getPackageInfo(UtilApp.sAppContext);
            versionName = pi.versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return versionName;
    }


    /**
     * 获取当前的包名
     */
    private static String getCurrentPkgName(Context context) {
        String pkgName = "";
        try {
            PackageInfo pi = getPackageInfo(context);
            pkgName = pi.packageName;
        } catch (Exception e) {
            LogUtil.e("Exception ", e);
        }
        return pkgName;
    }


    // 获取版本号
    public static long getVersionCode(Context context) {
        // -1 is the result for a null context or a failed lookup, and isNewVersionAvailable relies
        // on it sitting below any real code.
        long versionCode = -1;
        try {
            if (context != null) {
                PackageInfo packageInfo = getPackageInfo(context);
                // The int versionCode is widened to long here.
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            LogUtil.e("判断版本号获取错误::");
        }
        return versionCode;
    }


    /**
     * 获取 PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        // Flags 0 request no extra components; NameNotFoundException is not caught here, so each
        // caller wraps this call.
        return pm.getPackageInfo(context.getPackageName(), 0);
    }


    /**
     * Returns "" when the app info can't be found or the manifest has no meta-data bundle, but
     * Bundle.getString gives null when the key is absent or its value is not a string.
     */
    public static String getMetaData(Context context, String name) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info == null || info.metaData == null ? "" : info.metaData.getString(name);
    }


    /**
     * Unlike the other getters, the result stays null rather than "" when the lookup throws.
     */
    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            macAddress = wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }


    /**
     * Any exception, such as a missing permission, leaves the result as "", and a null device id
     * is also mapped to "".
     */
    public static String getDeviceId() {
        String deviceId = "";
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) UtilApp.sAppContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = TelephonyMgr.getDeviceId() == null ? "" : TelephonyMgr.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Reflection is needed because android.os.SystemProperties is hidden from the public SDK;
     * passing clazz as the receiver works since get is static and invoke ignores it. Any
     * reflection failure leaves "".
     */
    public static String getSunmiSN() {
        String sn = "";

        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getProperty = clazz.getMethod("get", String.class);
            sn = (String) getProperty.invoke(clazz, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sn;
    }


    /**
     * Falls back when the meta-data value is null or empty, e.g. no entry under name returns
     * defaultPlatform.
     */
    public static String getPlatform(String name, String defaultPlatform) {
        String platform = getMetaData(UtilApp.sAppContext, name);
        if (!TextUtils.isEmpty(platform)) {
            return platform;
        } else {
            return defaultPlatform;
        }

    }

    public static String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = UtilApp.sAppContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(UtilApp.sAppContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Looks up framework resources in the "android" package; getIdentifier returns 0 when a name
     * is unknown, hence the id > 0 guards. The result is in pixels, and 0 when the flag resource
     * is missing or false.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        boolean hasNavigationBar = false;
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = context.getResources().getBoolean(id);
        }

        if (hasNavigationBar) {
            id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(id);
            }
        }
        return navigationBarHeight;
    }
}
