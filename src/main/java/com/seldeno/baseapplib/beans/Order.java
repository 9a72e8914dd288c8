/*
 * Serializable shop order. Only orderStatus can change after filling, through setOrderStatus,
 * which updates just this local copy. Cash and coin totals are doubles, so either may carry
 * fractions.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

/**
 * Description:商城订单，通过 Intent 传给支付页。orderStatus 取值见 OrderStatus。
 */
public class Order implements Serializable {

    private String uuid;
    private String orderNo;
    private String orderStatus;
    private double orderTotalMoney;     // 现金金额，大于 0 时用微信支付
    /**
     * Defaults to 0.0 when not filled, like the cash total.
     */
    private double orderTotalCoins;     // 虚拟币金额
    /**
     * Product is Serializable, so the snapshot travels inside the Order when it is serialized for
     * an Intent.
     */
    private Product productsSnap;       // 下单时的商品快照
    private String deliveryReceiver;
    private String deliveryMobile;
    private String deliveryAddress;

    public String getUuid() {
        return uuid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public double getOrderTotalMoney() {
        return orderTotalMoney;
    }

    public double getOrderTotalCoins() {
        return orderTotalCoins;
    }

    public Product getProductsSnap() {
        return productsSnap;
    }

    public String getDeliveryReceiver() {
        return deliveryReceiver;
    }

    public String getDeliveryMobile() {
        return deliveryMobile;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }
}
