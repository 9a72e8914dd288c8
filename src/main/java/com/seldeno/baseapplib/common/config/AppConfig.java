/*
 * Keeps app-wide settings as static state and persists each one through the AppConfigSpUtil
 * key-value store. The settings are IM and push identifiers, the network domain, an IM block list,
 * one-time guide flags and some tip counters. Most getters return the in-memory copy when it is
 * set and otherwise read the stored value, so values survive restarts without an explicit load
 * step. Save methods write both the field and the store, and clearConfig resets only part of that
 * state.
 */
package com.seldeno.baseapplib.common.config;

import android.text.TextUtils;

import com.seldeno.baseapplib.common.utils.AppConfigSpUtil;
import com.seldeno.baseapplib.net.IBaseNetUrl;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    private static final String IM_APP_ID = "im_app_id";
    private static final String IM_ACCOUNT_TYPE = "im_account_type";
    private static final String MI_PUSH_APP_ID = "mi_push_app_id";
    private static final String MI_PUSH_APP_KEY = "mi_push_app_key";
    private static final String HAS_SHOW_SHARE_APP_GUIDE = "app_share_guide_show";
    private static final String HAS_SHOW_SHARE_STREAM_GUIDE = "stream_share_guide_show";
    private static final String HOME_FIRST_PAGE_GUIDE_SHOW = "home_first_page_guide_show";
    private static final String HOME_PAGE_GUIDE_SHOW = "home_page_guide_show";
    private static final String HOME_POST_GUIDE_SHOW = "home_post_guide_show";
    private static final String PRODUCT_CATEGORY_GUIDE_SHOW = "product_category_guide_show";
    private static final String PRODUCT_RECOMMEND_GUIDE_SHOW = "product_recommend_guide_show";
    private static final String IM_BLOCK_USER_LIST = "im_block_user_list";
    private static final String DOMAIN_KEY = "domain";

    /**
     * Zero or a negative value means "not cached", so the getters fall back to the store.
     */
    private static int mImAppId;
    private static int mImAccountType;
    private static String mMiPushAppId;
    private static String mMiPushAppKey;
    private static String mDomain;
    /**
     * -1 marks the counter as not yet read from the store; getThumbTipCount and getPicTopCount
     * load it lazily on first use.
     */
    private static int mThumbCount = -1;
    private static int mPicTopCount = -1;
    /**
     * Null or empty means "not loaded"; getBlockIMList then re-reads the JSON list from the store.
     */
    private static List<String> mBlockIMList;

    /**
     * Each value goes through its own save method, so empty push strings are skipped there and the
     * earlier stored values stay in place.
     */
    public static void updateConfig(int imAppId, int imAccountType, String miPushAppId, String miPushAppKey) {
        saveImAppId(imAppId);
        saveImAccountType(imAccountType);
        saveMiPushAppId(miPushAppId);
        saveMiPushAppKey(miPushAppKey);
    }

    /**
     * Resets the IM, push and thumb-tip values in memory and in the store; the domain, the picture
     * counter and the block list are left untouched.
     */
    public static void clearConfig() {
        mImAppId = 0;
        mImAccountType = 0;
        mMiPushAppId = null;
        mMiPushAppKey = null;
        mThumbCount = -1;
        AppConfigSpUtil.getInstance().removeKey(IM_APP_ID);
        AppConfigSpUtil.getInstance().removeKey(IM_ACCOUNT_TYPE);
        AppConfigSpUtil.getInstance().removeKey(MI_PUSH_APP_ID);
        AppConfigSpUtil.getInstance().removeKey(MI_PUSH_APP_KEY);
        // The thumb-tip key is removed together with resetting mThumbCount to -1, so the next
        // getThumbTipCount reads the fallback 0.
        AppConfigSpUtil.getInstance().removeKey("dada_thumb_tip");
    }

    /**
     * Adds without checking for duplicates, so saving the same id twice stores it twice, and then
     * rewrites the whole list as JSON.
     */
    public static void saveImBlockUser(String userId) {
        // The call loads the stored list first, so an id added before any read doesn't replace
        // earlier entries; a new list is created only when nothing could be parsed.
        if (getBlockIMList() == null) {
            mBlockIMList = new ArrayList<>();
        }
        mBlockIMList.add(userId);
        AppConfigSpUtil.getInstance().setKey(IM_BLOCK_USER_LIST, GsonUtil.bean2json(mBlockIMList));
    }

    /**
     * Works only on the list already in memory; if it hasn't been loaded yet, nothing is removed.
     * List.remove(Object) drops just the first matching entry.
     */
    public static void removeImBlockUser(String userId) {
        if (!CommonOtherUtils.isEmpty(mBlockIMList) && mBlockIMList.contains(userId)) {
            mBlockIMList.remove(userId);
            AppConfigSpUtil.getInstance().setKey(IM_BLOCK_USER_LIST, GsonUtil.bean2json(mBlockIMList));
        }
    }

    public static List<String> getBlockIMList() {
        // An empty cached list counts as unloaded, so every call reads and parses the store again
        // until the list has entries.
        if (!CommonOtherUtils.isEmpty(mBlockIMList)) {
            return mBlockIMList;
        }
        String json = AppConfigSpUtil.getInstance().getKey(IM_BLOCK_USER_LIST);
        // May leave mBlockIMList null when nothing is stored, which is why saveImBlockUser checks
        // for null.
        mBlockIMList = GsonUtil.json2bean(json, new TypeToken<List<String>>() {
        }.getType());
        return mBlockIMList;
    }

    /**
     * Empty or null domains are ignored. The network base gets a trailing slash but the stored
     * value doesn't: saving "d" sets the base to "d/" and stores "d".
     */
    public static void saveDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            mDomain = domain;
            IBaseNetUrl.setDOMAIN(domain + "/");
            AppConfigSpUtil.getInstance().setKey(DOMAIN_KEY, domain);
        }
    }

    /**
     * The cached domain wins; otherwise the stored one is returned without the slash that
     * saveDomain adds for IBaseNetUrl.
     */
    public static String getDomain() {
        return !TextUtils.isEmpty(mDomain) ? mDomain : AppConfigSpUtil.getInstance().getKey(DOMAIN_KEY);
    }

    public static void saveImAppId(int imAppId) {
        mImAppId = imAppId;
        AppConfigSpUtil.getInstance().putInt(IM_APP_ID, imAppId);
    }

    /**
     * A cached id of 0 or less falls through to the store, and the literal is the result when no
     * id has been saved.
     */
    public static int getImAppId() {
        return mImAppId > 0 ? mImAppId : AppConfigSpUtil.getInstance().getInt(IM_APP_ID, 1400071146);
    }

    public static void saveImAccountType(int imAccountType) {
        mImAccountType = imAccountType;
        AppConfigSpUtil.getInstance().putInt(IM_ACCOUNT_TYPE, imAccountType);
    }

    public static int getImAccountType() {
        // Uses the one-argument getInt, so an unsaved account type gets whatever default
        // AppConfigSpUtil supplies.
        return mImAccountType > 0 ? mImAccountType : AppConfigSpUtil.getInstance().getInt(IM_ACCOUNT_TYPE);
    }

    /**
     * Empty ids are ignored, so the previous cached and stored value survives.
     */
    public static void saveMiPushAppId(String miPushAppId) {
        if (!TextUtils.isEmpty(miPushAppId)) {
            mMiPushAppId = miPushAppId;
            AppConfigSpUtil.getInstance().setKey(MI_PUSH_APP_ID, miPushAppId);
        }
    }

    public static String getMiPushAppId() {
        return !TextUtils.isEmpty(mMiPushAppId) ? mMiPushAppId : AppConfigSpUtil.getInstance().getKey(MI_PUSH_APP_ID);
    }

    public static void saveMiPushAppKey(String miPushAppKey) {
        if (!TextUtils.isEmpty(miPushAppKey)) {
            mMiPushAppKey = miPushAppKey;
            AppConfigSpUtil.getInstance().setKey(MI_PUSH_APP_KEY, miPushAppKey);
        }
    }

    public static String getMiPushAppKey() {
        return !TextUtils.isEmpty(mMiPushAppKey) ? mMiPushAppKey : AppConfigSpUtil.getInstance().getKey(MI_PUSH_APP_KEY);
    }

    public static boolean hasShowAppShareGuide() {
        return AppConfigSpUtil.getInstance().getBoolean(HAS_SHOW_SHARE_APP_GUIDE, false);
    }

    public static void setHasShowShareAppGuide() {
        AppConfigSpUtil.getInstance().setBoolean(HAS_SHOW_SHARE_APP_GUIDE, true);
    }

    public static boolean hasShowStreamShareGuide() {
        return AppConfigSpUtil.getInstance().getBoolean(HAS_SHOW_SHARE_STREAM_GUIDE, false);
    }

    public static void setHasShowShareStreamGuide() {
        AppConfigSpUtil.getInstance().setBoolean(HAS_SHOW_SHARE_STREAM_GUIDE, true);
    }

    /**
     * The answer comes only from the shared enter count, not from the flag written by
     * setHasShowFirstHomePage; the same holds for the home page, post product and product category
     * checks.
     */
    public static boolean hasShowHomeFirstPageGuide() {
        return hasShowGuide();
    }

    public static void setHasShowFirstHomePage() {
        AppConfigSpUtil.getInstance().setBoolean(HOME_FIRST_PAGE_GUIDE_SHOW, true);
    }

    public static boolean hasShowHomePageGuide() {
        return hasShowGuide();
    }

    public static void setHasShowHomePage() {
        AppConfigSpUtil.getInstance().setBoolean(HOME_PAGE_GUIDE_SHOW, true);
    }

    public static boolean hasShowPostProductGuide() {
        return hasShowGuide();
    }

    public static void setHasShowPostProductPage() {
        AppConfigSpUtil.getInstance().setBoolean(HOME_POST_GUIDE_SHOW, true);
    }

    /**
     * True only when the stored enter count exceeds 10, that is, once setEnterAppCount has run at
     * least 11 times.
     */
    public static boolean hasShowGuide() {
        return getEnterAppCount() > 10;
    }

    public static int getEnterAppCount() {
        // The default here is 1, while setEnterAppCount starts from 0. A fresh install therefore
        // reads 1 both before and after the first increment.
        return AppConfigSpUtil.getInstance().getInt("enterCount", 1);
    }

    /**
     * Read, increment and write back: a stored 10 becomes 11, which makes hasShowGuide true.
     */
    public static void setEnterAppCount() {
        int enterCount = AppConfigSpUtil.getInstance().getInt("enterCount", 0);
        enterCount++;
        AppConfigSpUtil.getInstance().putInt("enterCount", enterCount);
    }

    public static boolean hasShowProductCategoryGuide() {
        return hasShowGuide();
    }

    public static void setHasShowProductCategoryPage() {
        AppConfigSpUtil.getInstance().setBoolean(PRODUCT_CATEGORY_GUIDE_SHOW, true);
    }

    public static boolean hasShowProductRecommendGuide() {
        return AppConfigSpUtil.getInstance().getBoolean(PRODUCT_RECOMMEND_GUIDE_SHOW, false);
    }

    public static void setHasShowProductRecommendPage() {
        AppConfigSpUtil.getInstance().setBoolean(PRODUCT_RECOMMEND_GUIDE_SHOW, true);
    }

    public static boolean hasShowFemaleShareTip() {
        return AppConfigSpUtil.getInstance().getBoolean("female_share_tip", false);
    }

    public static void setHasShowFemaleShareTip() {
        AppConfigSpUtil.getInstance().setBoolean("female_share_tip", true);
    }

    public static boolean showDadaHomeGuide() {
        return AppConfigSpUtil.getInstance().getBoolean("dada_home_guide", false);
    }

    public static void setDadaHomeGuide() {
        AppConfigSpUtil.getInstance().setBoolean("dada_home_guide", true);
    }

    public static boolean showDadaChatOnGuide() {
        return AppConfigSpUtil.getInstance().getBoolean("dada_chat_on_guide", false);
    }

    public static void setDadaChatOnGuide() {
        AppConfigSpUtil.getInstance().setBoolean("dada_chat_on_guide", true);
    }

    public static boolean showDadaMaleLikeGuide() {
        return AppConfigSpUtil.getInstance().getBoolean("dada_male_like_female_tip", false);
    }

    public static void setDadaMaleLikeGuide() {
        AppConfigSpUtil.getInstance().setBoolean("dada_male_like_female_tip", true);
    }

    public static boolean showDayangGuide() {
        return AppConfigSpUtil.getInstance().getBoolean("dada_dayang_tip", false);
    }

    public static void setDayangGuide() {
        AppConfigSpUtil.getInstance().setBoolean("dada_dayang_tip", true);
    }

    public static boolean showDinggeGuide() {
        return AppConfigSpUtil.getInstance().getBoolean("dada_dingge_tip", false);
    }

    public static void setDinggeGuide() {
        AppConfigSpUtil.getInstance().setBoolean("dada_dingge_tip", true);
    }

    /**
     * Loaded from the store only while the sentinel is negative, so later reads come from memory.
     */
    public static int getThumbTipCount() {
        if (mThumbCount < 0) {
            mThumbCount = AppConfigSpUtil.getInstance().getInt("dada_thumb_tip", 0);
        }
        return mThumbCount;
    }

    public static void setThumbTipCount() {
        // Goes through the getter so the stored count is loaded before incrementing: stored 2
        // gives 3, which is cached and persisted.
        mThumbCount = getThumbTipCount() + 1;
        AppConfigSpUtil.getInstance().putInt("dada_thumb_tip", mThumbCount);
    }

    /**
     * Same lazy load as the thumb counter, but clearConfig never resets this one back to -1.
     */
    public static int getPicTopCount() {
        if (mPicTopCount < 0) {
            mPicTopCount = AppConfigSpUtil.getInstance().getInt("dada_pic_tip", 0);
        }
        return mPicTopCount;
    }

    public static void setPicTopCount() {
        // Loads through the getter, adds one and writes the new count back, so memory and store
        // stay equal.
        mPicTopCount = getPicTopCount() + 1;
        AppConfigSpUtil.getInstance().putInt("dada_pic_tip", mPicTopCount);
    }
}
