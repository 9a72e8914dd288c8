/*
 * Holds values for the home page: an online count, a floating picture url, a category string and a
 * category object, child categories and floating banner ads. Each value has a plain getter and
 * setter with no checks.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

public class HomeFirst {

    /**
     * A primitive int, so a missing value reads as 0 and not as null.
     */
    private int onlineCount;
    private String homeFloatPicUrl;
    /**
     * homeFloatCategorys is a plain string and homeFloatCategory is a ProductCategory object. They
     * are separate fields, and neither is derived from the other.
     */
    private String homeFloatCategorys;
    private ProductCategory homeFloatCategory;
    /**
     * Both lists are stored and returned as the same reference without copying, and each is null
     * until set.
     */
    private List<ProductCategory> childCategoryList;
    private List< BannerList.Banner > homeFloatADs;

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getHomeFloatPicUrl() {
        return homeFloatPicUrl;
    }

    public void setHomeFloatPicUrl(String homeFloatPicUrl) {
        this.homeFloatPicUrl = homeFloatPicUrl;
    }

    public String getHomeFloatCategorys() {
        return homeFloatCategorys;
    }

    public void setHomeFloatCategorys(String homeFloatCategorys) {
        this.homeFloatCategorys = homeFloatCategorys;
    }

    public ProductCategory getHomeFloatCategory() {
        return homeFloatCategory;
    }

    public void setHomeFloatCategory(ProductCategory homeFloatCategory) {
        this.homeFloatCategory = homeFloatCategory;
    }

    public List< ProductCategory > getChildCategoryList() {
        return childCategoryList;
    }

    public void setChildCategoryList(List< ProductCategory > childCategoryList) {
        this.childCategoryList = childCategoryList;
    }

    public List< BannerList.Banner > getHomeFloatADs() {
        return homeFloatADs;
    }

    public void setHomeFloatADs(List< BannerList.Banner > homeFloatADs) {
        this.homeFloatADs = homeFloatADs;
    }
}
