/*
 * Fetches the startup configuration from the "refresh_start" request of Api.refreshData and copies
 * the result into CacheData, UserConfig, WordTextCons and AppConfig. Both refreshData overloads go
 * through one instance held by Holder. sycnData sends the request, and on success setData writes
 * the caches before the optional caller callback is told. An error reaches only the callback and
 * the log, so values cached earlier stay in place. Callers that need nothing back use the
 * no-argument overload.
 */
package com.seldeno.baseapplib.common.helpers;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.ButtonList;
import com.seldeno.baseapplib.beans.StartData;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.StringUtil;

/**
 * 开机接口配置刷新类
 *
 */

public class StartRefreshHelper {
    /**
     * Private, so the only instance is the one Holder builds.
     */
    private StartRefreshHelper(){}

    public static void refreshData(){
        Holder.INSTANCE.sycnData(null);
    }

    public static void refreshData(CallBack<StartData> callBack){
        Holder.INSTANCE.sycnData(callBack);
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when Holder is first used, on the
     * first refreshData call, and class initialization runs once even across threads.
     */
    private static final class Holder{
        public static final StartRefreshHelper INSTANCE = new StartRefreshHelper();
    }

    /**
     * callBack may be null, as with the no-argument refreshData, so both result paths check it
     * before use.
     */
    private void sycnData(final CallBack<StartData> callBack){
        Api.refreshData("refresh_start", new BaseCallback<StartData>() {
            @Override
            public void onSuccess(StartData data) {
                // Caches are written before the callback runs, so a callback that reads CacheData
                // or UserConfig sees the new values. A null result leaves the caches as they are
                // but still reaches the callback.
                if (data != null) {
                    setData(data);
                }
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, String statusMessage) {
                // The error is passed on before it is logged, and no cache is touched on this
                // path.
                if (callBack != null) {
                    callBack.onError(code, statusMessage);
                }
                LogUtil.e(code + "---" + statusMessage);
            }
        });
    }

    /**
     * Some values are overwritten every time, even with null: title url, music, home header
     * category, device list and trailer list. Others are guarded so that a null or empty value
     * keeps what an earlier response stored.
     */
    private void setData(StartData data) {
        CacheData.saveTitleUrl(data.getApp_title_url());
        CacheData.saveMusic(data.getApp_homepage_music());
        if (data.getShowCategory() != null) {
            UserConfig.saveMainCategories(data.getShowCategory());
        }

        if (data.getCreatCategory() != null){
            UserConfig.saveStreamCreateCategories(data.getCreatCategory());
        }

        if (data.getDefaultCategory() != null){
            UserConfig.saveDefaultCategories(data.getDefaultCategory());
        }

        CacheData.saveHomeHeadCategory(data.getHomePageHeaderCategory());
        if (data.getUser() != null) {
            UserConfig.saveUserInfo(data.getUser());
        }

        // Search keywords and banners are replaced only by a non-empty list, so an empty list from
        // the server keeps the old ones.
        if (!CommonOtherUtils.isEmpty(data.getSearchKeywordSuggest())){
            CacheData.saveSearchKeyWord(data.getSearchKeywordSuggest());
        }
        // Name and url are saved only as a pair. For example, a name with an empty url writes
        // neither, so the cached name and url always come from the same response.
        if (!TextUtils.isEmpty(data.getApp_leftmodel_name()) && !TextUtils.isEmpty(data.getApp_leftmodel_url())) {
            CacheData.saveLeftModelName(data.getApp_leftmodel_name());
            CacheData.saveLeftModelUrl(data.getApp_leftmodel_url());
        }
        if (!TextUtils.isEmpty(data.getApp_rightmodel_name()) && !TextUtils.isEmpty(data.getApp_rightmodel_url())) {
            CacheData.saveRightModelName(data.getApp_rightmodel_name());
            CacheData.saveRightModelUrl(data.getApp_rightmodel_url());
        }
        if (!CommonOtherUtils.isEmpty(data.getBanners())){
            CacheData.saveAdvert(data.getBanners());
        }
        CacheData.saveDeviceList(data.getTerminals());
        ButtonList buttons = data.getButtons();
        // With no button list, every button cache keeps its old value. With one present, a missing
        // leftTop, rightTop, centers, centers2 or centers3 is cleared to null, while a missing
        // tabs, mainTop or mainHost keeps its old value.
        if (buttons != null){
            if (buttons.getLeftTop() != null){
                CacheData.saveTopLeftButton(buttons.getLeftTop());
            }
            else {
                CacheData.saveTopLeftButton(null);
            }
            if (buttons.getRightTop() != null){
                CacheData.saveTopRightButton(buttons.getRightTop());
            }
            else {
                CacheData.saveTopRightButton(null);
            }
            if (buttons.getCenters() != null){
                CacheData.saveCenterButton(buttons.getCenters());
            }
            else {
                CacheData.saveCenterButton(null);
            }
            if (buttons.getTabs() != null){
                CacheData.saveBottomTabButton(buttons.getTabs());
            }
            if (buttons.getMainTop() != null) {
                CacheData.saveMainTop(buttons.getMainTop());
            }
            if (buttons.getMainHost() != null) {
                CacheData.saveMainHost( buttons.getMainHost());
            }
            if (buttons.getCenters2() != null) {
                CacheData.saveCenters2(buttons.getCenters2());
            }
            else {
                CacheData.saveCenters2(null);
            }
            if (buttons.getCenters3() != null) {
                CacheData.saveCenters3(buttons.getCenters3());
            }
            else {
                CacheData.saveCenters3(null);
            }
        }

        // Unlike most fields, a missing splash clears both the cached url (to "") and the splash
        // object.
        if (data.getSplash() != null){
            CacheData.saveSplashUrl(data.getSplash().getPicUrl());
            CacheData.saveSplash(data.getSplash());
        }
        else {
            CacheData.saveSplashUrl("");
            CacheData.saveSplash(null);
        }
        CacheData.saveTrailer(data.getTrailerList());
        // Text constants and AppConfig change only when config is present. The IM SDK id and
        // account type arrive as strings and are turned into ints by StringUtil.str2int before
        // AppConfig gets them.
        if (data.getConfig() != null){
            WordTextCons.saveShareContent(data.getConfig().getShareDesc());
            WordTextCons.saveAccountName(data.getConfig().getVirtualCoinName());
            WordTextCons.saveCorpName(data.getConfig().getCorporationName());
            WordTextCons.saveCorpYear(data.getConfig().getCorporationCopyright());
            WordTextCons.saveCorpDesc(data.getConfig().getCorporationDesc());
            CacheData.saveConfig(data.getConfig());
            AppConfig.updateConfig(StringUtil.str2int(data.getConfig().getImSdkAppId()), (StringUtil.str2int(data.getConfig().getImSdkAccountType())),
                    data.getConfig().getMiPushAppId(), data.getConfig().getMiPushAppKey());
        }
    }
}
