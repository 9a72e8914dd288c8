/*
 * Holds a refund request for a cashier order: the order id, the product quantity, the coins to
 * refund and a remark.
 */
package com.seldeno.baseapplib.postEntityParams;

public class CashierOrderRefundParam {
    private String orderId;
    /**
     * Quantity is a double, so fractional amounts can be sent.
     */
    private double productNum;
    /**
     * Coin amount, as a whole number.
     */
    private long refundCoins;
    private String remark;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getProductNum() {
        return productNum;
    }

    public void setProductNum(double productNum) {
        this.productNum = productNum;
    }

    public long getRefundCoins() {
        return refundCoins;
    }

    public void setRefundCoins(long refundCoins) {
        this.refundCoins = refundCoins;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


}
