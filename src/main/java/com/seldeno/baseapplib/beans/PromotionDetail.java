/*
 * Serializable pair of a recommendation id and the promoted MixItemDetail; both fields start null
 * and have plain setters.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

/**
 * 直播间推广的商品：item 为商品详情，recommendId 拼到商品详情页地址上。
 */
public class PromotionDetail implements Serializable {
    private String recommendId;
    private MixItemDetail item;

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public MixItemDetail getItem() {
        return item;
    }

    public void setItem(MixItemDetail item) {
        this.item = item;
    }
}
