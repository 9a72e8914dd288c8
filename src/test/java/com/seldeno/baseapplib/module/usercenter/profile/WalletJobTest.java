/*
 * Checks the wallet screens. AccountAct loads the balance and a list of purchase packages. A
 * top-up through the tvWeiXin option ends in the not-installed toast and sends no payment request.
 * The transfer tab swaps the list for a fragment container, and going back returns the balance as
 * the activity result. A second test loads the transaction history and checks how each entry is
 * rendered.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.module.usercenter.pay.AccountHistoryAct;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Wallet: AccountAct balance and WeChat top-up (WeChat stand-in: not installed), AccountHistoryAct. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Signs in with token tok-1, which the balance request must carry.
        UserSession.login("{\"uuid\":\"u-1\",\"token\":\"tok-1\",\"mobile\":\"13800000000\","
                + "\"profile\":{\"nickname\":\"小明\"}}");
    }

    @Test
    public void topUpThroughWeChatIsNotCredited() throws Exception {
        // Balance "100" and two packages, so the package list has exactly two rows.
        server.answer("user/account/getBalance", "{\"balance\":\"100\",\"withdrawCash\":0,"
                + "\"buylist\":[{\"lvbCount\":60,\"rmbPrice\":\"6\"},{\"lvbCount\":300,\"rmbPrice\":\"30\"}]}");
        final AccountAct act = Robolectric.buildActivity(AccountAct.class, AccountAct.newIntent(app)).setup().get();
        final TextView balance = act.findViewById(R.id.balance);
        ServerRule.waitUntil(() -> "100".equals(balance.getText().toString()));
        assertEquals("100", balance.getText().toString());
        assertTrue(server.last("user/account/getBalance").body.contains("\"token\":\"tok-1\""));

        RecyclerView list = ((PullToRefreshRecyclerView) act.findViewById(R.id.pullToRefresh)).getRefreshableView();
        // Spec 0 is UNSPECIFIED with size 0. Measuring and then laying out is still enough to bind
        // the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Package row 0 opens a payment dialog, and the tvWeiXin option there leads to the
        // not-installed toast.
        Views.dialogView().findViewById(R.id.tvWeiXin).performClick();
        ServerRule.waitUntil(() -> Views.toast().equals(act.getString(R.string.base_send_wexin_not_installed)));

        assertEquals(act.getString(R.string.base_send_wexin_not_installed), Views.toast());
        // No recorded request may go under pay/wechat/, so the failed top-up never reached
        // payment. The balance below stays at 100.
        for (StubServer.Request r : server.requests()) {
            assertFalse(r.toString(), r.path.startsWith("pay/wechat/"));
        }
        assertEquals("100", balance.getText().toString());

        // the transfer tab shows the exchange page in place of the list
        ((View) Views.findText(act.findViewById(R.id.topTab), "转账").getParent()).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.fl_fragment_container).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.pullToRefresh).getVisibility());

        act.onBackPressed();
        ShadowActivity sa = shadowOf(act);
        // Back finishes with RESULT_OK and the current balance string in the "balance" extra, read
        // through the Robolectric shadow.
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals("100", sa.getResultIntent().getStringExtra("balance"));
    }

    @Test
    public void historyListsTransactions() throws Exception {
        // Two entries, one with a name and one without. The wait looks for "支出", which neither
        // entry's name supplies, so the screen has to produce it.
        server.answer("user/account/transaction", "{\"list\":[{\"uuid\":\"h1\",\"name\":\"充值\",\"balance\":\"60\","
                + "\"friendlyTime\":\"刚刚\"},{\"uuid\":\"h2\",\"balance\":\"-3\",\"friendlyTime\":\"昨天\"}]}");
        final AccountHistoryAct act = Robolectric.buildActivity(AccountHistoryAct.class,
                AccountHistoryAct.newIntent(app)).setup().get();
        ServerRule.waitUntil(() -> Views.findText(act.getWindow().getDecorView(), "支出") != null);

        StubServer.Request req = server.last("user/account/transaction");
        // The first page asks with an empty cursorId.
        assertTrue(req.body, req.body.contains("\"cursorId\":\"\""));
        assertTrue(Views.findText(act.getWindow().getDecorView(), "账户明细") != null);
        assertTrue(Views.findText(act.getWindow().getDecorView(), "充值") != null);
        // Each amount is shown with a space and the account name after it: balance 60 becomes "60
        // " plus the name, and -3 becomes "-3 " plus the name.
        assertTrue(Views.findText(act.getWindow().getDecorView(), "60 " + WordTextCons.getAccountName()) != null);
        assertTrue(Views.findText(act.getWindow().getDecorView(), "-3 " + WordTextCons.getAccountName()) != null);
    }
}
