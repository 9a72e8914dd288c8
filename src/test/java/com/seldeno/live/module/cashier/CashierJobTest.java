/*
 * Drives one full cash sale through the cashier screens against the stub server. Logging in posts
 * the account to user/pwdLogin and moves on to CashierMainActivity, which loads the category tree
 * and the shop's products. Tapping a product fills the cart, and the checkout dialog sends
 * newOrder and offlinePay before a result dialog appears. Each server answer is registered before
 * the screen that requests it is built or clicked, and waits poll for the asynchronous replies.
 */
package com.seldeno.live.module.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.order.CashierMainActivity;
import com.seldeno.live.module.cashier.user.CashierLoginActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A cashier logs in, the cashier screen shows the shop's goods, a tapped product goes into
 * the cart with its totals, and a cash checkout orders on the server, reports the cash taken and
 * shows the result sheet; continuing empties the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The logged-in cashier; its sellerId is what the checkout later sends as the shop, and it
     * holds the CollectMoney permission.
     */
    static final String CASHIER = "{\"user\":{\"uuid\":\"u-cashier\",\"token\":\"tok-c\",\"sellerId\":\"shop-1\","
            + "\"sellerAccount\":true,\"permissions\":[\"CollectMoney\"],\"profile\":{\"nickname\":\"小李\"}}}";
    /**
     * Prices are in coins: the assertions pair 70 with a shown price of 10.0 and 63 with a member
     * price of 9.0, so shown money is coins divided by 7.
     */
    static final String APPLE = "{\"uuid\":\"p-apple\",\"code\":\"6901\",\"name\":\"苹果\",\"status\":1,"
            + "\"virtualCoinPrice\":70,\"memberPrice\":63,\"unit\":\"个\"}";

    @Test
    public void loginThenSellOneProductForCash() throws Exception {
        server.answer("user/pwdLogin", CASHIER);
        // the cashier's own launcher entry, beside the app's
        Intent entry = Screens.launcherIntent(CashierLoginActivity.class.getName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The cashier's launcher entry must resolve to an activity and carry its own label.
        assertEquals("收银", pm.resolveActivity(entry, 0).loadLabel(pm).toString());
        CashierLoginActivity login = (CashierLoginActivity) Screens.start(entry);
        ((EditText) login.findViewById(R.id.et_user_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_id_card_num)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        // The login reply is asynchronous, so the test waits until the login screen has started
        // its next screen.
        ServerRule.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(server.last("user/pwdLogin").body.contains("13800000000"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CashierMainActivity.class.getName(), next.getComponent().getClassName());
        // Once the main screen has been started, the login screen is finished.
        assertTrue(login.isFinishing());

        // These answers must be in place before setup, because the main screen requests categories
        // and products while it is being created.
        server.answer("category/getCategoryTree", "{\"categoryList\":[{\"uuid\":\"c-fruit\",\"name\":\"水果\"}]}");
        server.answer("mall/product/pageByShop", "{\"list\":[" + APPLE + "]}");
        server.answer("mall/product/searchProduct", "{\"list\":[" + APPLE + "]}");
        // The intent that login started is reused, so the main screen receives whatever login put
        // in it.
        CashierMainActivity main = Robolectric.buildActivity(CashierMainActivity.class, next).setup().get();
        ServerRule.waitUntil(() -> server.last("category/getCategoryTree") != null);
        // Laying out the decor view gives the recycler views real row views to tap and read.
        Views.layout(main.getWindow().getDecorView());
        RecyclerView grid = ((PullToRefreshRecyclerView) main.findViewById(R.id.pull_recycle_bottom)).getRefreshableView();
        ServerRule.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        Lists.tapRow(grid, 0);
        ServerRule.waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recycle_cart_list)).getAdapter().getItemCount() == 1);
        // One apple: 70 coins shows as 10.0, and its member price of 63 shows as 9.0.
        assertEquals("10.0", text(main, R.id.tv_total_price));
        assertEquals("9.0", text(main, R.id.tv_total_discount_price));

        server.answer("mall/order/newOrder", "{\"orderId\":\"o-1\",\"orderNo\":\"N20240001\"}");
        main.findViewById(R.id.btn_apply).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.tv_cash).performClick();
        // Paying 20 in cash against a 10.0 total leaves 10.0 change.
        pay.findViewById(R.id.tv_twenty).performClick();
        assertEquals("10.0", text(pay, R.id.tv_cashier_return_value));
        pay.findViewById(R.id.btn_finish_pay).performClick();

        StubServer.Request order = server.last("mall/order/newOrder");
        assertTrue(order.body, order.body.contains("\"sellerId\":\"shop-1\"") && order.body.contains("\"payMethod\":\"Cash\"")
                && order.body.contains("p-apple"));
        StubServer.Request cash = server.last("mall/order/offlinePay");
        assertNotNull(cash);
        // The report is in coins: the 10.0 due is 70, the 20 handed over is 140, and the 10
        // returned is 70.
        assertTrue(cash.body, cash.body.contains("\"orderId\":\"o-1\"") && cash.body.contains("\"shouldReceive\":\"70\"")
                && cash.body.contains("\"realReceive\":\"140\"") && cash.body.contains("\"returnCoins\":\"70\""));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("10.0", text(result, R.id.tv_order_price));
        assertEquals("订单号： N20240001", text(result, R.id.tv_order_num));

        result.findViewById(R.id.btn_print_order).performClick();
        // The toast and the cart refresh are posted to the main looper, so it is idled before
        // checking them.
        Screens.idle();
        assertEquals("小票已打印", ShadowToast.getTextOfLatestToast());

        result.findViewById(R.id.btn_continue_pay).performClick();
        Screens.idle();
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycle_cart_list)).getAdapter().getItemCount());
    }

    /**
     * Two overloads are needed because Activity and Dialog share no findViewById supertype; both
     * are static and package-visible so CashierRulesTest can import them.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
