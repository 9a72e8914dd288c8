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
    private String content;
    private String picUrl;
    private double price;
    private double originalPrice;
    private int virtualCoin;
    private int originalVirtualCoin;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getVirtualCoin() {
        return virtualCoin;
    }

    public void setVirtualCoin(int virtualCoin) {
        this.virtualCoin = virtualCoin;
    }

    public int getOriginalVirtualCoin() {
        return originalVirtualCoin;
    }

    public void setOriginalVirtualCoin(int originalVirtualCoin) {
        this.originalVirtualCoin = originalVirtualCoin;
    }
}
