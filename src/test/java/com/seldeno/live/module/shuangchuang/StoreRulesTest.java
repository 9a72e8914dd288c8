package com.seldeno.live.module.shuangchuang;

import static com.seldeno.live.module.shuangchuang.StoreJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seldeno.baseapplib.beans.Order;
import com.seldeno.baseapplib.module.usercenter.profile.AccountAct;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.live.R;
import com.seldeno.live.module.shuangchuang.pay.PayDetailAct;
import com.seldeno.live.module.shuangchuang.pay.PayStatusAct;
import com.seldeno.live.module.shuangchuang.store.OrderListActivity;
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
 * Order status routing in the store: the text each status shows in the order list, only unpaid
 * orders opening payment (and the row turning paid afterwards), the failed-payment retry and the
 * low-balance answer sending the user to the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds one order in the shape the list answer and Gson's Order both use; only the number and
     * status vary, so every order has receiver 李四 and 30 coins, e.g. order("N0", "ORDERED") gives
     * orderNo N0.
     */
    private static String order(String no, String status) {
        return "{\"orderNo\":\"" + no + "\",\"orderStatus\":\"" + status + "\",\"orderTotalMoney\":0,\"orderTotalCoins\":30,"
                + "\"deliveryReceiver\":\"李四\",\"productsSnap\":{\"name\":\"茶具\",\"virtualCoin\":30}}";
    }

    @Test
    public void orderListStatusTextsAndOnlyUnpaidOrdersOpenPayment() throws Exception {
        // Statuses and expected texts line up by index; REFUNDING at index 6 is expected to show
        // the same text as ORDERED.
        String[] statuses = {"ORDERED", "PAYED", "DELIVERYED", "SUCCEED", "CLOSED", "FAILED", "REFUNDING"};
        String[] texts = {"待付款", "已付款", "已发货", "交易成功", "交易关闭", "交易失败", "待付款"};
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < statuses.length; i++) {
            // For i == 0 no comma goes in front, so the result is a valid JSON array body such as
            // {N0},{N1},...
            list.append(i == 0 ? "" : ",").append(order("N" + i, statuses[i]));
        }
        server.answer("mall/order/list", "{\"list\":[" + list + "]}");
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class,
                OrderListActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The RecyclerView sits inside the pull-to-refresh wrapper, and getRefreshableView reaches
        // it.
        RecyclerView rows = ((PullToRefreshRecyclerView) orders.findViewById(R.id.pull_to_refresh_recycle)).getRefreshableView();
        // waitUntil pumps the main looper for up to about 5 s and never fails by itself; if the
        // seven rows don't arrive, the assertions below fail instead.
        ServerRule.waitUntil(() -> rows.getAdapter().getItemCount() == statuses.length);
        for (int i = 0; i < statuses.length; i++) {
            // The status is passed as the message, so a failure names which status showed the
            // wrong text.
            assertEquals(statuses[i], texts[i], statusOfRow(rows, i));
        }

        // Row 1 is PAYED, so tapping it must start nothing.
        Lists.tapRow(rows, 1);
        assertNull(shadowOf(orders).getNextStartedActivity());
        // Row 0 is the ORDERED order; the intent it starts carries its adapter position 0.
        Lists.tapRow(rows, 0);
        Intent payIntent = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayDetailAct.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(0, payIntent.getIntExtra("position", -1));

        PayDetailAct pay = Robolectric.buildActivity(PayDetailAct.class, payIntent).setup().get();
        assertEquals("李四", text(pay, R.id.et_user_name));
        // The receiver name comes from the order's deliveryReceiver, while the address field is
        // expected to stay hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.et_user_address).getVisibility());
        pay.findViewById(R.id.btn_pay).performClick();
        // statusOfRow returns null while the row isn't laid out, so this wait keeps polling
        // instead of throwing.
        ServerRule.waitUntil(() -> "已付款".equals(statusOfRow(rows, 0)));
        assertEquals("已付款", statusOfRow(rows, 0));
    }

    @Test
    public void failedPaymentOffersRetryAndLowBalanceOpensTheWallet() throws Exception {
        // The order is built straight from JSON because this test opens the payment screen without
        // the list.
        Order order = new Gson().fromJson(order("N7", "ORDERED"), Order.class);
        // answerEnvelope replaces the whole response, so this code and message arrive in place of
        // the success envelope.
        server.answerEnvelope("mall/order/confirmPay", "{\"code\":13006,\"msg\":\"余额不足\"}");
        PayDetailAct pay = Robolectric.buildActivity(PayDetailAct.class, PayDetailAct.newIntent(
                RuntimeEnvironment.getApplication(), order, "李四", "13700000000", "北京")).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        ServerRule.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The toast is the app's own text, not the envelope's msg.
        assertEquals(AccountAct.class.getName(), Screens.nextStarted(pay));
        assertEquals("余额不足，请充值后再支付", ShadowToast.getTextOfLatestToast());

        // Writing the same path again replaces the answer, so the next click gets this code, and
        // its msg is shown as it is.
        server.answerEnvelope("mall/order/confirmPay", "{\"code\":20001,\"msg\":\"订单已关闭\"}");
        pay.findViewById(R.id.btn_pay).performClick();
        ServerRule.waitUntil(() -> "订单已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());
        // nextStarted above already consumed the wallet intent, so null here means the second
        // click started nothing.
        assertNull(shadowOf(pay).getNextStartedActivity());

        PayStatusAct failed = Robolectric.buildActivity(PayStatusAct.class, PayStatusAct.newIntent(
                RuntimeEnvironment.getApplication(), "30.0", "N7", false)).setup().get();
        assertEquals("重新支付", text(failed, R.id.btn_pay_status));
        assertEquals(View.GONE, failed.findViewById(R.id.tv_goods_success_tip).getVisibility());
        failed.findViewById(R.id.btn_pay_status).performClick();
        // Tapping retry finishes the screen with RESULT_OK and retry_pay set to true.
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
        assertTrue(shadowOf(failed).getResultIntent().getBooleanExtra("retry_pay", false));
    }

    /**
     * The window is laid out first so that findViewByPosition sees the current rows.
     */
    private static String statusOfRow(RecyclerView rows, int position) {
        Views.layout(rows.getRootView());
        View row = rows.getLayoutManager().findViewByPosition(position);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString();
    }
}
