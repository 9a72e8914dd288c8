package com.seldeno.baseapplib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldeno.commonlib.UtilApp;

/**
 * Singleton over the UtilApp.CACHE_SP_NAME preference file, where CacheData keeps cached server
 * data as JSON strings. Needs UtilApp.sAppContext to be set before first use.
 */
public class CacheSpUtil {

    private final SharedPreferences mPrefs;

    private CacheSpUtil() {
        mPrefs = UtilApp.sAppContext.getSharedPreferences(UtilApp.CACHE_SP_NAME, Context.MODE_PRIVATE);
    }

    public static CacheSpUtil getInstance() {
        return SpHolder.INSTANCE;
    }

    public String getKey(String key) {
        return mPrefs.getString(key, "");
    }

    public String getKey(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public void setKey(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /***
     * DESC: 获取 long 值
     */
    public long getLong(String key) {
        return mPrefs.getLong(key, 0);
    }

    /***
     * DESC: 存储 long 值
     */
    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    /***
     * DESC: 移除指定的key
     */
    public void removeKey(String key) {
        mPrefs.edit().remove(key).apply();
    }

    public void removeAll() {
        mPrefs.edit().clear().apply();
    }

    /***
     * DESC: 静态内部类  SharedPreference 工具单例
     */
    private static class SpHolder {
        public static final CacheSpUtil INSTANCE = new CacheSpUtil();
    }
}
