/*
 * Request body for a checkout product search that carries the seller and the keyword as plain
 * strings with getters and setters.
 */
package com.seldeno.baseapplib.postEntityParams;

/**
 * 收银台商品搜索请求实体：按销售员和关键字（名称或商品编号）搜索。
 */
public class CashierSearchParam {
    private String sellerId;
    private String keyword;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
