/*
 * Holds a cashier order request: pay method, seller and user ids, an optional modified RMB price,
 * and a list of product lines. Each nested ProductNum carries a product id and count plus display
 * prices and tips. Its getOrgPrice and getMemPrice choose between the discount price and the
 * regular or member price.
 */
package com.seldeno.baseapplib.postEntityParams;

import java.util.List;

//收银台请求实体
public class CashierOrderParam {
    private String payMethod;
    private String sellerId;
    private String userId;
    private Double modifiedPriceRMB = null; // 修改过的最终价格，为空时返回 0

    /**
     * Unboxes the stored price, so through this getter an unset price and an explicit 0 look the
     * same.
     */
    public double getModifiedPriceRMB() {
        return modifiedPriceRMB==null ? 0 : modifiedPriceRMB.doubleValue();
    }

    public void setModifiedPriceRMB(Double modifiedPriceRMB) {
        this.modifiedPriceRMB = modifiedPriceRMB;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<ProductNum> getProducts() {
        return products;
    }

    public void setProducts(List<ProductNum> products) {
        this.products = products;
    }

    /**
     * Stays null until setProducts is called, since nothing else assigns it.
     */
    private List<ProductNum> products;

    /**
     * One order line: an id and count to send, plus prices and tip texts for display.
     */
    public static class ProductNum{
        /**
         * The quantity is kept as a String, not a number.
         */
        private String productNum;
        private String productId;


        private String produtcName;
        private long virtualPrice;
        private long memVirtualPrice;
        private String productRMBTotal;
        private String productMemRMBTotal;


        private String giveBuyTip;
        private String discountActTip;
        private long discountVirtualPrice;

        /**
         * Sets only the id and count; the price fields start at 0 and the name, totals and tips
         * start as null.
         */
        public ProductNum(String productId, String productNum) {
            this.productId = productId;
            this.productNum = productNum;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductNum() {
            return productNum;
        }

        public void setProductNum(String productNum) {
            this.productNum = productNum;
        }

        public String getProdutcName() {
            return produtcName;
        }

        public void setProdutcName(String produtcName) {
            this.produtcName = produtcName;
        }

        public long getVirtualPrice() {
            return virtualPrice;
        }

        public void setVirtualPrice(long virtualPrice) {
            this.virtualPrice = virtualPrice;
        }

        public long getMemVirtualPrice() {
            return memVirtualPrice;
        }

        public void setMemVirtualPrice(long memVirtualPrice) {
            this.memVirtualPrice = memVirtualPrice;
        }

        public String getProductRMBTotal() {
            return productRMBTotal;
        }

        public void setProductRMBTotal(String productRMBTotal) {
            this.productRMBTotal = productRMBTotal;
        }

        public String getProductMemRMBTotal() {
            return productMemRMBTotal;
        }

        public void setProductMemRMBTotal(String productMemRMBTotal) {
            this.productMemRMBTotal = productMemRMBTotal;
        }

        /**
         * Gives "" in place of null so callers can show the tip without a null check;
         * getDiscountActTip does the same.
         */
        public String getGiveBuyTip() {
            return giveBuyTip==null ? "" : giveBuyTip;
        }

        public void setGiveBuyTip(String giveBuyTip) {
            this.giveBuyTip = giveBuyTip;
        }

        public String getDiscountActTip() {
            return discountActTip==null ? "" : discountActTip;
        }

        public void setDiscountActTip(String discountActTip) {
            this.discountActTip = discountActTip;
        }

        public long getDiscountVirtualPrice() {
            return discountVirtualPrice;
        }

        public void setDiscountVirtualPrice(long discountVirtualPrice) {
            this.discountVirtualPrice = discountVirtualPrice;
        }

        /**
         * Uses the discount only when it is positive and below the regular price, for example
         * discount 80 and price 100 give 80, while a discount of 0 or 120 gives 100.
         */
        public long getOrgPrice(){
            return discountVirtualPrice>0 && discountVirtualPrice<virtualPrice ? discountVirtualPrice : virtualPrice;
        }

        /**
         * Same rule against the member price: discount 50 and member price 60 give 50, and a
         * discount of 0 gives 60.
         */
        public long getMemPrice(){
            return discountVirtualPrice>0 && discountVirtualPrice<memVirtualPrice ? discountVirtualPrice : memVirtualPrice;
        }
    }
}
