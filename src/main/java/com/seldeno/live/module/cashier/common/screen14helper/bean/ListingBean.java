/*
 * Root object given to Gson; each JSON key comes from a field name, so renaming a field changes
 * the output.
 */
package com.seldeno.live.module.cashier.common.screen14helper.bean;

import java.util.List;

/**
 * 副屏文字列表：标题、表头、各行和汇总，由 Gson 转成副屏要的 JSON
 * （title / head / list / KVPList）。
 */
public class ListingBean {

    private String title;
    private HeadBean head;
    private List<ItemBean> list;
    /**
     * The field name KVPList becomes the JSON key exactly as written, capital letters included.
     */
    private List<KVP> KVPList;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public void setList(List<ItemBean> list) {
        this.list = list;
    }

    public void setKVPList(List<KVP> KVPList) {
        this.KVPList = KVPList;
    }
}
