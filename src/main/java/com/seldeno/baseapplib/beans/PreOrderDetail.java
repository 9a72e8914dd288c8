/*
 * Wraps one Order with a plain getter and setter; order is null until set.
 */
package com.seldeno.baseapplib.beans;

/**
 * 预下单结果，order 为生成的订单（支付页用它的 uuid）。
 */
public class PreOrderDetail {
    private Order order;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
