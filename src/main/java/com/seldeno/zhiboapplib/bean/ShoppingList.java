/*
 * Page-list bean of shop goods. Each ShopGood carries a product id, a name, a picture URL, a price
 * kept as text, an added flag and a local checked flag.
 */
package com.seldeno.zhiboapplib.bean;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

import java.io.Serializable;

/**
 * Description:直播间商品列表（商城全部商品、已发布到直播间的商品）
 */
public class ShoppingList extends BaseBeanList<ShoppingList.ShopGood> {

    /**
     * 一件商城商品。checked 只在本地记录列表里的勾选，不来自服务端。
     */
    public static class ShopGood implements Serializable {

        private String productId;
        private String name;
        private String picUrl;
        private String price;
        /**
         * 1 表示已加入购物车
         */
        private int isAdded;
        /**
         * Marked transient, so Java serialization drops it and a deserialized copy starts
         * unchecked.
         */
        private transient boolean checked;

        public String getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPrice() {
            return price;
        }

        public boolean isAdded() {
            // Only exactly 1 counts as added; 0, 2 or -1 all give false.
            return 1 == isAdded;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
