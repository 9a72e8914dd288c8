/*
 * Request for products under a category tag and rank; its fields are set only by the constructor
 * and have no getters.
 */
package com.seldeno.baseapplib.postEntityParams;

public class CategoryProductParam {

    public CategoryProductParam(String tag, int rank, boolean includeRoot) {
        this.tag = tag;
        this.rank = rank;
        this.includeRoot = includeRoot;
    }

    /**
     * 商品分类标签
     */
    private String tag;

    /**
     * 排名
     */
    private int rank;

    /**
     * 是否包含根类目
     */
    private boolean includeRoot;
}
