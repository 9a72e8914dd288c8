/*
 * Walks the 双创大会 store from browsing to payment. MainAct opens on the 双创 home, which lists
 * streams; its second tab shows StoreFragment, whose first grid row opens GoodsDetailAct. The
 * detail fetches the product and leads to OrderDetailAct, where ordering stops at the
 * missing-WeChat toast. A pay screen is then built from an Order parsed by Gson, paid by balance,
 * and PayStatusAct closes both itself and the pay screen. Robolectric only records started
 * activities, so each step builds the next one from the intent the previous one started.
 */
package com.seldeno.live.module.shuangchuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seldeno.baseapplib.beans.Order;
import com.seldeno.live.MainAct;
import com.seldeno.live.R;
import com.seldeno.live.module.shuangchuang.home.ShuangchuangHomeFrag;
import com.seldeno.live.module.shuangchuang.pay.OrderDetailAct;
import com.seldeno.live.module.shuangchuang.pay.PayDetailAct;
import com.seldeno.live.module.shuangchuang.pay.PayStatusAct;
import com.seldeno.live.module.shuangchuang.store.StoreFragment;
import com.seldeno.live.module.shuangchuang.store.goods.GoodsDetailAct;
import com.seldeno.testsupport.Lists;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Under the 双创大会 label MainAct's first tab is the 双创 home and its second the store; the
 * store grid opens a product's detail, the detail shows it and leads to the order form;
 * ordering needs WeChat, which this device lacks; an order paid by balance is confirmed on the
 * server and the status screen closes the checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * One product record used by both the list and detail answers; price and originalPrice appear
     * as "¥ 99.0" and "¥ 128.0".
     */
    static final String TEA = "{\"uuid\":\"g-tea\",\"name\":\"龙井茶\",\"description\":\"明前新茶\",\"content\":\"<p>好茶</p>\","
            + "\"price\":99.0,\"originalPrice\":128.0}";

    @Test
    public void browseGoodsToOrderFormAndPayByBalance() throws Exception {
        // the flavour flags read the label once, so this class runs under 双创大会 only
        Application app = RuntimeEnvironment.getApplication();
        // Set before MainAct is built.
        Screens.setLabel("双创大会");
        server.answer("stream/list", "{\"list\":[{\"uuid\":\"s-1\",\"title\":\"创业路演\","
                + "\"user\":{\"uuid\":\"u-2\",\"profile\":{\"nickname\":\"评委\"}}}]}");
        server.answer("mall/product/list", "{\"list\":[" + TEA + "]}");
        MainAct main = Robolectric.buildActivity(MainAct.class, MainAct.newIntent(app)).setup().get();
        // The 双创 home fragment is visible on the first tab.
        assertTrue(fragment(main, ShuangchuangHomeFrag.class).isVisible());
        ServerRule.waitUntil(() -> Views.shows(main, "创业路演"));
        // The home stream list is requested with an empty categoryId.
        assertTrue(server.last("stream/list").query, server.last("stream/list").query.contains("categoryId=&"));

        main.findViewById(R.id.near_by_layout).performClick();
        Screens.idle();
        StoreFragment store = fragment(main, StoreFragment.class);
        assertTrue(store.isVisible());
        RecyclerView grid = store.getRecycleView();
        // The grid fills asynchronously, so the test waits before tapping row 0.
        ServerRule.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        Lists.tapRow(grid, 0);
        // The detail is started from the fragment's host activity, so its intent is read from
        // there.
        Intent detailIntent = shadowOf(store.getActivity()).getNextStartedActivity();
        assertEquals(GoodsDetailAct.class.getName(), detailIntent.getComponent().getClassName());

        // Registered before the detail activity is built, since it requests the product during
        // setup.
        server.answer("mall/product/detail", "{\"product\":" + TEA + "}");
        GoodsDetailAct detail = Robolectric.buildActivity(GoodsDetailAct.class, detailIntent).setup().get();
        ServerRule.waitUntil(() -> text(detail, R.id.tv_goods_title).length() > 0);
        assertTrue(server.last("mall/product/detail").body.contains("\"uuid\":\"g-tea\""));
        assertEquals("明前新茶", text(detail, R.id.tv_goods_desc));
        // The discount label shows price and the normal label shows originalPrice.
        assertEquals("¥ 99.0", text(detail, R.id.tv_goods_discount));
        assertEquals("¥ 128.0", text(detail, R.id.tv_goods_normal));
        detail.findViewById(R.id.btn_buy).performClick();
        Intent orderIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDetailAct.class.getName(), orderIntent.getComponent().getClassName());

        OrderDetailAct form = Robolectric.buildActivity(OrderDetailAct.class, orderIntent).setup().get();
        // The form's total is the single product's price, 99.0.
        assertEquals("合计： 99.0", text(form, R.id.tv_total));
        ((EditText) form.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_user_phone)).setText("13900000000");
        form.findViewById(R.id.btn_order).performClick();
        // With no WeChat on the device, ordering shows this toast and starts no activity.
        assertEquals("抱歉，您的手机还未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // orderTotalMoney 0 with orderTotalCoins 50; the pay screen is expected to pay by balance
        // and show 50.0.
        Order order = new Gson().fromJson("{\"orderNo\":\"N100\",\"orderStatus\":\"ORDERED\",\"orderTotalMoney\":0,"
                + "\"orderTotalCoins\":50,\"productsSnap\":{\"name\":\"龙井茶\",\"virtualCoin\":50}}", Order.class);
        PayDetailAct pay = Robolectric.buildActivity(PayDetailAct.class, PayDetailAct.newIntent(
                RuntimeEnvironment.getApplication(), order, "张三", "13900000000", "")).setup().get();
        assertEquals("余额支付", text(pay, R.id.tv_pay_type));
        assertEquals("合计： 50.0", text(pay, R.id.tv_total));
        pay.findViewById(R.id.btn_pay).performClick();
        ServerRule.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        String confirm = server.last("mall/order/confirmPay").body;
        // The balance confirmation carries the orderNo and has no payMethod field.
        assertTrue(confirm, confirm.contains("\"orderNo\":\"N100\"") && !confirm.contains("payMethod"));
        Intent statusIntent = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayStatusAct.class.getName(), statusIntent.getComponent().getClassName());

        PayStatusAct status = Robolectric.buildActivity(PayStatusAct.class, statusIntent).setup().get();
        assertEquals("订单编号： N100", text(status, R.id.tv_order_num));
        assertEquals("金额： ¥ 50.0", text(status, R.id.tv_order_price));
        assertEquals("返回", text(status, R.id.btn_pay_status));
        // The pay screen stays open until the status button is pressed; that one click finishes
        // both screens.
        assertFalse(pay.isFinishing());
        status.findViewById(R.id.btn_pay_status).performClick();
        assertTrue(status.isFinishing());
        assertTrue(pay.isFinishing());
    }

    /**
     * Returns the first current fragment of the given type, or fails the test with an
     * AssertionError naming the type.
     */
    private static <F extends Fragment> F fragment(MainAct main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(Activity a, int id) {
        // No layout pass; a missing view throws a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
