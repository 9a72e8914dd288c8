/*
 * Payment bill pairing the order number and status with the prepay fields used to launch WeChat
 * Pay; every field is read-only, and isPayed is the only method with logic.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.seldeno.baseapplib.common.cons.OrderStatus;

/**
 * Description:支付单：订单号、状态，以及调起微信支付所需的预支付参数
 */
public class OrderInfo {

    private String orderNo;
    private String orderStatus;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a String, so the value is passed on exactly as received, with no numeric conversion.
     */
    private String timestamp;
    /**
     * JSON 中的键是 package，是 Java 关键字
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * 已付款或已完成
     */
    public boolean isPayed() {
        // TextUtils.equals is null-safe, so a null orderStatus returns false, as does any status
        // other than the two constants.
        return TextUtils.equals(orderStatus, OrderStatus.PAYED) || TextUtils.equals(orderStatus, OrderStatus.SUCCEED);
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
