/*
 * Paged request for one shop category's products. The category, seller and page size are fixed at
 * construction, and only pageNo has a setter, so one object can be reused to ask for the following
 * pages.
 */
package com.seldeno.baseapplib.postEntityParams;

/**
 * 小店分类商品列表请求实体（分页）。
 */
public class ShopProductParam {
    private String categoryId;
    private String sellerId;
    private int pageSize;
    private int pageNo;

    public ShopProductParam(String categoryId, String sellerId, int pageSize, int pageNo) {
        this.categoryId = categoryId;
        this.sellerId = sellerId;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
