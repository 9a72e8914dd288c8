/*
 * Top of a category tree: rank gives its depth and categoryList its first level, with deeper
 * levels reached through each entry's childList; both fields have setters.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

/**
 * 商品 / 内容分类树。rank 为树的层数（1 表示只有一层），categoryList 为第一层分类。
 */
public class ProductCategoryList {
    private int rank;
    private List<ProductCategory> categoryList;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public List<ProductCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<ProductCategory> categoryList) {
        this.categoryList = categoryList;
    }
}
