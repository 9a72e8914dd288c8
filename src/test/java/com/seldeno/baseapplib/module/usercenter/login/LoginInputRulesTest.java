/*
 * Checks what the phone log-in screens and the first-profile screens refuse locally, each check
 * shown as a toast. Every test starts logged out, drives its screen only through text fields and
 * clicks, and mostly ends by asserting that the server received no request. The exception is the
 * test for a failed code request, which does reach the server and checks that the send button is
 * enabled again afterwards. The checks run in a fixed order: phone, then code, then agreement on
 * the log-in screens, and nickname, then gender, then avatar on the profile screens.
 */
package com.seldeno.baseapplib.module.usercenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaEditUserInfoAct;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaLoginAct;
import com.seldeno.live.MainAct;
import com.seldeno.live.MainVpAct;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the log-in and first-profile screens refuse before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class LoginInputRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application context the screens' intents are built from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        // Each test begins with no signed-in user.
        UserConfig.logoutClearData();
    }

    /**
     * setText fires the field's text watchers, which is what recomputes whether the log-in button
     * is enabled.
     */
    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    @Test
    public void logInRefusesBadPhoneEmptyCodeAndUncheckedAgreement() {
        LoginAct act = Robolectric.buildActivity(LoginAct.class,
                LoginAct.newIntent(app, app.getPackageName(), MainAct.class.getCanonicalName())).setup().get();
        TextView login = act.findViewById(R.id.btn_login);

        // Four rejected numbers: empty, ten digits, eleven digits starting with 12, and eleven
        // characters ending in a letter; bad is passed as the assertion message so a failure names
        // the input.
        for (String bad : new String[]{"", "1381234567", "12812345678", "1381234567a"}) {
            type(act, R.id.et_tel, bad);
            act.findViewById(R.id.btn_send_code).performClick();
            assertEquals(bad, "请输入正确的手机号", Views.toast());
        }

        // the button lights up only at 11 + 6 characters
        type(act, R.id.et_tel, "13812345678");
        // A five-digit code is one short of six, so the button stays disabled.
        type(act, R.id.et_verify_code, "12345");
        assertFalse(login.isEnabled());
        type(act, R.id.et_verify_code, "123456");
        assertTrue(login.isEnabled());

        // lit up, it still refuses a number that is no mobile number, a blank code, no agreement
        type(act, R.id.et_tel, "12812345678");
        login.performClick();
        assertEquals("请输入正确的手机号", Views.toast());
        type(act, R.id.et_tel, "13812345678");
        // Six spaces meet the length of six, so the button lights up, yet the click is refused
        // because the code is blank.
        type(act, R.id.et_verify_code, "      ");
        assertTrue(login.isEnabled());
        login.performClick();
        assertEquals("请输入验证码", Views.toast());
        // Phone and code are now valid, but the agreement box was never ticked, so the agreement
        // is the last check to refuse.
        type(act, R.id.et_verify_code, "123456");
        login.performClick();
        assertEquals("请先阅读并同意用户协议", Views.toast());

        // None of the refused clicks reached the server.
        assertTrue(server.requests().isEmpty());
        assertFalse(act.isFinishing());
    }

    @Test
    public void failedCodeSendingFreesTheButton() throws Exception {
        // The reply to the code request carries error code 20001.
        server.answerEnvelope("user/sendVerifyCode", "{\"code\":20001,\"msg\":\"发送太频繁\"}");
        final LoginAct act = Robolectric.buildActivity(LoginAct.class,
                LoginAct.newIntent(app, app.getPackageName(), MainAct.class.getCanonicalName())).setup().get();
        final TextView send = act.findViewById(R.id.btn_send_code);
        type(act, R.id.et_tel, "13812345678");
        // The button is disabled as soon as it is clicked, before the reply arrives.
        send.performClick();
        assertFalse(send.isEnabled());
        // The failure reply enables the button again.
        ServerRule.waitUntil(send::isEnabled);

        assertTrue(send.isEnabled());
        assertEquals("验证码发送失败，请重试", Views.toast());
        // The label is back to the original send-code text, so a failed request leaves no
        // countdown on the button.
        assertEquals(act.getString(R.string.base_lib_text_send_verify_code), send.getText().toString());
    }

    @Test
    public void dadaLogInTakesFourOrSixDigitCodes() {
        // DadaLoginAct is opened with MainVpAct as the next screen and 0 as the last argument.
        DadaLoginAct act = Robolectric.buildActivity(DadaLoginAct.class,
                DadaLoginAct.newIntent(app, app.getPackageName(), MainVpAct.class.getCanonicalName(), 0)).setup().get();
        TextView login = act.findViewById(R.id.btn_login);
        type(act, R.id.et_tel, "13812345678");
        // This screen accepts four digits, refuses five and accepts six.
        type(act, R.id.et_verify_code, "1234");
        assertTrue(login.isEnabled());
        type(act, R.id.et_verify_code, "12345");
        assertFalse(login.isEnabled());
        type(act, R.id.et_verify_code, "123456");
        assertTrue(login.isEnabled());

        // An eleven-digit number starting with 2 is refused as a phone number.
        type(act, R.id.et_tel, "23812345678");
        login.performClick();
        assertEquals("请输入正确的手机号", Views.toast());
        type(act, R.id.et_tel, "13812345678");
        login.performClick();
        assertEquals("请先阅读并同意用户协议", Views.toast());
        // The QQ log-in button is gated by the agreement too, before any third-party step.
        act.findViewById(R.id.iv_qq_login).performClick();
        assertEquals("请先阅读并同意用户协议", Views.toast());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void firstProfileNeedsNameGenderAndAvatar() {
        // On the plain profile screen, a click with nothing filled in trips the nickname check
        // first.
        EditUserInfoAct plain = Robolectric.buildActivity(EditUserInfoAct.class,
                EditUserInfoAct.newIntent(app, app.getPackageName(), MainAct.class.getCanonicalName())).setup().get();
        plain.findViewById(R.id.btn_complete).performClick();
        assertEquals("请输入昵称", Views.toast());
        // A nickname of only spaces counts as empty.
        type(plain, R.id.et_nick_name, "  ");
        plain.findViewById(R.id.btn_complete).performClick();
        assertEquals("请输入昵称", Views.toast());
        type(plain, R.id.et_nick_name, "小明");
        plain.findViewById(R.id.btn_complete).performClick();
        assertEquals("请选择性别", Views.toast());
        // Choosing female passes the gender check, so the missing avatar is refused next.
        plain.findViewById(R.id.rbFemale).performClick();
        plain.findViewById(R.id.btn_complete).performClick();
        assertEquals("请上传头像", Views.toast());

        // 趣哒哒: gender comes with the intent; a missing one is refused too
        DadaEditUserInfoAct noGender = Robolectric.buildActivity(DadaEditUserInfoAct.class,
                new android.content.Intent(app, DadaEditUserInfoAct.class)).setup().get();
        type(noGender, R.id.et_nick_name, "小红");
        noGender.findViewById(R.id.btn_complete).performClick();
        assertEquals("请选择性别", Views.toast());
        // With gender 1 passed through newIntent, the gender check passes and only the avatar is
        // missing.
        DadaEditUserInfoAct dada = Robolectric.buildActivity(DadaEditUserInfoAct.class, DadaEditUserInfoAct.newIntent(app,
                app.getPackageName(), MainVpAct.class.getCanonicalName(), 1)).setup().get();
        type(dada, R.id.et_nick_name, "小红");
        dada.findViewById(R.id.btn_complete).performClick();
        assertEquals("请上传头像", Views.toast());

        assertTrue(server.requests().isEmpty());
        // The plain screen started no other activity.
        assertNull(shadowOf(plain).getNextStartedActivity());
    }
}
