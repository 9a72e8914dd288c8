/*
 * Immutable event holding a product list; getProductList returns the same list reference given to
 * the constructor.
 */
package com.seldeno.live.module.cashier.events;

import com.seldeno.baseapplib.beans.ProductNew;

import java.util.List;

/**
 * 按商品码搜索的结果，由“所有分类”页显示。
 */
public class SearchRefreshEvent {

    private final List<ProductNew> productList;

    public SearchRefreshEvent(List<ProductNew> productList) {
        this.productList = productList;
    }

    public List<ProductNew> getProductList() {
        return productList;
    }
}
