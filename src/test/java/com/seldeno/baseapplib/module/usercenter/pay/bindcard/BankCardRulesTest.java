/*
 * Robolectric tests drive the two bank card binding screens and the WeChat account screen through
 * their views, while a ServerRule stub answers each network path the screens call. Each test
 * clicks the next button with fields still empty and checks the toast shown for the first missing
 * field, until a save request is finally sent. The first test keeps the intent that step one
 * starts, builds step two from it, and then feeds step two's result back into step one. The bank
 * list answer must be registered before step two is built, because the bank picker reads that
 * list.
 */
package com.seldeno.baseapplib.module.usercenter.pay.bindcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BankCardInfo;
import com.seldeno.baseapplib.module.usercenter.pay.cash.CashApplySecondStepAct;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.addapp.pickers.widget.WheelView;

/** The rules for the bank card fields of BindCardStepOne/TwoAct and the WeChat account of BindWeChatAct. */
@RunWith(RobolectricTestRunner.class)
public class BankCardRulesTest {

    /**
     * Stub server for every test here: answers are registered with answer or answerEnvelope before
     * the screen that calls the path is built, and recorded requests are read back with last,
     * count and requests.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application context is used only to build the starting intents for each screen.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Overwrites the text of the EditText with the given id; the cast throws ClassCastException if
     * the id belongs to another view type.
     */
    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void cardFieldsAreCheckedInOrderThenBound() throws Exception {
        // Step one starts with every field empty, so each click on next stops at the first empty
        // field: name, then card number, then opening bank.
        BindCardStepOneAct one = Robolectric.buildActivity(BindCardStepOneAct.class,
                BindCardStepOneAct.newIntent(app)).setup().get();
        View next = one.findViewById(R.id.btn_next_step);
        next.performClick();
        assertEquals("请输入持卡人姓名", Views.toast());
        set(one, R.id.et_id_card_user, " 张三 ");
        next.performClick();
        assertEquals("请输入银行卡卡号", Views.toast());
        set(one, R.id.et_id_card_num, "6222020000001111");
        next.performClick();
        assertEquals("请输入开户行信息", Views.toast());
        set(one, R.id.et_id_card_openBank, "北京分行");
        next.performClick();
        // The captured intent is used twice: once to build step two, and once to hand step two's
        // result back to step one.
        ShadowActivity.IntentForResult toTwo = Screens.lastForResult(one);
        assertEquals(BindCardStepTwoAct.class.getName(), toTwo.intent.getComponent().getClassName());
        assertEquals("张三", toTwo.intent.getStringExtra("userName"));

        // Both answers are registered before step two is built, since step two asks for the bank
        // list when it is created; the second entry, bk-2 工商银行, is the one picked later at index
        // 1.
        server.answer("user/bank/userBank", "{\"list\":[{\"uuid\":\"bk-1\",\"name\":\"招商银行\"},"
                + "{\"uuid\":\"bk-2\",\"name\":\"工商银行\"}]}");
        server.answer("user/bank/saveOrUpdate", "{\"uuid\":\"c-7\",\"bank_name\":\"工商银行\",\"bank_card\":\"6222020000001111\"}");
        final BindCardStepTwoAct two = Robolectric.buildActivity(BindCardStepTwoAct.class, toTwo.intent).setup().get();
        server.last("user/bank/userBank");
        View bind = two.findViewById(R.id.btn_next_step);
        set(two, R.id.et_id_card_phone, "1380000000");
        bind.performClick();
        assertEquals("请输入正确的手机号码", Views.toast());
        set(two, R.id.et_id_card_phone, "13800000000");
        bind.performClick();
        assertEquals("请输入验证码", Views.toast());
        set(two, R.id.et_verify_code, "8888");
        bind.performClick();
        assertEquals("请选择银行卡所属银行", Views.toast());

        final View type = two.findViewById(R.id.siv_bank_card_type);
        // The picker dialog may only open once the bank list answer has arrived, so the click is
        // repeated until a WheelView shows up in the dialog.
        ServerRule.waitUntil(() -> {
            Views.click(type);
            return Views.find(Views.dialogView(), WheelView.class) != null;
        });
        // Index 1 picks the second list entry, so the type view shows 工商银行, and the save body
        // later carries bankName 工商银行 and bankId bk-2.
        Views.find(Views.dialogView(), WheelView.class).setSelectedIndex(1);
        Views.findText(Views.dialogView(), "确定").performClick();
        assertNotNull(Views.findText(type, "工商银行"));
        bind.performClick();
        // The agreement checkbox is the last gate; ticking it lets the next click send
        // saveOrUpdate.
        assertEquals(two.getString(R.string.base_agreement_not_checked), Views.toast());
        two.findViewById(R.id.tv_agreement_check).performClick();
        bind.performClick();
        // The save runs asynchronously, so the test waits until step two finishes after receiving
        // the stubbed answer.
        ServerRule.waitUntil(two::isFinishing);

        String body = server.last("user/bank/saveOrUpdate").body;
        // openingBank and userName reach the body only through step one's intent extras, and
        // bankId comes only from the picked list entry, so together these checks cover the whole
        // hand-off.
        for (String kv : new String[]{"\"userName\":\"张三\"", "\"cardNum\":\"6222020000001111\"", "\"bankName\":\"工商银行\"",
                "\"bankId\":\"bk-2\"", "\"openingBank\":\"北京分行\"", "\"mobile\":\"13800000000\"", "\"verifyCode\":\"8888\""}) {
            assertTrue(body, body.contains(kv));
        }
        // Delivering step two's result to step one as RESULT_OK must finish step one with
        // result=true and a bank_info whose uuid, c-7, comes from the save answer.
        shadowOf(one).receiveResult(toTwo.intent, Activity.RESULT_OK, shadowOf(two).getResultIntent());
        assertTrue(one.isFinishing());
        Intent back = shadowOf(one).getResultIntent();
        assertTrue(back.getBooleanExtra("result", false));
        assertEquals("c-7", ((BankCardInfo) back.getSerializableExtra("bank_info")).getUuid());
    }

