package com.seldeno.baseapplib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldeno.commonlib.UtilApp;

/**
 * Singleton over the "seldeno_statistics_sp" preference file. It is created lazily by the holder
 * class and needs UtilApp.sAppContext to be set first.
 */
public class StatisticSpUtil {

    private boolean mIsLogin;
    private String mToken;
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;

    private StatisticSpUtil() {
        mContext = UtilApp.sAppContext;
        mPrefs = mContext.getSharedPreferences("seldeno_statistics_sp", Context.MODE_PRIVATE);
    }

    public static StatisticSpUtil getInstance() {
        return SpHolder.INSTANCE;
    }

    /**
     * Only the last listener is kept, and that field also keeps it from being collected under the
     * weak registration.
     */
    public void registChangeListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mListener = listener;
        mPrefs.registerOnSharedPreferenceChangeListener(mListener);
    }

    public void unRegistListener() {
        if (mListener != null) {
            mPrefs.unregisterOnSharedPreferenceChangeListener(mListener);
        }
    }

    public String getKey(String key) {
        // A missing key gives an empty string, and getLong gives 0.
        return mPrefs.getString(key, "");
    }

    public void setKey(String key, String value) {
        // apply() persists asynchronously, but the in-memory value updates immediately.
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
        public static final StatisticSpUtil INSTANCE = new StatisticSpUtil();
    }
}
