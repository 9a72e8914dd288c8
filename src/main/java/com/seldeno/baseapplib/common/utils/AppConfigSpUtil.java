package com.seldeno.baseapplib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldeno.commonlib.UtilApp;

/**
 * Singleton over the UtilApp.APP_CONFIG_SP_NAME preference file: app configuration (IM and push
 * keys, domain, guide flags, counters). Needs UtilApp.sAppContext to be set before first use.
 */
public class AppConfigSpUtil {

    private final SharedPreferences mPrefs;

    private AppConfigSpUtil() {
        mPrefs = UtilApp.sAppContext.getSharedPreferences(UtilApp.APP_CONFIG_SP_NAME, Context.MODE_PRIVATE);
    }

    public static AppConfigSpUtil getInstance() {
        return SpHolder.INSTANCE;
    }

    public String getKey(String key) {
        return mPrefs.getString(key, "");
    }

    public void setKey(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /***
     * DESC: 获取 int 值，默认 0
     */
    public int getInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    /***
     * DESC: 存储 int 值
     */
    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    /***
     * DESC: 获取 boolean 值
     */
    public boolean getBoolean(String key, boolean defBoolean) {
        return mPrefs.getBoolean(key, defBoolean);
    }

    /***
     * DESC: 存储 boolean 值
     */
    public void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /***
     * DESC: 移除指定的key
     */
    public void removeKey(String key) {
        mPrefs.edit().remove(key).apply();
    }

    /***
     * DESC: 静态内部类  SharedPreference 工具单例
     */
    private static class SpHolder {
        public static final AppConfigSpUtil INSTANCE = new AppConfigSpUtil();
    }
}
