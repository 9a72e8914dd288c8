/*
 * Builds the itemized listing shown on the second display as Gson JSON from ListingBean, HeadBean,
 * ItemBean and KVP objects, then sends it as a show-text packet through the DSKernel handed in by
 * the caller. The cart listing comes from ProductNew items plus total and member price, and a
 * fixed ten-row demo listing serves as the default text. A static helper wraps a demo image list
 * into a SHOW_IMG_LIST command string without sending it.
 */
package com.seldeno.live.module.cashier.common.screen14helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.live.module.cashier.common.screen14helper.bean.HeadBean;
import com.seldeno.live.module.cashier.common.screen14helper.bean.ItemBean;
import com.seldeno.live.module.cashier.common.screen14helper.bean.KVP;
import com.seldeno.live.module.cashier.common.screen14helper.bean.ListingBean;
import com.seldeno.live.module.cashier.common.screen14helper.data.DataModel;
import com.seldeno.live.module.cashier.common.screen14helper.data.UPacketFactory;
import com.seldeno.live.module.cashier.common.screen14helper.model.DemoDataModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import sunmi.ds.DSKernel;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DataPacket;

public class SendShopList {

    private Context mContext;
    private DSKernel mDSKernel;
    /**
     * Set by the first getInstance call; later calls return it and ignore their context and kernel
     * arguments. The public constructor still allows separate instances.
     */
    private static SendShopList mInstance;

    public SendShopList(Context context, DSKernel mDSKernel) {
        this.mContext = context;
        this.mDSKernel = mDSKernel;
    }

    public static SendShopList getInstance(Context context, DSKernel mDSKernel) {
        if (mInstance == null) {
            mInstance = new SendShopList(context, mDSKernel);
        }
        return mInstance;
    }


    /**
     * The demo listing is always built first and is replaced by jsonData only when poUseData is
     * true.
     */
    public void send(boolean poUseData, String jsonData, ISendCallback callback) {
        String json = mockTextListData(true);
        if (poUseData) {
            json = jsonData;
        }
        // A null callback falls back to defaultSendCallback, which only logs failures.
        DataPacket dsPacket = UPacketFactory.buildShowText(DSKernel.getDSDPackageName(), json, null == callback ? defaultSendCallback : callback);
        mDSKernel.sendData(dsPacket);
    }

