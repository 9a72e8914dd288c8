/*
 * Checks the cashier screen's cart arithmetic, weighed goods, manual final price, payment methods,
 * delayed search and members page against the stub server. Each test skips login by writing a
 * cashier user into UserConfig directly, stubs the category tree and a one-product grid, opens
 * CashierMainActivity and waits for the grid to fill. Products then enter the cart by a simulated
 * barcode scan or by tapping a grid row. Checkouts go through the pay dialog, and the tests assert
 * its requests, toasts and follow-up dialogs. Prices use the same coins-to-money factor of 7 seen
 * in CashierJobTest.
 */
package com.seldeno.live.module.cashier;

import static com.seldeno.live.module.cashier.CashierJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.order.CashierMainActivity;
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

import java.time.Duration;

/**
 * The cashier's cart and checkout rules: counts, buy-n-get-m and member totals, weighed goods
 * adding up their weights, and the manual final price with its cap.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Pear: 35 coins shows as 5.0, and buyNum 2 with giveNum 1 means a group of three pears costs
     * two.
     */
    private static final String PEAR = "{\"uuid\":\"p-pear\",\"code\":\"6902\",\"name\":\"梨\",\"status\":1,"
            + "\"virtualCoinPrice\":35,\"memberPrice\":35,\"buyNum\":2,\"giveNum\":1}";
    /**
     * Rice is weighed at 140 coins per kg, so 0.5 kg is 70 coins, shown as 10.0.
     */
    private static final String RICE = "{\"uuid\":\"p-rice\",\"code\":\"2001\",\"name\":\"大米\",\"status\":1,"
            + "\"weighed\":true,\"virtualCoinPrice\":140,\"memberPrice\":140,\"unit\":\"kg\"}";

    /**
     * The cashier screen opened by openCashier; grid(), cart(), scan and countOfRow all read from
     * it, so openCashier must run first.
     */
    private CashierMainActivity main;

    /**
     * Saves a cashier user and the logged-in flag directly, stubs the category tree and a grid
     * holding gridJson, then builds the main screen. It returns only once the grid adapter has at
     * least one item, so callers can tap row 0 straight away.
     */
    private void openCashier(String gridJson) throws Exception {
        User cashier = new Gson().fromJson(
                "{\"uuid\":\"u-cashier\",\"sellerId\":\"shop-1\",\"sellerAccount\":true,"
                        + "\"permissions\":[\"CollectMoney\",\"ClerkMember\"],\"profile\":{\"nickname\":\"小李\"}}", User.class);
        UserConfig.saveUserInfo(cashier);
        UserConfig.setLogin(true);
        server.answer("category/getCategoryTree", "{\"categoryList\":[{\"uuid\":\"c-1\",\"name\":\"粮油\"}]}");
        server.answer("mall/product/pageByShop", "{\"list\":[" + gridJson + "]}");
        main = Robolectric.buildActivity(CashierMainActivity.class,
                CashierMainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ServerRule.waitUntil(() -> server.last("category/getCategoryTree") != null);
        Views.layout(main.getWindow().getDecorView());
        ServerRule.waitUntil(() -> grid().getAdapter().getItemCount() > 0);
    }

    private RecyclerView grid() {
        return ((PullToRefreshRecyclerView) main.findViewById(R.id.pull_recycle_bottom)).getRefreshableView();
    }

    private RecyclerView cart() {
        return main.findViewById(R.id.recycle_cart_list);
    }

    /** A barcode scanner types the code key by key and ends with Enter. */
    private void scan(String code, String answer) throws Exception {
        server.answer("mall/product/searchProduct", "{\"list\":[" + answer + "]}");
        // Counting every request beforehand lets the wait below end at the first request sent
        // after Enter, whichever endpoint it hits.
        int before = server.requests().size();
        SearchClearEditText field = main.findViewById(R.id.edit_search_product);
        // Characters are appended one at a time, as a scanner types them, so the field sees one
        // edit per character rather than a single paste.
        for (char c : code.toCharArray()) {
            field.append(String.valueOf(c));
        }
        // IME_NULL paired with an Enter key-down event is what a hardware keyboard's Enter passes
        // to an editor action.
        field.onEditorAction(field, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ServerRule.waitUntil(() -> server.requests().size() > before);
        // Laying out again after the reply makes any newly added cart rows exist as views.
        Views.layout(main.getWindow().getDecorView());
    }

    @Test
    public void cartCountsScansAndSumsBuyNGetMAndMemberTotals() throws Exception {
        openCashier(CashierJobTest.APPLE);
        scan("6901", CashierJobTest.APPLE);
        // The cart fills after the search reply arrives, so the test waits for it before scanning
        // the same code again.
        ServerRule.waitUntil(() -> cart().getAdapter().getItemCount() == 1);
        // A second scan of the same code raises the existing line to 2 instead of adding a row;
        // the total reaching 20.0 shows the update has landed.
        scan("6901", CashierJobTest.APPLE);
        ServerRule.waitUntil(() -> "20.0".equals(text(main, R.id.tv_total_price)));
        assertEquals(1, cart().getAdapter().getItemCount());
        assertEquals("2", countOfRow(0));

        scan("6902", PEAR);
        ServerRule.waitUntil(() -> cart().getAdapter().getItemCount() == 2);
        // The pear line is added at position 0, above the apple, and a fresh layout makes that row
        // view exist.
        Views.layout(main.getWindow().getDecorView());
        View pearRow = cart().getLayoutManager().findViewByPosition(0);
        // Two taps on plus take the pear count from 1 to 2 to 3.
        pearRow.findViewById(R.id.btn_cart_plus).performClick();
        pearRow.findViewById(R.id.btn_cart_plus).performClick();
        assertEquals("3", countOfRow(0));
        // apple 2 x 10.0; pear: buy 2 get 1, so 3 pears cost 2 x 5.0
        assertEquals("30.0", text(main, R.id.tv_total_price));
        // member: apple 2 x 9.0 + pears 10.0
        assertEquals("28.0", text(main, R.id.tv_total_discount_price));

        // Dropping to 2 pears leaves the total at 30.0: two pears cost 2 x 5.0, the same as three
        // with one given.
        pearRow.findViewById(R.id.btn_cart_minus).performClick();
        assertEquals("2", countOfRow(0));
        assertEquals("30.0", text(main, R.id.tv_total_price));
    }

    /** A buy-n-get-m line lowered below one full group no longer carries the promotion note. */
    @Test
    public void buyNGetMNoteLeavesTheOrderOnceTheLineDropsBelowAGroup() throws Exception {
        // The pear count goes 1, 2, 3 and back to 2, which is below a full group of three.
        openCashier(PEAR);
        scan("6902", PEAR);
        ServerRule.waitUntil(() -> cart().getAdapter().getItemCount() == 1);
        Views.layout(main.getWindow().getDecorView());
        View pearRow = cart().getLayoutManager().findViewByPosition(0);
        pearRow.findViewById(R.id.btn_cart_plus).performClick();
        pearRow.findViewById(R.id.btn_cart_plus).performClick();
        pearRow.findViewById(R.id.btn_cart_minus).performClick();
        assertEquals("2", countOfRow(0));

        server.answer("mall/order/newOrder", "{\"orderId\":\"o-4\",\"orderNo\":\"N4\"}");
        main.findViewById(R.id.btn_apply).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.tv_cash).performClick();
        // Cash is chosen without entering an amount; the order is still sent, and only its body is
        // inspected here.
        pay.findViewById(R.id.btn_finish_pay).performClick();
        String order = server.last("mall/order/newOrder").body;
        assertTrue(order, order.contains("p-pear") && !order.contains("giveBuyTip"));
    }

    @Test
    public void weighedGoodsAskTheWeightAndAddItToTheLine() throws Exception {
        openCashier(RICE);
        server.answer("mall/product/searchProduct", "{\"list\":[" + RICE + "]}");

        // 0.5 kg at 140 coins per kg is 70 coins, shown as 10.0; the cart count field shows the
        // weight.
        weigh("0.5");
        ServerRule.waitUntil(() -> cart().getAdapter().getItemCount() == 1);
        Views.layout(main.getWindow().getDecorView());
        assertEquals("10.0", text(main, R.id.tv_total_price));
        assertEquals("0.5", countOfRow(0));

        // Weighing the same product again adds to its line: 0.5 + 1.5 = 2.0 kg, 280 coins, shown
        // as 40.0.
        weigh("1.5");
        Views.layout(main.getWindow().getDecorView());
        assertEquals(1, cart().getAdapter().getItemCount());
        assertEquals("2.0", countOfRow(0));
        assertEquals("40.0", text(main, R.id.tv_total_price));
    }

    private void weigh(String kg) throws Exception {
        // The latest dialog before the tap is kept so the wait can tell when the weight dialog for
        // this tap has opened.
        Dialog before = ShadowDialog.getLatestDialog();
        Lists.tapRow(grid(), 0);
        ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("大米", text(dialog, R.id.tv_title));
        ((EditText) dialog.findViewById(R.id.tv_weight)).setText(kg);
        // R.id.right confirms the weight; the cart update is posted, so the looper is idled
        // afterwards.
        dialog.findViewById(R.id.right).performClick();
        Screens.idle();
    }

    @Test
    public void finalPriceIsCappedByTheTotalAndIsWhatTheOrderCharges() throws Exception {
        openCashier(CashierJobTest.APPLE);
        scan("6901", CashierJobTest.APPLE);
        ServerRule.waitUntil(() -> cart().getAdapter().getItemCount() == 1);

        main.findViewById(R.id.btn_apply).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.tv_change_price).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        // Keypad taps append digits, so 1 then 2 enters 12, which is above the 10.0 total and is
        // refused with a toast while the price dialog stays open.
        price.findViewById(R.id.tv_one).performClick();
        price.findViewById(R.id.tv_two).performClick();
        price.findViewById(R.id.tv_confirm).performClick();
        assertEquals("最终价格需小于原价", ShadowToast.getTextOfLatestToast());
        assertTrue(price.isShowing());

        ((EditText) price.findViewById(R.id.et_input_result)).setText("");
        // The field is emptied first because the keypad only appends; 8 is then accepted as the
        // final price.
        price.findViewById(R.id.tv_eight).performClick();
        price.findViewById(R.id.tv_confirm).performClick();
        // The 8 final price is shown with its coin value, 8 x 7 = 56.
        assertEquals("8（56 绿币）", text(pay, R.id.tv_total_price));

        pay.findViewById(R.id.tv_cash).performClick();
        // 10 handed over against the final price of 8 leaves 2.0 change.
        pay.findViewById(R.id.tv_one).performClick();
        pay.findViewById(R.id.tv_zero).performClick();
        assertEquals("2.0", text(pay, R.id.tv_cashier_return_value));

        server.answer("mall/order/newOrder", "{\"orderId\":\"o-2\",\"orderNo\":\"N2\"}");
        pay.findViewById(R.id.btn_finish_pay).performClick();
        // Waiting for offlinePay means the order has already been sent, so both bodies and the
        // result dialog can be checked.
        ServerRule.waitUntil(() -> server.last("mall/order/offlinePay") != null);
        // The order carries the manual price in money, not coins.
        assertTrue(server.last("mall/order/newOrder").body.contains("\"modifiedPriceRMB\":8.0"));
        assertEquals("8.0", text(ShadowDialog.getLatestDialog(), R.id.tv_order_price));
    }

    @Test
    public void weChatPaymentShowsItsCodeAndSettlesOnlyOncePaid() throws Exception {
        openCashier(CashierJobTest.APPLE);
        scan("6901", CashierJobTest.APPLE);
        ServerRule.waitUntil(() -> cart().getAdapter().getItemCount() == 1);
        main.findViewById(R.id.btn_apply).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_finish_pay).performClick();
        // Finishing before any payment method is picked is refused with a toast.
        assertEquals("请选择结算方式", ShadowToast.getTextOfLatestToast());

        server.answer("mall/order/newOrder", "{\"orderId\":\"o-3\",\"orderNo\":\"N3\",\"payUrl\":\"https://pay.example/q/3\"}");
        pay.findViewById(R.id.tv_wechat_pay).performClick();
        // The finish button was tapped just before, so the double-tap guard must be waited out.
        laterClick(pay.findViewById(R.id.btn_finish_pay));
        // The WeChat order reply opens a QR dialog; its title is polled because the dialog appears
        // only after the asynchronous reply.
        ServerRule.waitUntil(() -> "请使用微信扫码".equals(latestTitle()));
        assertTrue(server.last("mall/order/newOrder").body.contains("\"payMethod\":\"WeChatJsApi\""));
        assertEquals("请使用微信扫码", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        // The pay dialog stays open, and its finish button now queries the payment.
        assertEquals("等待付款，点击查询", text(pay, R.id.btn_finish_pay));

        // ORDERED is not yet paid: the query, sent with the order id from newOrder, shows a toast
        // and leaves the dialog open.
        server.answer("mall/order/orderPayInfo", "{\"orderNo\":\"N3\",\"orderStatus\":\"ORDERED\"}");
        laterClick(pay.findViewById(R.id.btn_finish_pay));
        ServerRule.waitUntil(() -> "用户支付未完成，请确认后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.last("mall/order/orderPayInfo").body.contains("\"orderId\":\"o-3\""));
        assertEquals("用户支付未完成，请确认后重试", ShadowToast.getTextOfLatestToast());

        // SUCCEED closes the pay dialog and opens the result dialog with the order number.
        server.answer("mall/order/orderPayInfo", "{\"orderNo\":\"N3\",\"orderStatus\":\"SUCCEED\",\"orderTotalRMB\":10.0}");
        laterClick(pay.findViewById(R.id.btn_finish_pay));
        ServerRule.waitUntil(() -> !pay.isShowing());
        assertEquals("订单号： N3", text(ShadowDialog.getLatestDialog(), R.id.tv_order_num));
    }

    /**
     * Table QR payment waits for the server's settlement and stays open on an error. Cash closes
     * at once, but a refused report is still told to the cashier.
     */
    @Test
    public void refusedSettlementKeepsTableQrOpenAndIsToldForCash() throws Exception {
        openCashier(PEAR);
        scan("6902", PEAR);
        ServerRule.waitUntil(() -> cart().getAdapter().getItemCount() == 1);
        server.answer("mall/order/newOrder", "{\"orderId\":\"o-9\",\"orderNo\":\"N9\"}");
        // The order itself succeeds but the settlement gets an error envelope, whose msg becomes
        // the toast.
        server.answerEnvelope("mall/order/offlinePay", "{\"code\":500,\"msg\":\"收款未到账\"}");
        main.findViewById(R.id.btn_apply).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Table QR reports its settlement as TableQrCode and keeps the pay dialog open on the
        // error.
        pay.findViewById(R.id.tv_zhuopai).performClick();
        pay.findViewById(R.id.btn_finish_pay).performClick();
        ServerRule.waitUntil(() -> "收款未到账".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.last("mall/order/offlinePay").body.contains("\"payMethod\":\"TableQrCode\""));
        assertEquals("收款未到账", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isShowing());
        // the payment state is static: closing resets it for the next checkout
        pay.findViewById(R.id.iv_close).performClick();

        server.answerEnvelope("mall/order/offlinePay", "{\"code\":500,\"msg\":\"结算失败\"}");
        // btn_apply was tapped earlier in this test, so the double-tap guard must be waited out
        // here too.
        laterClick(main.findViewById(R.id.btn_apply));
        Dialog cash = ShadowDialog.getLatestDialog();
        cash.findViewById(R.id.tv_cash).performClick();
        // Cash settles against the same kind of error, and the cashier still sees its msg as a
        // toast.
        cash.findViewById(R.id.btn_finish_pay).performClick();
        ServerRule.waitUntil(() -> "结算失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.last("mall/order/offlinePay").body.contains("\"payMethod\":\"Cash\""));
        assertEquals("结算失败", ShadowToast.getTextOfLatestToast());
    }

    /** A code typed faster than the search interval is searched once the typing stops. */
    @Test
    public void codeTypedWithinTheIntervalIsSearchedWhenTypingStops() throws Exception {
        openCashier(PEAR);
        server.answer("mall/product/searchProduct", "{\"list\":[" + PEAR + "]}");
        SearchClearEditText field = main.findViewById(R.id.edit_search_product);
        for (char c : "6902".toCharArray()) {
            field.append(String.valueOf(c));
        }
        // No search goes out while the characters are still arriving.
        assertTrue(server.noRequest("mall/product/searchProduct"));
        // Advancing the main looper's clock by one second passes the search interval, after which
        // the code typed so far is searched as one keyword.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitUntil(() -> !server.noRequest("mall/product/searchProduct"));
        assertTrue(server.last("mall/product/searchProduct").body.contains("\"keyword\":\"6902\""));
    }

    /** After a failed pull-to-refresh over listed members, load-more asks for the next page. */
    @Test
    public void memberLoadMoreAfterAFailedRefreshAsksForTheNextPage() throws Exception {
        openCashier(PEAR);
        StringBuilder members = new StringBuilder();
        // Forty members, m0 to m39, fill the list on the first load.
        for (int i = 0; i < 40; i++) {
            members.append(i == 0 ? "" : ",").append("{\"uuid\":\"m").append(i).append("\",\"nickname\":\"会员").append(i).append("\"}");
        }
        server.answer("user/pagelist", "{\"list\":[" + members + "]}");
        // Row 2 of the cashier menu opens the members page, a fragment found by its tag.
        Lists.tapRow(main.findViewById(R.id.recycle_cashier_menu), 2);
        View page = main.getSupportFragmentManager().findFragmentByTag("会员").getView();
        RecyclerView list = page.findViewById(R.id.recycle_vip_user);
        ServerRule.waitUntil(() -> list.getAdapter().getItemCount() == 40);

        // The search now fails with an error envelope; this is the second pagelist request, and
        // its msg becomes a toast.
        server.answerEnvelope("user/pagelist", "{\"code\":500,\"msg\":\"网络异常\"}");
        page.findViewById(R.id.tv_search).performClick();
        ServerRule.waitUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.answer("user/pagelist", "{\"list\":[]}");
        Views.layout(main.getWindow().getDecorView());
        // A small scroll and then one past the end of the list bring up load-more.
        list.scrollBy(0, 10);
        list.scrollBy(0, 100000);
        // Three pagelist requests in all: the first load, the failed search and the load-more.
        ServerRule.waitUntil(() -> server.count("user/pagelist") == 3);
        // Load-more must ask for page 2 even though the refresh before it failed.
        assertTrue(server.last("user/pagelist").body, server.last("user/pagelist").body.contains("\"pageNo\":\"2\""));
    }

    /** A new member sent with a picked province, city and county keeps the city and area ids. */
    @Test
    public void newMemberKeepsTheCityAndAreaOfThePickedAddress() throws Exception {
        openCashier(PEAR);
        server.answer("user/pagelist", "{\"list\":[]}");
        Lists.tapRow(main.findViewById(R.id.recycle_cashier_menu), 2);
        // Opens the add-member dialog from the members page.
        main.getSupportFragmentManager().findFragmentByTag("会员").getView().findViewById(R.id.tv_add_new_vip).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.et_user_address_province).performClick();
        // The address picker is a separate dialog, so the wait lasts until it is showing with its
        // confirm button.
        ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() != add && ShadowDialog.getLatestDialog().isShowing()
                && Views.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Confirming without scrolling keeps the picker's default selection, and the county field
        // then shows that county.
        Views.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("东城区", text(add, R.id.et_user_address_country));
        ((EditText) add.findViewById(R.id.et_user_tel)).setText("13800000000");
        add.findViewById(R.id.btn_save).performClick();
        String body = server.last("user/add").body;
        // The body must carry the city and area ids of the picked address, not only the province.
        assertTrue(body, body.contains("\"cityid\":\"110100\"") && body.contains("\"areaid\":\"110101\""));
    }

    private static String latestTitle() {
        // Null when the latest dialog has no title view, which keeps the wait polling.
        android.widget.TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        return title == null ? null : title.getText().toString();
    }

    /** A tap past the double-tap guard, which keeps 600 ms of wall-clock time per view. */
    private static void laterClick(View view) throws InterruptedException {
        // A real sleep rather than looper time, because the guard measures wall-clock time.
        Thread.sleep(650);
        view.performClick();
    }

    private String countOfRow(int position) {
        // The row must already be laid out; findViewByPosition returns null for a row that has no
        // view.
        View row = cart().getLayoutManager().findViewByPosition(position);
        return ((android.widget.TextView) row.findViewById(R.id.et_cart_count)).getText().toString();
    }
}