    @Test
    public void bankPickerNeedsTheBankList() throws Exception {
        // A code 500 envelope makes the bank list request fail, so the picker has no banks to
        // offer.
        server.answerEnvelope("user/bank/userBank", "{\"code\":500,\"msg\":\"服务器开小差\"}");
        BindCardStepTwoAct two = Robolectric.buildActivity(BindCardStepTwoAct.class,
                BindCardStepTwoAct.newIntent(app, "张三", "6222020000001111", "北京分行")).setup().get();
        server.last("user/bank/userBank");
        // One click, without waiting, is enough to get the no-banks toast instead of a dialog.
        Views.click(two.findViewById(R.id.siv_bank_card_type));
        assertEquals("没有可选择银行， 请稍后再试", Views.toast());
    }

    /** The WeChat account needs an authorised openID, a real name and a phone; an unchanged one is not saved again. */
    @Test
    public void weChatAccountNeedsAuthNameAndPhone() throws Exception {
        // This card has only a type and no bank_card openID, so next asks for WeChat authorisation
        // again.
        BankCardInfo none = GsonUtil.json2bean("{\"type\":\"WeChat\"}", BankCardInfo.class);
        BindWeChatAct fresh = Robolectric.buildActivity(BindWeChatAct.class,
                BindWeChatAct.newIntent(app, 120d, 120, none, 3, true)).setup().get();
        fresh.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请重新微信授权", Views.toast());

        BankCardInfo card = GsonUtil.json2bean("{\"uuid\":\"w-1\",\"type\":\"WeChat\",\"bank_card\":\"openid-1\","
                + "\"bank_name\":\"微信昵称\",\"name\":\"张三\",\"phone\":\"13800000000\"}", BankCardInfo.class);
        // Every field of the saved account is left unchanged, so next goes straight to
        // CashApplySecondStepAct and the stub records no request at all.
        BindWeChatAct same = Robolectric.buildActivity(BindWeChatAct.class,
                BindWeChatAct.newIntent(app, 120d, 120, card, 3, false)).setup().get();
        assertNotNull(Views.findText(same.getWindow().getDecorView(), "微信昵称"));
        same.findViewById(R.id.btn_next_step).performClick();
        Intent direct = Screens.lastStarted(same);
        assertEquals(CashApplySecondStepAct.class.getName(), direct.getComponent().getClassName());
        assertTrue(server.requests().isEmpty()); // nothing saved

        server.answer("user/bank/saveOrUpdate", "{\"uuid\":\"w-2\",\"type\":\"WeChat\",\"bank_card\":\"openid-1\","
                + "\"bank_name\":\"微信昵称\",\"name\":\"李四\",\"phone\":\"13900000000\"}");
        // A second screen is built from the same card; clearing the name and then the phone shows
        // their toasts in that order.
        final BindWeChatAct edited = Robolectric.buildActivity(BindWeChatAct.class,
                BindWeChatAct.newIntent(app, 120d, 120, card, 3, false)).setup().get();
        set(edited, R.id.et_id_real_name, "");
        edited.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入真实姓名", Views.toast());
        set(edited, R.id.et_id_real_name, "李四");
        set(edited, R.id.et_id_user_mobile, "");
        edited.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入联系人手机", Views.toast());
        set(edited, R.id.et_id_user_mobile, "13900000000");
        edited.findViewById(R.id.btn_next_step).performClick();
        // Once name and phone differ from the card, the save is sent and the screen finishes when
        // the answer arrives.
        ServerRule.waitUntil(edited::isFinishing);

        String body = server.last("user/bank/saveOrUpdate").body;
        assertTrue(body, body.contains("\"name\":\"李四\"") && body.contains("\"phone\":\"13900000000\"")
                && body.contains("\"bank_card\":\"openid-1\""));
        // Both the result extra bank_info and the started screen's bankInfo must carry w-2 from
        // the answer, not the w-1 passed in.
        assertEquals("w-2", ((BankCardInfo) shadowOf(edited).getResultIntent().getSerializableExtra("bank_info")).getUuid());
        Intent second = Screens.lastStarted(edited);
        assertEquals("w-2", ((BankCardInfo) second.getSerializableExtra("bankInfo")).getUuid());
    }
}
