/*
 * Wraps the seldeno_category_sp preference file in a lazily built singleton with typed get and set
 * helpers, and keeps the product category list there as JSON under one key. Writes use apply, so
 * the in-memory value changes at once and the disk write happens in the background.
 */
package com.seldeno.baseapplib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seldeno.baseapplib.beans.ProductCategoryList;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

/**
 * Singleton over the "seldeno_category_sp" preference file. The holder class creates it on the
 * first getInstance call, and the JVM's class initialization makes that thread-safe.
 */
public class CategorySpUtil {

    /**
     * Key under which saveProductCategory writes and getProductCategories reads the JSON.
     */
    private final String CATEGORY_PRODUCT_KEY = "product_category";
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;

    private CategorySpUtil() {
        // UtilApp.sAppContext must be set before the first getInstance call, because that call
        // builds the instance.
        mContext = UtilApp.sAppContext;
        mPrefs = mContext.getSharedPreferences("seldeno_category_sp", Context.MODE_PRIVATE);
    }

    public static CategorySpUtil getInstance() {
        return SpHolder.INSTANCE;
    }

    public void registChangeListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The field keeps the listener reachable, since SharedPreferences holds listeners weakly;
        // a second call replaces the field without unregistering the earlier listener, so
        // unRegistListener removes only the latest one.
        mListener = listener;
        mPrefs.registerOnSharedPreferenceChangeListener(mListener);
    }

    public void unRegistListener() {
        if (mListener != null) {
            mPrefs.unregisterOnSharedPreferenceChangeListener(mListener);
        }
    }

    public String getKey(String key) {
        // A missing key reads as the empty string, which getProductCategories treats as no data.
        return mPrefs.getString(key, "");
    }

    public String getKey(String key, String defaultvalue) {
        return mPrefs.getString(key, defaultvalue);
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
     * DESC: 获取 boolean 值
     */
    public boolean getBoolean(String key,boolean defBoolean) {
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

    public void removeAll() {
        mPrefs.edit().clear().apply();
    }

    public void saveProductCategory(ProductCategoryList productCategories) {
        setKey(CATEGORY_PRODUCT_KEY, GsonUtil.bean2json(productCategories));
    }

    public ProductCategoryList getProductCategories() {
        String data = getKey(CATEGORY_PRODUCT_KEY);
        // Returns null when nothing has been saved or the stored text is empty.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonUtil.json2bean(data, new TypeToken<ProductCategoryList>() {
        }.getType());
    }

    /***
     * DESC: 静态内部类  SharedPreference 工具单例
     */
    private static class SpHolder {
        public static final CategorySpUtil INSTANCE = new CategorySpUtil();
    }
}
