/*
 * Serializable container for app-wide settings read from JSON. Fields bind by their own names,
 * except where Gson's @SerializedName maps dotted keys such as download.url or Recharge.ratio onto
 * Java fields. Every setter stores its value unchanged and every getter returns it unchanged. Only
 * isShowResolution derives anything, turning the resolution string into a flag.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Configs implements Serializable {

    /**
     * Names like AES_KEY and Rebate_All_Min_Value keep their exact case and underscores, because
     * with no annotation Gson matches the JSON key to the field name as written. Renaming a field
     * silently stops it being filled.
     */
    private String AES_KEY;

    /**
     * A primitive double, so a missing key leaves it at 0.0 and not at null.
     */
    private double Rebate_All_Min_Value;    // 推荐返点

    private String APP_SEARCH_TIPS; //搜索热词

    /**
     * The IM and push identifiers are held as strings here, while BuildConfig declares its IM
     * values as ints, so any code moving between the two must convert.
     */
    private String imSdkAppId;
    private String imSdkAccountType;
    private String miPushAppKey;
    private String miPushAppId;

    private String shareDesc;

    private String corporationName;
    private String corporationCopyright;
    private String corporationDesc;
    private String virtualCoinName;//虚拟币名称
    private String recommend_rebate_type;
    /**
     * app
     * app_share_url : app下载分享链接
     * app_share_title : app分享title
     * app_share_description : app分享描述
     * app_new_yindao : app新人引导图片
     * resolution
     * "1" 支持，其他不支持
     */
    @SerializedName("h5.footer.app")
    private String h5FooterApp;

    /**
     * A dot is not allowed in a Java name, so the annotation maps the key download.url onto
     * appDownloadUrl; the field name itself is never matched.
     */
    @SerializedName("download.url")
    private String appDownloadUrl;
    /**
     * These four fields keep their underscore names, so they bind to JSON keys with exactly that
     * spelling and need no annotation.
     */
    private String app_share_title;
    private String app_share_url;
    private String app_share_description;
    private String app_new_yindao;

    /**
     * Recharge.ratio is kept as a raw string and is never parsed into a number in this class.
     */
    @SerializedName("Recharge.ratio")
    private String ratio;
    /**
     * Holds the choose.resolution value that isShowResolution tests.
     */
    @SerializedName("choose.resolution")
    private String resolution;


    /**
     * The accessors from here on pass values straight through and apply no null default, unlike
     * CategoryInfo.getName.
     */
    public String getImSdkAccountType() {
        return imSdkAccountType;
    }

    public void setImSdkAccountType(String imSdkAccountType) {
        this.imSdkAccountType = imSdkAccountType;
    }

    public String getImSdkAppId() {
        return imSdkAppId;
    }

    public void setImSdkAppId(String imSdkAppId) {
        this.imSdkAppId = imSdkAppId;
    }

    public String getMiPushAppKey() {
        return miPushAppKey;
    }

    public void setMiPushAppKey(String miPushAppKey) {
        this.miPushAppKey = miPushAppKey;
    }

    public String getMiPushAppId() {
        return miPushAppId;
    }

    public void setMiPushAppId(String miPushAppId) {
        this.miPushAppId = miPushAppId;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getCorporationName() {
        return corporationName;
    }

    public void setCorporationName(String corporationName) {
        this.corporationName = corporationName;
    }

    public String getCorporationCopyright() {
        return corporationCopyright;
    }

    public void setCorporationCopyright(String corporationCopyright) {
        this.corporationCopyright = corporationCopyright;
    }

    public String getCorporationDesc() {
        return corporationDesc;
    }

    public void setCorporationDesc(String corporationDesc) {
        this.corporationDesc = corporationDesc;
    }

    public String getVirtualCoinName() {
        return virtualCoinName;
    }

    public void setVirtualCoinName(String virtualCoinName) {
        this.virtualCoinName = virtualCoinName;
    }

    public String getApp_new_yindao() {
        return app_new_yindao;
    }

    public void setApp_new_yindao(String app_new_yindao) {
        this.app_new_yindao = app_new_yindao;
    }

    public String getApp_share_description() {
        return app_share_description;
    }

    public void setApp_share_description(String app_share_description) {
        this.app_share_description = app_share_description;
    }

    public String getApp_share_url() {
        return app_share_url;
    }

    public void setApp_share_url(String app_share_url) {
        this.app_share_url = app_share_url;
    }

    public String getApp_share_title() {
        return app_share_title;
    }

    public void setApp_share_title(String app_share_title) {
        this.app_share_title = app_share_title;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getH5FooterApp() {
        return h5FooterApp;
    }

    public void setH5FooterApp(String h5FooterApp) {
        this.h5FooterApp = h5FooterApp;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * True only when the value is exactly "1". A null value, "0", " 1" or "true" all give false,
     * because TextUtils.equals compares the whole string and returns false when only one side is
     * null.
     */
    public boolean isShowResolution() {
        return TextUtils.equals(resolution, "1");
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getRecommend_rebate_type() {
        return recommend_rebate_type;
    }

    public void setRecommend_rebate_type(String recommend_rebate_type) {
        this.recommend_rebate_type = recommend_rebate_type;
    }

    public String getAES_KEY() {
        return AES_KEY;
    }

    public void setAES_KEY(String AES_KEY) {
        this.AES_KEY = AES_KEY;
    }

    public double getRebate_All_Min_Value() {
        return Rebate_All_Min_Value;
    }

    /**
     * The parameter name starts with a lowercase r, so this plain assignment targets the field
     * without needing this.
     */
    public void setRebate_All_Min_Value(double rebate_All_Min_Value) {
        Rebate_All_Min_Value = rebate_All_Min_Value;
    }

    public String getAPP_SEARCH_TIPS() {
        return APP_SEARCH_TIPS;
    }

    public void setAPP_SEARCH_TIPS(String APP_SEARCH_TIPS) {
        this.APP_SEARCH_TIPS = APP_SEARCH_TIPS;
    }
}
