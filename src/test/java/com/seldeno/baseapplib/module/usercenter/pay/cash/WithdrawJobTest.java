/*
 * Runs one whole withdrawal from the account screen to the success screen, with the balance,
 * withdraw and refresh requests answered by the stub server. The logged-in user has a mobile
 * number, a pay password flag and an ID flag, and the balance answer holds a bound card, so the
 * gate goes straight to the second step. Each screen is built from the intent the previous one
 * started, and the test then checks the request body and the text shown on each screen.
 */
package com.seldeno.baseapplib.module.usercenter.pay.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.module.usercenter.profile.AccountAct;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Withdrawing: AccountAct -> 提现到银行卡 -> CashApplySecondStepAct -> pay password -> CashApplySuccessAct. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobTest {

    /**
     * Stub server rule; answers are registered before the screens that request them are built.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void withdrawToBoundBankCard() throws Exception {
        // With mobile, tradePassword and id_exist all present, none of the gate detours (binding a
        // mobile, setting a pay password, the ID step) is taken.
        UserSession.login("{\"uuid\":\"u-1\",\"token\":\"tok-1\",\"mobile\":\"13800000000\",\"tradePassword\":1,"
                + "\"id_exist\":1,\"profile\":{\"nickname\":\"小明\"}}");
        // withdrawCash 120 is the amount shown and passed on, withdrawLimit 100 appears in the
        // explanation text, day 3 becomes the arrival text, and the card number's last four
        // digits, 5678, are shown on later screens.
        server.answer("user/account/getBalance", "{\"balance\":\"300\",\"withdrawCash\":120,\"withdrawLimit\":100,\"day\":3,"
                + "\"bankcard\":{\"uuid\":\"b-1\",\"bank_name\":\"招商银行\",\"bank_card\":\"6225880012345678\"}}");
        final AccountAct account = Robolectric.buildActivity(AccountAct.class, AccountAct.newIntent(app)).setup().get();
        final TextView available = account.findViewById(R.id.tv_cash_available);
        // The balance arrives asynchronously, so the test waits for 120 to appear before switching
        // tabs.
        ServerRule.waitUntil(() -> available.getText().toString().contains("120"));

        View tabs = account.findViewById(R.id.topTab);
        ((View) Views.findText(tabs, "提现").getParent()).performClick();
        assertEquals(View.VISIBLE, account.findViewById(R.id.rl_cash).getVisibility());
        assertEquals("可提现金额 ¥  120", available.getText().toString());
        assertTrue(((TextView) account.findViewById(R.id.tv_cash_price_why)).getText().toString().contains("100"));
        account.findViewById(R.id.btn_cash).performClick();
        Views.findText(Views.dialogView(), "提现到银行卡").performClick();

        Intent second = Screens.lastStarted(account);
        assertEquals(CashApplySecondStepAct.class.getName(), second.getComponent().getClassName());
        final CashApplySecondStepAct apply = Robolectric.buildActivity(CashApplySecondStepAct.class, second).setup().get();
        // The amount is passed on as a double, so 120 shows as "120.0".
        assertEquals("120.0", ((TextView) apply.findViewById(R.id.tv_total_value)).getText().toString());
        assertEquals("预计3个工作日到账", ((TextView) apply.findViewById(R.id.tv_cash_done_days)).getText().toString());
        assertNotNull(Views.findText(apply.findViewById(R.id.siv_manage_bankcard), "尾号： 5678"));

        ((EditText) apply.findViewById(R.id.et_apply_num)).setText("50");
        apply.findViewById(R.id.btn_next_step).performClick();
        // Typing six digits into the password grid sends the withdrawal; no confirm button is
        // clicked.
        Views.type(Views.dialogView().findViewById(R.id.grid_password), "123456");
        ServerRule.waitUntil(apply::isFinishing);

        StubServer.Request req = server.last("user/withdrawCash");
        // The amount is sent as the string "50" and the bank as b-1; the password field holds the
        // fixed hash string rather than the typed digits.
        assertTrue(req.body, req.body.contains("\"amount\":\"50\"") && req.body.contains("\"bankId\":\"b-1\"")
                && req.body.contains("\"password\":\"e14fcd72fc01736928c70c08a0328de5\""));
        Intent done = Screens.lastStarted(apply);
        assertEquals(CashApplySuccessAct.class.getName(), done.getComponent().getClassName());
        CashApplySuccessAct success = Robolectric.buildActivity(CashApplySuccessAct.class, done).setup().get();
        View root = success.getWindow().getDecorView();
        assertNotNull(Views.findText(root, "¥50"));
        assertNotNull(Views.findText(root, "招商银行 尾号： 5678"));
        assertNotNull(Views.findText(root, "预计3个工作日到账"));
        // the account screen refreshes its balance after the withdrawal (AccountChangeEvent)
        ServerRule.waitUntil(() -> server.count("user/account/getBalance") >= 2);
        assertEquals(2, server.count("user/account/getBalance"));
        success.findViewById(R.id.btn_finish).performClick();
        assertTrue(success.isFinishing());
    }
}
