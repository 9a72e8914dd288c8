/*
 * Reads and saves editable display texts: the corporation name, year and description, the account
 * name, and share titles. They are kept in AppConfigSpUtil storage under fixed keys rather than in
 * the user's SpUtil storage. Only getAccountName has a fallback; every other getter returns the
 * stored value as is. Of the share texts, only the content text has a setter here.
 */
package com.seldeno.baseapplib.common.cons;

import android.text.TextUtils;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.utils.AppConfigSpUtil;
import com.seldeno.commonlib.UtilApp;

/**
 * 所有文字须可编辑
 */
public class WordTextCons {

    /**
     * These key values are the stored names; changing any value makes previously saved text
     * unreachable.
     */
    public static final String CORPORATION_NAME_KEY = "CORP_NAME";
    public static final String CORPORATION_YEAR_KEY = "CORP_YEAR";
    public static final String ACOUNT_NAME_KEY = "ACCOUNT_NAME";
    /**
     * The stored key for the description is "CORP_DESC_YEAR"; it must stay as is to read existing
     * data.
     */
    public static final String CORPORATION_DESCRIPTION_KEY = "CORP_DESC_YEAR";


    public static final String SHARE_STREAM_KEY = "SHARE_STREAM_TITLE";
    public static final String SHARE_PLAYBACK_KEY = "SHARE_PLAYBACK_TITLE";
    public static final String SHARE_SPACE_KEY = "SHARE_SPACE_TITLE";
    public static final String SHARE_GIFT_KEY = "SHARE_GIFT_TITLE";
    public static final String SHARE_CONTENT_KEY = "SHARE_CONTENT_TITLE";

    public static String getCorpName() {
        return AppConfigSpUtil.getInstance().getKey(CORPORATION_NAME_KEY);
    }

    public static void saveCorpName(String content) {
        AppConfigSpUtil.getInstance().setKey(CORPORATION_NAME_KEY, content);
    }

    public static String getCorpYear() {
        return AppConfigSpUtil.getInstance().getKey(CORPORATION_YEAR_KEY);
    }

    public static void saveCorpYear(String content) {
        AppConfigSpUtil.getInstance().setKey(CORPORATION_YEAR_KEY, content);
    }

    public static String getCorpDesc() {
        return AppConfigSpUtil.getInstance().getKey(CORPORATION_DESCRIPTION_KEY);
    }

    public static void saveCorpDesc(String content) {
        AppConfigSpUtil.getInstance().setKey(CORPORATION_DESCRIPTION_KEY, content);
    }


    /**
     * When nothing is stored, the text_greenback string resource is read through
     * UtilApp.sAppContext, which must already be set. The fallback is returned but not saved, so
     * each later call repeats the lookup.
     */
    public static String getAccountName() {
        String s = AppConfigSpUtil.getInstance().getKey(ACOUNT_NAME_KEY);
        if (TextUtils.isEmpty(s)) {
            s = UtilApp.sAppContext.getResources().getString(R.string.text_greenback);
        }
        return s;
    }

    public static void saveAccountName(String content) {
        AppConfigSpUtil.getInstance().setKey(ACOUNT_NAME_KEY, content);
    }


    //直播
    public static String getShareStreamTitle() {
        return AppConfigSpUtil.getInstance().getKey(SHARE_STREAM_KEY);
    }

    //回播
    public static String getSharePlaybackTitle() {
        return AppConfigSpUtil.getInstance().getKey(SHARE_PLAYBACK_KEY);
    }

    //空间
    public static String getShareSpaceTitle() {
        return AppConfigSpUtil.getInstance().getKey(SHARE_SPACE_KEY);
    }
    //礼物
    public static String getShareGiftTitle() {
        return AppConfigSpUtil.getInstance().getKey(SHARE_GIFT_KEY);
    }
    //其它分享
    public static String getShareContent() {
        return AppConfigSpUtil.getInstance().getKey(SHARE_CONTENT_KEY);
    }

    public static void saveShareContent(String content) {
        AppConfigSpUtil.getInstance().setKey(SHARE_CONTENT_KEY, content);
    }

}
