/*
 * Page-list bean of cart records, each pairing its own record id with a ShopGood.
 */
package com.seldeno.zhiboapplib.bean;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

import java.io.Serializable;

/**
 * Description:购物车列表。uuid 是购物车记录的 id（翻页游标），商品本身在 shopGood 里。
 */
public class FavorGoodList extends BaseBeanList<FavorGoodList.FavorGood> {

    public static class FavorGood implements Serializable {

        /**
         * The record id, distinct from the product id inside shopGood.
         */
        private String uuid;
        private ShoppingList.ShopGood shopGood;

        public String getUuid() {
            return uuid;
        }

        public ShoppingList.ShopGood getShopGood() {
            return shopGood;
        }
    }
}
