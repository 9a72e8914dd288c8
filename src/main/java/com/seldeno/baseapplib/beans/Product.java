/*
 * Serializable, read-only shop product. Cash prices are doubles while coin prices are ints, so
 * coin amounts are always whole. Every field stays null or 0 unless filled, as there are no
 * setters.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

/**
 * 小店商品。price / originalPrice 为人民币，virtualCoin / originalVirtualCoin 为虚拟币；
 * content 为富文本详情。
 */
public class Product implements Serializable {
    private String uuid;
    private String name;
    private String description;
    /**
     * Rich-text body, returned raw by getContent with no parsing here.
     */
    private String content;
    private String picUrl;
    private double price;
    private double originalPrice;
    private int virtualCoin;
    private int originalVirtualCoin;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getVirtualCoin() {
        return virtualCoin;
    }

    public int getOriginalVirtualCoin() {
        return originalVirtualCoin;
    }
}
