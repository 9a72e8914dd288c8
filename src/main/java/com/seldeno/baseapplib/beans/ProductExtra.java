/*
 * Serializable holder for one product's extra price figures: an origin price and its commission, a
 * promotion price and its commission, and a freight price in normal and promotion forms. Every
 * value is kept as a String, so no parsing, formatting or arithmetic happens here; each stays null
 * until its setter runs.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

/**
 * 商品额外信息
 * 原价，佣金,促销价，促销佣金
 */

public class ProductExtra implements Serializable{
    /**
     * Kept as text exactly as set, so a caller needing a number must parse it and handle null or
     * malformed values.
     */
    private String originPrice;
    private String commissionPrice;
    private String promotionPrice;
    private String promotionCommissionPrice;
    /**
     * Freight follows the same pattern as the other prices: a normal value here and a promotion
     * value on the next field.
     */
    private String freightPrice;
    private String promotionFreightPrice;


    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getCommissionPrice() {
        return commissionPrice;
    }

    public void setCommissionPrice(String commissionPrice) {
        this.commissionPrice = commissionPrice;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getPromotionCommissionPrice() {
        return promotionCommissionPrice;
    }

    public void setPromotionCommissionPrice(String promotionCommissionPrice) {
        this.promotionCommissionPrice = promotionCommissionPrice;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public void setFreightPrice(String freightPrice) {
        this.freightPrice = freightPrice;
    }

    public String getPromotionFreightPrice() {
        return promotionFreightPrice;
    }

    public void setPromotionFreightPrice(String promotionFreightPrice) {
        this.promotionFreightPrice = promotionFreightPrice;
    }
}
