/*
 * Wraps one Product; product stays null unless filled, having no setter.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:商品详情
 */
public class GoodsDetail {

    private Product product;

    public Product getProduct() {
        return product;
    }
}