    public void sendCartList(String title, List<ProductNew> list, String totalPrice, String memberPrice, String subTotalPrice, ISendCallback callback) {
        // An exception thrown by sendData is caught and printed, so the caller learns of problems
        // only through the callback.
        DataPacket dsPacket = UPacketFactory.buildShowText(DSKernel.getDSDPackageName(), genTextJsonData(title, list, totalPrice, memberPrice, subTotalPrice), null == callback ? defaultSendCallback : callback);
        try {
            mDSKernel.sendData(dsPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Columns in order: row number, name, unit price, member unit price, quantity and line total,
     * and each item fills the same six params.
     */
    public String genTextJsonData(String title, List<ProductNew> mProductList, String totalPrice, String memberPrice, String subTotalPrice) {
        //以下为数据部分，按照同样的规则封装成jsonString
        ListingBean mListingBean = new ListingBean();
        mListingBean.setTitle(title);
        HeadBean mHeadBean = new HeadBean();
        mHeadBean.setParam1("序号");
        mHeadBean.setParam2("商品名");
        mHeadBean.setParam3("单价");
        mHeadBean.setParam4("会员单价");
        mHeadBean.setParam5("数量");
        mHeadBean.setParam6("小计");
        mListingBean.setHead(mHeadBean);
        List<ItemBean> list = new ArrayList<>();
        for (int i = 0; i < mProductList.size(); i++) {
            ProductNew p = mProductList.get(i);
            ItemBean mItemBean = new ItemBean();
            // Row numbers start at 1.
            mItemBean.setParam1(String.valueOf(i + 1));
            mItemBean.setParam2(p.getName());
            // Both prices pass through ProductDataHelper.getRmbDoublePrice before getting the "¥ "
            // prefix.
            mItemBean.setParam3("¥ " + ProductDataHelper.getRmbDoublePrice(p.getVirtualCoinPrice()));
            mItemBean.setParam4("¥ " + ProductDataHelper.getRmbDoublePrice(p.getMemberPrice()));
            // An empty buy count is shown as quantity 1.
            if (TextUtils.isEmpty(p.getBuyCount())) {
                mItemBean.setParam5("1");
            } else {
                mItemBean.setParam5(p.getBuyCount());
            }
            // A non-empty discount tip marks the line total; for example a total of "9.90" becomes
            // "¥ 9.90(促)".
            if (!TextUtils.isEmpty(p.getDiscountActTip())) {
                mItemBean.setParam6("¥ " + p.getRmbTotal() + "(促)");
            } else {
                mItemBean.setParam6("¥ " + p.getRmbTotal());
            }
            list.add(mItemBean);
        }
        mListingBean.setList(list);
        //再定义一个list的K/V列表mKVPList
        List<KVP> kvpList = new ArrayList<>();
        KVP kvp = new KVP();
        kvp.setName("总计");
        kvp.setValue("¥ " + totalPrice);
        kvpList.add(kvp);
        kvp = new KVP();
        kvp.setName("会员价");
        kvp.setValue("¥ " + memberPrice);
        kvpList.add(kvp);
        mListingBean.setKVPList(kvpList);
        //将bean转化成json
        Gson mGson = new Gson();
        return mGson.toJson(mListingBean);
    }

    /**
     * When poSingle is false, only three header columns are set, and params 4 and 5 stay unset on
     * the header and every row.
     */
    public String mockTextListData(boolean poSingle) {
        //以下为数据部分，按照同样的规则封装成jsonString
        ListingBean mListingBean = new ListingBean();
        mListingBean.setTitle("奶茶店欢迎你");
        HeadBean mHeadBean = new HeadBean();
        mHeadBean.setParam1("序列号");
        mHeadBean.setParam2("商品名");
        mHeadBean.setParam3("单价");
        if (poSingle) {
            mHeadBean.setParam4("数量");
            mHeadBean.setParam5("小结");
        }
        mListingBean.setHead(mHeadBean);
        List<ItemBean> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ItemBean mItemBean = new ItemBean();
            mItemBean.setParam1("" + (i + 1));
            mItemBean.setParam2("可爱多" + i);
            mItemBean.setParam3("20.50");
            if (poSingle) {
                // This is string concatenation, not addition: i = 0 gives "01" and i = 3 gives
                // "31".
                mItemBean.setParam4(i + "1");
                mItemBean.setParam5("41.00");
            }
            list.add(mItemBean);
        }
        mListingBean.setList(list);
        //再定义一个list的K/V列表mKVPList
        List<KVP> kvpList = new ArrayList<>();
        // Three fixed summary rows, each with value "40.00".
        KVP kvp = new KVP();
        kvp.setName("结算");
        kvp.setValue("40.00");
        kvpList.add(kvp);
        kvp = new KVP();
        kvp.setName("税收");
        kvp.setValue("40.00");
        kvpList.add(kvp);
        kvp = new KVP();
        kvp.setName("消费");
        kvp.setValue("40.00");
        kvpList.add(kvp);
        mListingBean.setKVPList(kvpList);
        //将bean转化成json
        Gson mGson = new Gson();
        return mGson.toJson(mListingBean);
    }


    /**
     * Shared by send and sendCartList whenever they get a null callback; success and progress
     * reports are ignored.
     */
    private ISendCallback defaultSendCallback = new ISendCallback() {
        @Override
        public void onSendSuccess(long taskID) {
        }

        @Override
        public void onSendFail(int reason, String msg) {
            LogUtil.e("副屏显示失败");
        }

        @Override
        public void onSendProcess(long count, long progress) {
        }
    };



    /**
     * Only builds the command string from DemoDataModel's listing JSON; nothing is sent.
     */
    public static String buildImgJson(Context context) {
        return UPacketFactory.createJson(DataModel.SHOW_IMG_LIST, DemoDataModel.getInstance(context).buildListingJson());

    }

}
