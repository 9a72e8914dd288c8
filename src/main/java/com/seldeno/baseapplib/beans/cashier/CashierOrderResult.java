/*
 * Read-only reply to placing a cashier order: ids of the new order, the pay link, and the points
 * and beans earned, the last two kept as strings rather than numbers.
 */
package com.seldeno.baseapplib.beans.cashier;

/**
 * Description:收银下单结果；扫码支付时 payUrl 为二维码内容
 */
public class CashierOrderResult {

    private String orderId;
    private String orderNo;
    private String payUrl;
    private String points;      // 本单积分
    private String beans;       // 本单鲜贝

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPoints() {
        return points;
    }

    public String getBeans() {
        return beans;
    }
}
