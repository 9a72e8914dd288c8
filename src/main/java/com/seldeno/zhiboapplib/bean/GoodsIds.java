package com.seldeno.zhiboapplib.bean;

import java.io.Serializable;

/**
 * Description:商品 id 换成的商城 goods_id（逗号分隔），提交到 H5 购物车用
 */
public class GoodsIds implements Serializable {

    private String goodsIds;

    public String getGoodsIds() {
        return goodsIds;
    }
}
