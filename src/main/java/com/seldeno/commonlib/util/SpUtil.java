package com.seldeno.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldeno.commonlib.UtilApp;

/**
 * Singleton over the UtilApp.SP_NAME ("seldeno_sp") preference file, the app's main key-value
 * store. UtilApp.sAppContext must be set before the first getInstance call.
 */
public class SpUtil {

    private final SharedPreferences mPrefs;

    private SpUtil() {
        mPrefs = UtilApp.sAppContext.getSharedPreferences(UtilApp.SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance() {
        return SpHolder.INSTANCE;
    }

    /***
     * DESC: 获取字符串，没有时返回 ""
     */
    public String getKey(String key) {
        return mPrefs.getString(key, "");
    }

    /***
     * DESC: 存储字符串
     */
    public void setKey(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /***
     * DESC: 获取 long 值，没有时返回 0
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
     * DESC: 获取 int 值
     */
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
        private static final SpUtil INSTANCE = new SpUtil();
    }
}
