/*
 * Tests the checks that stand in front of a withdrawal, using the stub server and logged-in
 * sessions whose flags differ from test to test. On the account screen, the cash button checks the
 * mobile number, then a positive withdrawable amount, then the pay password, and a result from
 * each detour screen resumes the flow. The later tests check the amount rules and the
 * wrong-password dialog on the second step, identity verification of type 1 and type 2, and
 * setting the pay password twice. Detour screens are built from captured intents, and their
 * results are fed back with receiveResult.
 */
package com.seldeno.baseapplib.module.usercenter.pay.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BankCardInfo;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.AccountChangeEvent;
import com.seldeno.baseapplib.module.usercenter.pay.bindcard.BindCardStepOneAct;
import com.seldeno.baseapplib.module.usercenter.pay.password.PayPasswordSettingAct;
import com.seldeno.baseapplib.module.usercenter.profile.AccountAct;
import com.seldeno.baseapplib.module.usercenter.profile.BindMobileAct;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.GsonUtil;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Withdraw rules: the withdraw gate on AccountAct, the amount checks and the pay password check on the second step. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Registers the balance answer, builds the account screen, and then waits twice: once for any
     * request, and once for the balance view to stop showing "0". The answer's balance must
     * therefore differ from "0".
     */
    private AccountAct account(String balanceJson) throws Exception {
        server.answer("user/account/getBalance", balanceJson);
        AccountAct act = Robolectric.buildActivity(AccountAct.class, AccountAct.newIntent(app)).setup().get();
        ServerRule.waitUntil(() -> server.requests().size() > 0);
        ServerRule.waitUntil(() -> !"0".equals(((TextView) act.findViewById(R.id.balance)).getText().toString()));
        return act;
    }

    /**
     * Reads the title of the current dialog; String.valueOf turns a null text into "null" instead
     * of throwing.
     */
    private static String dialogText() {
        return String.valueOf(((TextView) Views.dialogView().findViewById(R.id.title)).getText());
    }

    /** Mobile, then a positive amount, then a pay password; WeChat needs the (absent) WeChat app. */
    @Test
    public void accountWithdrawGateChecksInOrder() throws Exception {
        // The session has no mobile number, so the first click opens BindMobileAct for a result.
        UserSession.login("{\"uuid\":\"u-1\",\"token\":\"tok-1\",\"profile\":{\"nickname\":\"小明\"}}");
        final AccountAct act = account("{\"balance\":\"10\",\"withdrawCash\":0}");
        View cash = act.findViewById(R.id.btn_cash);

        cash.performClick();
        assertEquals(BindMobileAct.class.getName(), Screens.lastForResult(act).intent.getComponent().getClassName());

        // After logging in again with a mobile number, the withdrawCash of 0 gives the not-enough
        // dialog and starts no screen.
        UserSession.login("{\"uuid\":\"u-1\",\"token\":\"tok-1\",\"mobile\":\"13800000000\",\"profile\":{\"nickname\":\"小明\"}}");
        cash.performClick();
        assertTrue(dialogText(), dialogText().startsWith("提现金额不足"));
        assertNull(Screens.lastStarted(act));

        // A new answer plus a posted AccountChangeEvent makes the screen reload, and the test
        // waits for the 300 balance.
        server.answer("user/account/getBalance", "{\"balance\":\"300\",\"withdrawCash\":120}");
        EventHelper.post(new AccountChangeEvent());
        ServerRule.waitUntil(() -> "300".equals(((TextView) act.findViewById(R.id.balance)).getText().toString()));
        cash.performClick();
        // The session has no tradePassword, so the dialog offers to set one; its right button
        // opens PayPasswordSettingAct with type 1.
        assertEquals("你还未设置支付密码，请先设置支付密码", dialogText());
        Views.dialogView().findViewById(R.id.right).performClick();
        ShadowActivity.IntentForResult psw = Screens.lastForResult(act);
        assertEquals(PayPasswordSettingAct.class.getName(), psw.intent.getComponent().getClassName());
        assertEquals(1, psw.intent.getIntExtra("type", 0));

        // password set: the user is flagged and the destination sheet opens
        shadowOf(act).receiveResult(psw.intent, Activity.RESULT_OK, new Intent().putExtra("result", true));
        assertTrue(UserConfig.getUserInfo().isTradePassword());
        Views.findText(Views.dialogView(), "提现到微信钱包").performClick();
        assertEquals(act.getString(R.string.base_send_wexin_not_installed), Views.toast());
        assertNull(Screens.lastStarted(act));
    }

    /** Bank withdrawal needs the ID card first, then a bound card; each result resumes the flow. */
    @Test
    public void bankWithdrawAsksForIdThenCard() throws Exception {
        // tradePassword is set but id_exist is missing, so choosing the bank card first opens
        // CashApplyFirstStepAct with type 1.
        UserSession.login("{\"uuid\":\"u-1\",\"token\":\"tok-1\",\"mobile\":\"13800000000\",\"tradePassword\":1,"
                + "\"profile\":{\"nickname\":\"小明\"}}");
        // day 2 in the answer is checked later as the day extra of the second step.
        final AccountAct act = account("{\"balance\":\"300\",\"withdrawCash\":120,\"day\":2}");
        act.findViewById(R.id.btn_cash).performClick();
        Views.findText(Views.dialogView(), "提现到银行卡").performClick();
        ShadowActivity.IntentForResult id = Screens.lastForResult(act);
        assertEquals(CashApplyFirstStepAct.class.getName(), id.intent.getComponent().getClassName());
        assertEquals(1, id.intent.getIntExtra("type", 0));

        // ID step (type 1): only the ID number is asked for, and it goes to user/updateID
        CashApplyFirstStepAct first = Robolectric.buildActivity(CashApplyFirstStepAct.class, id.intent).setup().get();
        // Type 1 hides the phone row, so an empty ID number is the only field refused.
        assertEquals(View.GONE, first.findViewById(R.id.ll_phone).getVisibility());
        first.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入身份证号码", Views.toast());
        ((EditText) first.findViewById(R.id.et_id_card_num)).setText("110101199001011234");
        first.findViewById(R.id.btn_next_step).performClick();
        ServerRule.waitUntil(first::isFinishing);
        assertTrue(server.last("user/updateID").body.contains("\"idCardNum\":\"110101199001011234\""));
        assertTrue(shadowOf(first).getResultIntent().getBooleanExtra("result", false));

        // Feeding back the ID result sets isIdExist, and because the balance answer held no
        // bankcard, the next screen opened is BindCardStepOneAct.
        shadowOf(act).receiveResult(id.intent, Activity.RESULT_OK, shadowOf(first).getResultIntent());
        assertTrue(UserConfig.getUserInfo().isIdExist());
        ShadowActivity.IntentForResult card = Screens.lastForResult(act);
        assertEquals(BindCardStepOneAct.class.getName(), card.intent.getComponent().getClassName());

        BankCardInfo bound = GsonUtil.json2bean("{\"uuid\":\"b-9\",\"bank_name\":\"工商银行\","
                + "\"bank_card\":\"6222020000001111\"}", BankCardInfo.class);
        // A card result carrying bank_info starts the second step with that card, availableRmb 120
        // and day 2 taken from the balance answer.
        shadowOf(act).receiveResult(card.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", true).putExtra("bank_info", bound));
        Intent second = Screens.lastStarted(act);
        assertEquals(CashApplySecondStepAct.class.getName(), second.getComponent().getClassName());
        assertEquals("b-9", ((BankCardInfo) second.getSerializableExtra("bankInfo")).getUuid());
        assertEquals(120, second.getIntExtra("availableRmb", 0));
        assertEquals(2, second.getIntExtra("day", 0));
    }

    /**
     * Builds the second step directly with card b-1 and the values 120d, 120 and 3, skipping the
     * account screen.
     */
    private CashApplySecondStepAct secondStep() {
        BankCardInfo card = GsonUtil.json2bean("{\"uuid\":\"b-1\",\"bank_name\":\"招商银行\","
                + "\"bank_card\":\"6225880012345678\"}", BankCardInfo.class);
        return Robolectric.buildActivity(CashApplySecondStepAct.class,
                CashApplySecondStepAct.newIntent(app, 120d, 120, card, 3)).setup().get();
    }

    /** The amount is capped at the withdrawable sum, and an empty or zero amount is refused. */
    @Test
    public void amountIsCappedAndMustBePositive() throws Exception {
        CashApplySecondStepAct act = secondStep();
        EditText amount = act.findViewById(R.id.et_apply_num);
        // Typing 500 is rewritten to the 120 cap right away, with a toast.
        amount.setText("500");
        assertEquals("120", amount.getText().toString());
        assertEquals("请不要超过最大可提现金额", Views.toast());

        amount.setText("");
        act.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入提现金额", Views.toast());
        amount.setText("0");
        act.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入提现金额", Views.toast());
        // Neither the empty amount nor the zero amount opened the password dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A wrong pay password (10109) offers retry or "forgot", which verifies the ID again (type 2). */
    @Test
    public void wrongPayPasswordOffersReset() throws Exception {
        // The envelope code 10109 makes the withdrawal fail with the wrong-password path.
        server.answerEnvelope("user/withdrawCash", "{\"code\":10109,\"msg\":\"支付密码错误\"}");
        final CashApplySecondStepAct act = secondStep();
        ((EditText) act.findViewById(R.id.et_apply_num)).setText("20");
        act.findViewById(R.id.btn_next_step).performClick();
        final View pswDialog = Views.dialogView();
        // After the password is typed, the password dialog closes, and the test waits for a dialog
        // that has a title, which is the error dialog.
        Views.type(pswDialog.findViewById(R.id.grid_password), "111111");
        ServerRule.waitUntil(() -> Views.dialogView().findViewById(R.id.title) != null);
        assertFalse(pswDialog.isShown());

        assertEquals("支付密码错误", dialogText());
        assertFalse(act.isFinishing());
        // Choosing 忘记密码 (forgot password) starts CashApplyFirstStepAct with type 2.
        Views.findText(Views.dialogView(), "忘记密码").performClick();
        Intent reset = Screens.lastStarted(act);
        assertEquals(CashApplyFirstStepAct.class.getName(), reset.getComponent().getClassName());
        assertEquals(2, reset.getIntExtra("type", 0));

        // type 2: phone and SMS code, then user/idCertification hands a token to the password screen
        server.answer("user/idCertification", "\"cert-1\"");
        CashApplyFirstStepAct verify = Robolectric.buildActivity(CashApplyFirstStepAct.class, reset).setup().get();
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_phone).getVisibility());
        ((EditText) verify.findViewById(R.id.et_id_card_phone)).setText("1380000");
        verify.findViewById(R.id.btn_send_code).performClick();
        assertEquals("请输入正确的手机号码", Views.toast());
        ((EditText) verify.findViewById(R.id.et_id_card_phone)).setText("13800000000");
        verify.findViewById(R.id.btn_send_code).performClick();
        assertTrue(server.last("user/sendVerifyCode").body.contains("\"type\":\"TRADEPASSWORD\""));
        ((EditText) verify.findViewById(R.id.et_id_card_num)).setText("110101199001011234");
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText("6666");
        verify.findViewById(R.id.btn_next_step).performClick();
        // A one-element array holds the intent, because a lambda can only capture effectively
        // final locals.
        final Intent[] started = new Intent[1];
        ServerRule.waitUntil(() -> (started[0] = Screens.lastStarted(verify)) != null);
        Intent set = started[0];
        assertEquals(PayPasswordSettingAct.class.getName(), set.getComponent().getClassName());
        assertEquals("cert-1", set.getStringExtra("idCertification"));
    }

    /** Setting the pay password: entered twice, must match, sent as MD5 with the ID token. */
    @Test
    public void payPasswordMustMatchTwice() throws Exception {
        // Type 1 is the first entry of the password, with an empty second argument and the
        // certification token cert-1.
        PayPasswordSettingAct first = Robolectric.buildActivity(PayPasswordSettingAct.class,
                PayPasswordSettingAct.newIntent(app, 1, "", "cert-1")).setup().get();
        assertEquals("请设置6位支付密码", ((TextView) first.findViewById(R.id.tv_tip)).getText().toString());
        // Six digits typed in type 1 start this same screen again for a result with type 2, the
        // confirm step.
        Views.type(first.findViewById(R.id.grid_password), "123456");
        ShadowActivity.IntentForResult confirm = Screens.lastForResult(first);
        assertEquals(2, confirm.intent.getIntExtra("type", 0));

        final PayPasswordSettingAct again = Robolectric.buildActivity(PayPasswordSettingAct.class, confirm.intent).setup().get();
        assertEquals("请确认6位数支付密码", ((TextView) again.findViewById(R.id.tv_tip)).getText().toString());
        // A mismatched second entry only shows a toast; typing the matching digits afterwards
        // sends the request.
        Views.type(again.findViewById(R.id.grid_password), "654321");
        assertEquals("两次输入的密码不一致", Views.toast());
        Views.type(again.findViewById(R.id.grid_password), "123456");
        ServerRule.waitUntil(again::isFinishing);
        String body = server.last("user/setTradePassword").body;
        assertTrue(body, body.contains("\"password\":\"e14fcd72fc01736928c70c08a0328de5\"")
                && body.contains("\"idCertification\":\"cert-1\""));
        // Exactly one setTradePassword request was sent, so the mismatched attempt sent nothing.
        assertEquals(1, server.count("user/setTradePassword"));

        // Passing the confirm screen's result back makes the first screen finish with result=true.
        shadowOf(first).receiveResult(confirm.intent, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertTrue(first.isFinishing());
        assertTrue(shadowOf(first).getResultIntent().getBooleanExtra("result", false));
    }
}
