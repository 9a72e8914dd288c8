/*
 * Callback through which a page hands a chosen product to the cart.
 */
package com.seldeno.live.module.cashier.order;

import com.seldeno.baseapplib.beans.ProductNew;

/**
 * 由收银主页实现：把商品加入购物车。
 */
public interface OnAddCartListener {

    void add2CartList(ProductNew item);
}
