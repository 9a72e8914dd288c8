/*
 * Immutable carrier for the category id to reload; the id is stored unchecked, so receivers must
 * handle null.
 */
package com.seldeno.live.module.cashier.events;

/**
 * 刷新某个分类的商品列表；categoryId 为 "" 时是“所有分类”页。
 */
public class CashierProductListRefreshEvent {

    private final String categoryId;

    public CashierProductListRefreshEvent(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
