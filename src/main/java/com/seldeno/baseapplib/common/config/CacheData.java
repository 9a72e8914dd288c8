/*
 * Persists app-wide settings and server-delivered content in CacheSpUtil storage under fixed
 * string keys, mostly as JSON written with GsonUtil.bean2json and read back with json2bean. Each
 * save and get pair shares one key, and most getters return null when the stored string is empty.
 * Configs, the music labels and the left and right model names and URLs are also held in static
 * fields. The first get reads storage and later gets return the field, while the save methods
 * update the field and storage together and clearAll resets both.
 */
package com.seldeno.baseapplib.common.config;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.Advert;
import com.seldeno.baseapplib.beans.AvDevice;
import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.baseapplib.beans.Configs;
import com.seldeno.baseapplib.beans.Label;
import com.seldeno.baseapplib.beans.RecommendRebateType;
import com.seldeno.baseapplib.beans.Splash;
import com.seldeno.baseapplib.beans.Trailer;
import com.seldeno.baseapplib.common.utils.CacheSpUtil;
import com.seldeno.baseapplib.postEntityParams.PostFeedParam;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CacheData {

    /**
     * Storage keys, each written and read by one save and get pair below. Changing a value leaves
     * data already stored under the old key unreachable.
     */
    private static final String RIGHT_MODEL_NAME = "right_model_name";
    private static final String RIGHT_MODEL_URL = "right_model_url";
    private static final String LEFT_MODEL_NAME = "left_model_name";
    private static final String LEFT_MODEL_URL = "left_model_url";
    private static final String ADVERT_LIST = "advert_banner";
    private static final String TERMINAL_LIST = "terminal_list";
    private static final String TOP_LEFT_BUTTON_LIST = "top_left_buttons";
    private static final String TOP_RIGHT_BUTTON_LIST = "top_right_buttons";
    private static final String CENTER_BUTTON_LIST = "center_buttons";
    private static final String BOTTOM_TAB_LIST = "bottom_tabs";
    private static final String MAIN_TOP_HEAD = "main_top_head";
    private static final String MAIN_HOST_HEAD = "main_host_head";
    private static final String CENTER_2_BUTTON_LIST = "center_2_buttons";
    private static final String CENTER_3_BUTTON_LIST = "center_3_buttons";
    private static final String SEARCH_KEYWORD = "search_keyword";
    private static final String TRAILER_LIST = "trailer_list";
    /**
     * In-memory copy of the parsed Configs; null means not loaded, so getConfigs goes to storage.
     */
    private static Configs mConfigs;
    private static final String APP_CONFIGS = "app_configs";
    private static final String SPLASH_URL = "splash_url";
    private static final String SPLASH_DETAIL = "splash_detail";
    private static final String MAIN_HOME_HEAD_CATEGORY = "main_home_head_category";

    /**
     * In-memory copy of the music labels; getMusicLabels treats a null or empty list as not
     * loaded.
     */
    private static List<Label> sLabels;

    /**
     * 保存热搜
     */
    public static void saveSearchKeyWord(List<String> searchKeywordSuggest) {
        CacheSpUtil.getInstance().setKey(SEARCH_KEYWORD, GsonUtil.bean2json(searchKeywordSuggest));
    }

    /**
     * 获取热搜
     */
    public static List<String> getSearchKeyword() {
        // Unlike the other list getters there is no empty check, so the raw stored string goes
        // straight to json2bean and the result for an unsaved key depends on GsonUtil.
        String json = CacheSpUtil.getInstance().getKey(SEARCH_KEYWORD);
        return GsonUtil.json2bean(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Left entry name and URL, filled by the setters or lazily from storage by the getters.
     */
    private static String mLeftText;
    private static String mLeftUrl;

    public static void saveLeftModelName(String app_leftmodel_name) {
        // The field is set together with storage, so a get right after returns the new value
        // without a storage read.
        mLeftText = app_leftmodel_name;
        CacheSpUtil.getInstance().setKey(LEFT_MODEL_NAME, app_leftmodel_name);
    }

    public static String getLeftModelName() {
        // Only null means not loaded, so a saved empty string is returned from the field with no
        // fallback to the default name.
        if (mLeftText != null) {
            return mLeftText;
        }
        // A missing key yields the fixed default name, which is then kept in the field.
        mLeftText = CacheSpUtil.getInstance().getKey(LEFT_MODEL_NAME, "快乐小镇");
        return mLeftText;
    }

    public static void saveLeftModelUrl(String app_leftmodel_url) {
        mLeftUrl = app_leftmodel_url;
        CacheSpUtil.getInstance().setKey(LEFT_MODEL_URL, app_leftmodel_url);
    }

    public static String getLeftModelUrl() {
        // Unlike the name getter, an empty cached URL counts as not loaded and is read from
        // storage again on each call; a missing key yields the built-in default URL.
        if (!TextUtils.isEmpty(mLeftUrl)) {
            return mLeftUrl;
        }
        mLeftUrl = CacheSpUtil.getInstance().getKey(LEFT_MODEL_URL, "http://www.gongyishibao.com/html/qiyeCSR/7786.html");
        return mLeftUrl;
    }

    /**
     * Right entry name and URL, with the same caching rules as the left pair.
     */
    private static String mRightText;
    private static String mRightUrl;

    public static void saveRightModelName(String app_rightmodel_name) {
        mRightText = app_rightmodel_name;
        CacheSpUtil.getInstance().setKey(RIGHT_MODEL_NAME, app_rightmodel_name);
    }

    public static String getRightModelName() {
        // Null-only check, as in getLeftModelName.
        if (mRightText != null) {
            return mRightText;
        }
        mRightText = CacheSpUtil.getInstance().getKey(RIGHT_MODEL_NAME, "线上商城");
        return mRightText;
    }

    public static void saveRightModelUrl(String app_rightmodel_url) {
        mRightUrl = app_rightmodel_url;
        CacheSpUtil.getInstance().setKey(RIGHT_MODEL_URL, app_rightmodel_url);
    }

    public static String getRightModelUrl() {
        // Empty check, as in getLeftModelUrl, so an empty value goes back to storage each call.
        if (!TextUtils.isEmpty(mRightUrl)) {
            return mRightUrl;
        }
        mRightUrl = CacheSpUtil.getInstance().getKey(RIGHT_MODEL_URL, "http://mall.shop.example/");
        return mRightUrl;
    }

    //-------------- 广告---------------

    /**
     * 保存广告列表
     */
    public static void saveAdvert(List<Advert> banners) {
        CacheSpUtil.getInstance().setKey(ADVERT_LIST, GsonUtil.bean2json(banners));
    }

    /**
     * Returns null when nothing or an empty string is stored; otherwise parses the JSON list that
     * saveAdvert wrote.
     */
    public static List<Advert> getAdvertList() {
        String json = CacheSpUtil.getInstance().getKey(ADVERT_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<List<Advert>>() {
        }.getType());
    }

    /**
     * 保存设备列表
     */
    public static void saveDeviceList(List<AvDevice> terminalList) {
        CacheSpUtil.getInstance().setKey(TERMINAL_LIST, GsonUtil.bean2json(terminalList));
    }

    /**
     * Same empty-to-null rule as getAdvertList.
     */
    public static List<AvDevice> getDeviceList() {
        String json = CacheSpUtil.getInstance().getKey(TERMINAL_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<List<AvDevice>>() {
        }.getType());
    }

    public static void saveTopLeftButton(ButtonAction buttonAction) {
        // A null button deletes the key instead of storing serialized null, so getTopLeftButton
        // then reads an empty value and returns null.
        if (buttonAction == null) {
            CacheSpUtil.getInstance().removeKey(TOP_LEFT_BUTTON_LIST);
            return;
        }
        CacheSpUtil.getInstance().setKey(TOP_LEFT_BUTTON_LIST, GsonUtil.bean2json(buttonAction));
    }

    public static ButtonAction getTopLeftButton() {
        String json = CacheSpUtil.getInstance().getKey(TOP_LEFT_BUTTON_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<ButtonAction>() {
        }.getType());
    }

    public static void saveTopRightButton(ButtonAction buttonAction) {
        // Same null-removes-key rule as saveTopLeftButton.
        if (buttonAction == null) {
            CacheSpUtil.getInstance().removeKey(TOP_RIGHT_BUTTON_LIST);
            return;
        }
        CacheSpUtil.getInstance().setKey(TOP_RIGHT_BUTTON_LIST, GsonUtil.bean2json(buttonAction));
    }

    public static ButtonAction getTopRightButton() {
        String json = CacheSpUtil.getInstance().getKey(TOP_RIGHT_BUTTON_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<ButtonAction>() {
        }.getType());
    }

    public static void saveCenterButton(ButtonAction buttonAction) {
        // Null removes the key, so getCenterButton returns null afterwards.
        if (buttonAction == null) {
            CacheSpUtil.getInstance().removeKey(CENTER_BUTTON_LIST);
            return;
        }
        CacheSpUtil.getInstance().setKey(CENTER_BUTTON_LIST, GsonUtil.bean2json(buttonAction));
    }

    public static ButtonAction getCenterButton() {
        String json = CacheSpUtil.getInstance().getKey(CENTER_BUTTON_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<ButtonAction>() {
        }.getType());
    }

    /**
     * Unlike saveTopLeftButton there is no null branch here; the argument always goes to
     * bean2json.
     */
    public static void saveBottomTabButton(ButtonAction buttonAction) {
        CacheSpUtil.getInstance().setKey(BOTTOM_TAB_LIST, GsonUtil.bean2json(buttonAction));
    }

    public static ButtonAction getBottomTabButton() {
        String json = CacheSpUtil.getInstance().getKey(BOTTOM_TAB_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<ButtonAction>() {
        }.getType());
    }


    /**
     * No null branch, as in saveBottomTabButton.
     */
    public static void saveMainTop(ButtonAction mainTop) {
        CacheSpUtil.getInstance().setKey(MAIN_TOP_HEAD, GsonUtil.bean2json(mainTop));
    }

    public static ButtonAction getMainTop() {
        String json = CacheSpUtil.getInstance().getKey(MAIN_TOP_HEAD);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<ButtonAction>() {
        }.getType());
    }


    /**
     * No null branch here either, unlike the center button savers.
     */
    public static void saveMainHost(ButtonAction mainHost) {
        CacheSpUtil.getInstance().setKey(MAIN_HOST_HEAD, GsonUtil.bean2json(mainHost));
    }

    public static ButtonAction getMainHost() {
        String json = CacheSpUtil.getInstance().getKey(MAIN_HOST_HEAD);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<ButtonAction>() {
        }.getType());
    }

    public static void saveCenters2(ButtonAction buttonAction) {
        // Null removes the key, so getCenters2 then returns null.
        if (buttonAction == null) {
            CacheSpUtil.getInstance().removeKey(CENTER_2_BUTTON_LIST);
            return;
        }
        CacheSpUtil.getInstance().setKey(CENTER_2_BUTTON_LIST, GsonUtil.bean2json(buttonAction));
    }

    public static ButtonAction getCenters2() {
        String json = CacheSpUtil.getInstance().getKey(CENTER_2_BUTTON_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<ButtonAction>() {
        }.getType());
    }


    public static void saveCenters3(ButtonAction buttonAction) {
        // Null removes the key, so getCenters3 then returns null.
        if (buttonAction == null) {
            CacheSpUtil.getInstance().removeKey(CENTER_3_BUTTON_LIST);
            return;
        }
        CacheSpUtil.getInstance().setKey(CENTER_3_BUTTON_LIST, GsonUtil.bean2json(buttonAction));
    }

    public static ButtonAction getCenters3() {
        String json = CacheSpUtil.getInstance().getKey(CENTER_3_BUTTON_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<ButtonAction>() {
        }.getType());
    }

    /**
     * 保存闪屏详情
     */
    public static void saveSplash(Splash splash) {
        // A null splash removes the stored detail, so getSplash returns null until a new one is
        // saved.
        if (splash == null) {
            CacheSpUtil.getInstance().removeKey(SPLASH_DETAIL);
            return;
        }
        CacheSpUtil.getInstance().setKey(SPLASH_DETAIL, GsonUtil.bean2json(splash));
    }

    public static Splash getSplash() {
        String json = CacheSpUtil.getInstance().getKey(SPLASH_DETAIL);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<Splash>() {
        }.getType());
    }

    /**
     * Stored as a plain string, not JSON; getSplashUrl returns it with no empty check.
     */
    public static void saveSplashUrl(String picUrl) {
        CacheSpUtil.getInstance().setKey(SPLASH_URL, picUrl);
    }

    public static String getSplashUrl() {
        return CacheSpUtil.getInstance().getKey(SPLASH_URL);
    }

    /**
     * No null branch; getTrailerList returns null only when the stored string is empty.
     */
    public static void saveTrailer(List<Trailer> trailerList) {
        CacheSpUtil.getInstance().setKey(TRAILER_LIST, GsonUtil.bean2json(trailerList));
    }

    public static List<Trailer> getTrailerList() {
        String json = CacheSpUtil.getInstance().getKey(TRAILER_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.json2bean(json, new TypeToken<List<Trailer>>() {
        }.getType());
    }

    public static void saveShareDesc(String shareDesc) {
        // Null is stored as an empty string, and the getter's default is also empty, so a saved
        // null and a missing key both read as "".
        CacheSpUtil.getInstance().setKey("shareDesc", shareDesc == null ? "" : shareDesc);
    }

    public static String getShareDesc() {
        return CacheSpUtil.getInstance().getKey("shareDesc", "");
    }

    /**
     * Clears CacheSpUtil storage and the static copies (mConfigs, sLabels, model names and URLs),
     * so the getters read storage again.
     */
    public static void clearAll() {
        CacheSpUtil.getInstance().removeAll();
        mConfigs = null;
        sLabels = null;
        mLeftText = null;
        mLeftUrl = null;
        mRightText = null;
        mRightUrl = null;
    }


    public static void saveConfig(Configs config) {
        // The field and storage are updated together, so getConfigs returns this object without
        // parsing.
        mConfigs = config;
        CacheSpUtil.getInstance().setKey(APP_CONFIGS, GsonUtil.bean2json(config));
    }

    public static Configs getConfigs() {
        if (mConfigs != null) {
            return mConfigs;
        }
        String configString = CacheSpUtil.getInstance().getKey(APP_CONFIGS);
        // Nothing stored: the miss is not cached, so the next call tries storage again.
        if (TextUtils.isEmpty(configString)) {
            mConfigs = null;
            return mConfigs;
        }
        Configs configs = GsonUtil.json2bean(configString, new TypeToken<Configs>() {
        }.getType());
        // Caches the parsed result; a null parse also leaves the field null and forces a re-read
        // next time.
        mConfigs = configs;
        return configs;
    }

    /**
     * The recommend types are a JSON string inside Configs, parsed again on every call; null comes
     * back when configs are missing or the string is empty.
     */
    public static List<RecommendRebateType> getRecommendTypes() {
        Configs configs = getConfigs();
        if (configs != null) {
            String json = configs.getRecommend_rebate_type();
            if (!TextUtils.isEmpty(json)) {
                return GsonUtil.json2bean(json, new TypeToken<List<RecommendRebateType>>() {
                }.getType());
            }
        }
        return null;
    }


    public static double getRebateMinRMB() {
        // 0 is the fallback, so with no saved config this returns 0.0.
        double min = 0;
        Configs configs = getConfigs();
        if (configs != null) {
            min = configs.getRebate_All_Min_Value();
        }
        return min;
    }


    /**
     * 保存主页顶部分类
     */
    public static void saveHomeHeadCategory(List<CategoryList.CategoryInfo> homePageHeaderCategory) {
        // An empty list removes the key, so getHomeHeadCategory then falls back to the default
        // categories.
        if (CommonOtherUtils.isEmpty(homePageHeaderCategory)) {
            CacheSpUtil.getInstance().removeKey(MAIN_HOME_HEAD_CATEGORY);
            return;
        }
        CacheSpUtil.getInstance().setKey(MAIN_HOME_HEAD_CATEGORY, GsonUtil.bean2json(homePageHeaderCategory));
    }

    /**
     * 获取主页顶部分类缓存
     */
    public static List<CategoryList.CategoryInfo> getHomeHeadCategory() {
        // The "" default makes a missing key take the same default-category branch as an empty
        // stored value.
        String typeString = CacheSpUtil.getInstance().getKey(MAIN_HOME_HEAD_CATEGORY, "");
        List<CategoryList.CategoryInfo> types;
        if (TextUtils.isEmpty(typeString)) {
            types = new CategoryList().createHomeDefaultCategory();
        } else {
            types = GsonUtil.json2bean(typeString, new TypeToken<List<CategoryList.CategoryInfo>>() {
            }.getType());

            // Stored JSON that parses to an empty list also falls back to the built-in categories.
            if (CommonOtherUtils.isEmpty(types)) {
                types = new CategoryList().createHomeDefaultCategory();
            }
        }
        return types;
    }


    /**
     * 保存主页标题地址
     */
    public static void saveTitleUrl(String appTitleUrl) {
        // Plain string, read back by getTitleUrl with no empty check.
        CacheSpUtil.getInstance().setKey("app_title_url", appTitleUrl);
    }

    public static String getTitleUrl() {
        return CacheSpUtil.getInstance().getKey("app_title_url");
    }

    public static void saveMusic(List<String> list) {
        // An empty list deletes the key, so getMusic then returns null rather than an empty list.
        if (CommonOtherUtils.isEmpty(list)) {
            CacheSpUtil.getInstance().removeKey("music_list");
        } else {
            CacheSpUtil.getInstance().setKey("music_list", GsonUtil.bean2json(list));
        }
    }

    public static List<String> getMusic() {
        String musicString = CacheSpUtil.getInstance().getKey("music_list");
        if (TextUtils.isEmpty(musicString)) {
            return null;
        }
        return GsonUtil.json2bean(musicString, new TypeToken<List<String>>() {
        }.getType());
    }

    public static void saveMusicLabels(List<Label> list) {
        // The field is kept in step with storage, so getMusicLabels can skip parsing.
        sLabels = list;
        CacheSpUtil.getInstance().setKey("music_label", GsonUtil.bean2json(list));
    }

    public static List<Label> getMusicLabels() {
        // An empty list counts as not cached, so a saved empty list is read from storage on every
        // call; the stored string goes to json2bean without an empty check.
        if (CommonOtherUtils.isEmpty(sLabels)) {
            String musicString = CacheSpUtil.getInstance().getKey("music_label");
            sLabels = GsonUtil.json2bean(musicString, new TypeToken<List<Label>>() {
            }.getType());
            return sLabels;
        } else {
            return sLabels;
        }
    }


    public static void saveErrorFeed(PostFeedParam feedParam) {
        // Holds a single pending feed; a new save replaces the previous one until clearErrorFeed
        // removes it.
        CacheSpUtil.getInstance().setKey("error_feed", GsonUtil.bean2json(feedParam));
    }

    public static PostFeedParam getErrorFeed() {
        String errorJson = CacheSpUtil.getInstance().getKey("error_feed");
        // Uses the Class overload of json2bean because PostFeedParam is not a generic type.
        return GsonUtil.json2bean(errorJson, PostFeedParam.class);
    }

    public static void clearErrorFeed() {
        CacheSpUtil.getInstance().removeKey("error_feed");
    }


}
