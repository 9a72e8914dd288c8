/*
 * Defines payment method codes and order status codes, and maps a status code to its Chinese
 * display label.
 */
package com.seldeno.baseapplib.common.cons;

public class OrderStatus {
    //支付方式
    public static final String PAY_ALIPAY = "ALiPay";
    public static final String PAY_WECHAT = "WeChat";

    //WaitPayment待付款 OrderStatus:ORDERED Pending待发货 PGK:ORDERED Pending待收货 PGK:DELIVERYED Receipted已收货 PGK:SUCCEED Cancel已取消 OrderStatus:CLOSED Failed退货(Failure) OrderStatus:FAILED
    public static final String ORDERED = "ORDERED";//ORDERED待付款
    public static final String PAYED = "PAYED";//已付款
    public static final String SUCCEED = "SUCCEED";//已收货SUCCEED
    public static final String CLOSED = "CLOSED";//交易关闭
    public static final String DELIVERYED = "DELIVERYED";//已发货

    public static final String FAILED = "FAILED";//交易失败

    /**
     * status must not be null, because a String switch on null throws NullPointerException. Any
     * code not listed falls to the default and shows the same label as ORDERED.
     */
    public static String getStatusStr(String status) {
        String result = "";
        switch (status) {
            case ORDERED:
                result = "待付款";
                break;
            case PAYED:
                result = "已付款";
                break;
            case DELIVERYED:
                result = "已发货";
                break;
            case FAILED:
                result = "交易失败";
                break;
            case SUCCEED:
                result = "交易成功";
                break;
            case CLOSED:
                result = "交易关闭";
                break;
            default:
                result = "待付款";
                break;
        }
        return result;
    }


}
