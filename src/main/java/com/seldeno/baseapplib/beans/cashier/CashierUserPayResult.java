/*
 * Holds the result of a cashier payment: coin, RMB and price amounts, the order number and status,
 * the payment method, points and beans. Payment method codes are matched against the constants
 * below. getPayMethodType turns four of them into fixed Chinese labels and otherwise falls back to
 * the name from the server. getPoints and getBeans turn missing or non-positive values into "0",
 * so display code always gets a string. All other getters return the stored value unchanged.
 */
package com.seldeno.baseapplib.beans.cashier;

import android.text.TextUtils;

import com.seldeno.commonlib.util.StringUtil;

public class CashierUserPayResult {

    /**
     * Two online payment method codes. getPayMethodType does not map these, so for them it returns
     * payMethodName.
     */
    public static final String ALI_PAY="AliPayWap";
    public static final String WECHAT_PAY="WeChatJsApi";


    /**
     * Method codes with local labels in getPayMethodType. They must match the payMethod strings
     * exactly, case included, because the comparison is by TextUtils.equals.
     */
    public static final String CASH_PAY = "Cash";
    public static final String BANK_CARD_PAY = "BankCard";
    public static final String EXCHANGE_PAY = "Exchange";
    public static final String TABLE_CODE = "TableQrCode";

    /**
     * Amounts are doubles except xianbePrice, which is a long. Whatever unit each one uses is
     * taken as-is from the payload; nothing converts between them.
     */
    private double orgOrderTotalCoins;
    private double orderTotalRMB;
    private double orderTotalCoins;
    private double balance;
    private double multiPayCoins;
    private double originPrice;
    private double memberPrice;
    private String orderNo;
    private String payMethod;
    private String payMethodName;
    /**
     * An int, not a boolean; no method here reads it, so its meaning comes from callers.
     */
    private int extraPay;
    private String orderStatus;
    /**
     * points and beans are stored as raw strings; their getters clean up empty or non-positive
     * values when read, not when written.
     */
    private String points;
    private String beans;
    private String userId;
    private long xianbePrice;

    public double getOrgOrderTotalCoins() {
        return orgOrderTotalCoins;
    }

    public void setOrgOrderTotalCoins(double orgOrderTotalCoins) {
        this.orgOrderTotalCoins = orgOrderTotalCoins;
    }

    public double getOrderTotalRMB() {
        return orderTotalRMB;
    }

    public void setOrderTotalRMB(double orderTotalRMB) {
        this.orderTotalRMB = orderTotalRMB;
    }

    public double getOrderTotalCoins() {
        return orderTotalCoins;
    }

    public void setOrderTotalCoins(double orderTotalCoins) {
        this.orderTotalCoins = orderTotalCoins;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getMultiPayCoins() {
        return multiPayCoins;
    }

    public void setMultiPayCoins(double multiPayCoins) {
        this.multiPayCoins = multiPayCoins;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayMethod() {
        return payMethod;
    }

    /**
     * Checks the four local codes in order and returns the first label that matches. Any other
     * code, including a null payMethod, returns payMethodName, which may itself be null. For
     * example, payMethod "Cash" gives the cash label, while "AliPayWap" gives whatever
     * payMethodName holds.
     */
    public String getPayMethodType() {
        if (TextUtils.equals(payMethod, CASH_PAY)) {
            return "现金支付";
        }
        if (TextUtils.equals(payMethod, BANK_CARD_PAY)) {
            return "银行卡支付";
        }
        if (TextUtils.equals(payMethod, EXCHANGE_PAY)) {
            return "鲜贝兑换";
        }
        if (TextUtils.equals(payMethod, TABLE_CODE)) {
            return "桌牌二维码";
        }
        return payMethodName;
    }

    public String getPoints() {
        // Returns "0" for null or empty points, or when StringUtil.str2int gives zero or less.
        // Otherwise it returns the original string, not the parsed number. For example, "-5"
        // becomes "0" and "12" stays "12".
        return TextUtils.isEmpty(points)||StringUtil.str2int(points)<=0 ? "0" : points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getBeans() {
        // Same rule as getPoints, applied to beans: null, empty or a parsed value at or below zero
        // gives "0", otherwise the original string.
        return TextUtils.isEmpty(beans)||StringUtil.str2int(beans)<=0 ? "0" : beans;
    }

    public void setBeans(String beans) {
        this.beans = beans;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    /**
     * Stores the raw code only. payMethodName is not updated with it, so the two can disagree and
     * getPayMethodType will use whichever fits the code.
     */
    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getExtraPay() {
        return extraPay;
    }

    public void setExtraPay(int extraPay) {
        this.extraPay = extraPay;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getXianbePrice() {
        return xianbePrice;
    }

    public void setXianbePrice(long xianbePrice) {
        this.xianbePrice = xianbePrice;
    }
}
