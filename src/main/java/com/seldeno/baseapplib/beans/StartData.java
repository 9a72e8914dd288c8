/*
 * Plain data holder for the start-up payload: home page categories, the current user, banners,
 * buttons, splash, terminals, trailers, config, search suggestions and home page music. Apart from
 * getConfig, which supplies a default, each getter returns exactly what was last set (null if
 * never set). It has no logic of its own and does no checking, so every caller must handle null
 * lists and objects. The underscore-style names such as app_leftmodel_name are kept as they are,
 * most likely so that field names line up with the keys of the parsed payload.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.user.User;

import java.util.List;

public class StartData {
    private String version;
    /**
     * Uses the nested CategoryInfo type, the same type as defaultCategory, whereas creatCategory
     * holds a whole CategoryList.
     */
    private List<CategoryList.CategoryInfo> homePageHeaderCategory;
    private User user;
    /**
     * The left and right entries each come as a name string plus a URL string, held in four
     * separate fields; nothing here checks that a name and its URL are set together.
     */
    private String app_leftmodel_name;
    private String app_rightmodel_name;
    private String app_rightmodel_url;
    private String app_leftmodel_url;
    private List<Advert> banners;
    private ButtonList buttons;
    private Splash splash;
    private List<AvDevice> terminals;
    private List<Trailer> trailerList;
    private Configs config;
    private List<String> searchKeywordSuggest;
    /**
     * creatCategory and showCategory are different types (CategoryList versus CategoryAll), so
     * they are not interchangeable even though both describe categories.
     */
    private CategoryList creatCategory;
    private CategoryAll showCategory;
    private CategoryList.CategoryInfo defaultCategory;
    private String app_title_url;
    private List<String> app_homepage_music;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public CategoryList getCreatCategory() {
        return creatCategory;
    }

    public void setCreatCategory(CategoryList creatCategory) {
        this.creatCategory = creatCategory;
    }

    public CategoryAll getShowCategory() {
        return showCategory;
    }

    public void setShowCategory(CategoryAll showCategory) {
        this.showCategory = showCategory;
    }

    public List<CategoryList.CategoryInfo> getHomePageHeaderCategory() {
        return homePageHeaderCategory;
    }

    public void setHomePageHeaderCategory(List<CategoryList.CategoryInfo> homePageHeaderCategory) {
        this.homePageHeaderCategory = homePageHeaderCategory;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getApp_leftmodel_name() {
        return app_leftmodel_name;
    }

    public void setApp_leftmodel_name(String app_leftmodel_name) {
        this.app_leftmodel_name = app_leftmodel_name;
    }

    public String getApp_rightmodel_name() {
        return app_rightmodel_name;
    }

    public void setApp_rightmodel_name(String app_rightmodel_name) {
        this.app_rightmodel_name = app_rightmodel_name;
    }

    public String getApp_rightmodel_url() {
        return app_rightmodel_url;
    }

    public void setApp_rightmodel_url(String app_rightmodel_url) {
        this.app_rightmodel_url = app_rightmodel_url;
    }

    public String getApp_leftmodel_url() {
        return app_leftmodel_url;
    }

    public void setApp_leftmodel_url(String app_leftmodel_url) {
        this.app_leftmodel_url = app_leftmodel_url;
    }

    public List<String> getSearchKeywordSuggest() {
        return searchKeywordSuggest;
    }

    public void setSearchKeywordSuggest(List<String> searchKeywordSuggest) {
        this.searchKeywordSuggest = searchKeywordSuggest;
    }

    public List<Advert> getBanners() {
        return banners;
    }

    public void setBanners(List<Advert> banners) {
        this.banners = banners;
    }

    public ButtonList getButtons() {
        return buttons;
    }

    public void setButtons(ButtonList buttons) {
        this.buttons = buttons;
    }

    public Splash getSplash() {
        return splash;
    }

    public void setSplash(Splash splash) {
        this.splash = splash;
    }

    public List<AvDevice> getTerminals() {
        return terminals;
    }

    public void setTerminals(List<AvDevice> terminals) {
        this.terminals = terminals;
    }

    public List<Trailer> getTrailerList() {
        return trailerList;
    }

    public void setTrailerList(List<Trailer> trailerList) {
        this.trailerList = trailerList;
    }

    /**
     * Unlike every other getter, this one never returns null. When config is unset it builds a new
     * Configs on each call and does not store it, so two calls give two different objects. Values
     * written into that object are not kept on this instance unless they are passed to setConfig.
     */
    public Configs getConfig() {
        return config == null ? new Configs() : config;
    }

    public void setConfig(Configs config) {
        this.config = config;
    }

    public CategoryList.CategoryInfo getDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(CategoryList.CategoryInfo defaultCategory) {
        this.defaultCategory = defaultCategory;
    }

    public String getApp_title_url() {
        return app_title_url;
    }

    public void setApp_title_url(String app_title_url) {
        this.app_title_url = app_title_url;
    }

    /**
     * A list of strings, not a single value, so callers must allow for it being null, empty or
     * holding several entries.
     */
    public List<String> getApp_homepage_music() {
        return app_homepage_music;
    }

    public void setApp_homepage_music(List<String> app_homepage_music) {
        this.app_homepage_music = app_homepage_music;
    }
}
