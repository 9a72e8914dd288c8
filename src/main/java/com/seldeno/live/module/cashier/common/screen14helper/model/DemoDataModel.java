/*
 * Builds a fixed demo listing as a JSON string for the secondary screen. It fills ListingBean,
 * HeadBean, ItemBean and KVP objects and serialises them with Gson. The singleton keeps the
 * application context of the first caller.
 */
package com.seldeno.live.module.cashier.common.screen14helper.model;

import android.content.Context;

import com.google.gson.Gson;
import com.seldeno.live.module.cashier.common.screen14helper.bean.HeadBean;
import com.seldeno.live.module.cashier.common.screen14helper.bean.ItemBean;
import com.seldeno.live.module.cashier.common.screen14helper.bean.KVP;
import com.seldeno.live.module.cashier.common.screen14helper.bean.ListingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 副屏“图片 + 列表”演示数据。
 */
public class DemoDataModel {

    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    private static DemoDataModel sInstance;
    private final Context mContext;

    private DemoDataModel(Context context) {
        // Keeping the application context instead of the caller's stops the static instance from
        // holding an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first context is kept.
     */
    public static DemoDataModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DemoDataModel(context);
        }
        return sInstance;
    }

    /**
     * 五行演示商品的列表 JSON（ListingBean 格式）。
     */
    public String buildListingJson() {
        ListingBean listing = new ListingBean();
        listing.setTitle("欢迎光临");
        // Only three of the six columns get titles; param4 to param6 stay null and are left out of
        // the JSON.
        HeadBean head = new HeadBean();
        head.setParam1("序号");
        head.setParam2("商品名");
        head.setParam3("单价");
        listing.setHead(head);
        List<ItemBean> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ItemBean item = new ItemBean();
            item.setParam1(String.valueOf(i + 1));
            item.setParam2("商品" + (i + 1));
            // i runs from 0 to 4, so the prices go from ¥ 10.00 to ¥ 14.00.
            item.setParam3("¥ " + (10 + i) + ".00");
            list.add(item);
        }
        listing.setList(list);
        List<KVP> kvps = new ArrayList<>();
        KVP total = new KVP();
        total.setName("总计");
        // A fixed string, not summed from the rows; the rows add up to 10+11+12+13+14 = 60.
        total.setValue("¥ 60.00");
        kvps.add(total);
        listing.setKVPList(kvps);
        // A fresh Gson with default settings on each call, so null fields are omitted.
        return new Gson().toJson(listing);
    }
}
