package com.seldeno.live.module.cashier.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldeno.commonlib.UtilApp;

/**
 * Singleton over the UtilApp.CASHIER_SP_NAME preference file, where the cashier keeps its own
 * values (e.g. when the customer display cache was last cleared). Needs UtilApp.sAppContext to be
 * set before first use.
 */
public class CashierCacheUtil {

    private final SharedPreferences mPrefs;

    private CashierCacheUtil() {
        mPrefs = UtilApp.sAppContext.getSharedPreferences(UtilApp.CASHIER_SP_NAME, Context.MODE_PRIVATE);
    }

    public static CashierCacheUtil getInstance() {
        return SpHolder.INSTANCE;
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
     * DESC: 静态内部类  SharedPreference 工具单例
     */
    private static class SpHolder {
        public static final CashierCacheUtil INSTANCE = new CashierCacheUtil();
    }
}
