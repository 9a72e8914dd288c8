/*
 * Cashier order read through getters, with tradeType as its only setter; the same class serves
 * both main orders and per-product sub orders. Quantities are kept as strings so weighed goods can
 * carry decimals, and canBeRefund parses the refundable quantity to decide whether a refund is
 * offered.
 */
package com.seldeno.baseapplib.beans.cashier;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.commonlib.util.StringUtil;

/**
 * Description:收银订单。主单列在订单历史左侧；子单每条一个商品，列在右侧，可退款。
 */
public class CashierOrder {

    private String uuid;
    private String orderNo;
    private String orderStatus;
    private String payMethod;
    private String tradeType;           // EXCHANGE 为鲜贝兑换单
    private long created;               // 下单时间，毫秒
    private double orderTotalCoins;     // 实付（虚拟币）
    private long productTotalCoins;     // 商品单价（虚拟币）
    private String productNum;          // 购买数量，称重商品可为小数
    private String canRundNum;          // 可退数量
    private ProductNew productsSnap;

    public String getUuid() {
        return uuid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public boolean isExchange() {
        // Exact, case-sensitive string comparison; a null tradeType gives false.
        return TextUtils.equals(tradeType, "EXCHANGE");
    }

    public long getCreated() {
        return created;
    }

    public double getOrderTotalCoins() {
        return orderTotalCoins;
    }

    public long getProductTotalCoins() {
        return productTotalCoins;
    }

    public String getProductNum() {
        return productNum;
    }

    public String getCanRundNum() {
        return canRundNum;
    }

    /**
     * 还有可退数量时可退款
     */
    public boolean canBeRefund() {
        // The string is parsed to a number: for example "1.5" gives 1.5 and allows a refund, while
        // "0" gives 0 and blocks it.
        return StringUtil.str2double(canRundNum) > 0;
    }

    public ProductNew getProductsSnap() {
        return productsSnap;
    }
}
