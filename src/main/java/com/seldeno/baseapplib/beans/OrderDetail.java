/*
 * Wraps the placed Order; order stays null unless filled, as no setter exists.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:下单结果
 */
public class OrderDetail {

    private Order order;

    public Order getOrder() {
        return order;
    }
}
