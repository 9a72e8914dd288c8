/*
 * Converts between JSON text and Java objects with a fresh Gson per call, and reads a single key
 * through org.json. The parse helpers return null instead of throwing when the input is empty or
 * fails to parse.
 */
package com.seldeno.commonlib.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GsonUtil {




    /**
     * Catches any exception from fromJson, so a failure returns null.
     */
    public static <T> T json2bean(String json, Class<T> clz, boolean isSecure) {
        Gson gson = new Gson();
        T entity = null;
        try {
            entity = gson.fromJson(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Null or empty json returns null without parsing; only JsonSyntaxException is caught, so
     * other Gson errors reach the caller.
     */
    public static <T> T json2bean(String json, Class<T> clz) {
        T entity = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                entity = gson.fromJson(json, clz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * Taking a Type lets callers parse generic targets such as a list type; the result is an
     * unchecked cast to T.
     */
    public static <T> T json2bean(String json, Type type) {
        T t = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                t = gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public static <T> String bean2json(T bean) {
        Gson gson = new Gson();
        return gson.toJson(bean);
    }


    /**
     * Returns null when content is not a JSON object, when the object is empty, or when the key is
     * missing (getString throws and the catch keeps null); non-string values come back in their
     * string form.
     */
    public static String getJsonValue(String content, String key) {
        String value = null;
        try {
            JSONObject json = new JSONObject(content);
            if (json.length() > 0) {
                value = json.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
