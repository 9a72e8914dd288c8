/*
 * List of StreamProduct built on BaseBeanList, with extra page data around it: an online count (as
 * a String), child product categories, four separate lists of BannerList.Banner, and a rebate
 * ranking list. The four banner lists are independent fields, so filling one never fills another.
 * Callers must choose the right getter for each page section and handle null for any list the
 * payload did not include.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

import java.util.List;

public class StreamProductList extends BaseBeanList<StreamProduct> {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class changes, as
     * long as the change stays compatible.
     */
    private static final long serialVersionUID = 6433459404645835734L;

    /**
     * Kept as a String, like in StreamHostList and unlike StreamList, so parse it before any
     * numeric use.
     */
    private String onlineCount;
    private List<ProductCategory> childCategoryList;
    /**
     * General banner list, separate from the three home page banner lists below it.
     */
    private List<BannerList.Banner> banners;
    private List<BannerList.Banner> homePageHeaderBanners;//新主播home页Banner
    private List<BannerList.Banner> homePageContentBanners;//新主播content页Banner
    private List<BannerList.Banner> homePageHostBanners;//新主播host页Banner
    /**
     * Holds RebateRankInfo entries for a ranking, independent of the StreamProduct items held by
     * the base class.
     */
    private List<RebateRankInfo> rebatesRankList;

    public String getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(String onlineCount) {
        this.onlineCount = onlineCount;
    }

    public List<ProductCategory> getChildCategoryList() {
        return childCategoryList;
    }

    public void setChildCategoryList(List<ProductCategory> childCategoryList) {
        this.childCategoryList = childCategoryList;
    }

    public List<BannerList.Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerList.Banner> banners) {
        this.banners = banners;
    }

    public List<BannerList.Banner> getHomePageHeaderBanners() {
        return homePageHeaderBanners;
    }

    public void setHomePageHeaderBanners(List<BannerList.Banner> homePageHeaderBanners) {
        this.homePageHeaderBanners = homePageHeaderBanners;
    }

    public List<BannerList.Banner> getHomePageContentBanners() {
        return homePageContentBanners;
    }

    public void setHomePageContentBanners(List<BannerList.Banner> homePageContentBanners) {
        this.homePageContentBanners = homePageContentBanners;
    }

    public List<BannerList.Banner> getHomePageHostBanners() {
        return homePageHostBanners;
    }

    public void setHomePageHostBanners(List<BannerList.Banner> homePageHostBanners) {
        this.homePageHostBanners = homePageHostBanners;
    }

    public List<RebateRankInfo> getRebatesRankList() {
        return rebatesRankList;
    }

    public void setRebatesRankList(List<RebateRankInfo> rebatesRankList) {
        this.rebatesRankList = rebatesRankList;
    }
}
