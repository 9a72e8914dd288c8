/*
 * Drives LoginAct, opened as the splash screen opens it, through phone and code log-ins against
 * stubbed replies, and follows each outcome. A returning user ends on MainAct with the token and
 * uid stored, and a start reply with null data does not stop that. A first-time user goes to
 * EditUserInfoAct and is still not logged in. A disabled account opens DialogActivity while the
 * log-in screen stays. A third-party log-in stops at the app check, and LoginApi on its own
 * reports an authorisation failure to its listener. open() names MainAct as the screen to continue
 * to, and the first-time test checks that this name is passed on.
 */
package com.seldeno.baseapplib.module.usercenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.message.im.ui.customview.DialogActivity;
import com.seldeno.baseapplib.module.usercenter.login.third.LoginApi;
import com.seldeno.baseapplib.module.usercenter.login.third.OnLoginListener;
import com.seldeno.live.MainAct;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

/** Log in by phone and SMS code on LoginAct, as SplashAct opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void loggedOut() {
        // SpUtil keeps one preference object for the whole run, so log out the way the app does.
        UserConfig.logoutClearData();
    }

    /**
     * Passes the app's package and MainAct's canonical name, which LoginAct hands on to the screen
     * it opens next.
     */
    private LoginAct open() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(LoginAct.class,
                LoginAct.newIntent(app, app.getPackageName(), MainAct.class.getCanonicalName())).setup().get();
    }

    @Test
    public void phoneAndCodeLogInOpensMain() throws Exception {
        // firsttime 0 with a full profile: an existing user who goes straight to the main screen.
        server.answer("user/login", "{\"firsttime\":0,\"user\":{\"uuid\":\"u-1\",\"token\":\"tok-9\","
                + "\"userSig\":\"sig\",\"profile\":{\"nickname\":\"小明\",\"avatar\":\"http://img/a.jpg\",\"gender\":0}}}");
        final LoginAct act = open();
        EditText tel = act.findViewById(R.id.et_tel);
        EditText code = act.findViewById(R.id.et_verify_code);
        final TextView send = act.findViewById(R.id.btn_send_code);
        Button login = act.findViewById(R.id.btn_login);

        tel.setText("13812345678");
        send.performClick();
        StubServer.Request sms = server.last("user/sendVerifyCode");
        // The code request sends the typed mobile number with type LOGIN.
        assertTrue(sms.body, sms.body.contains("\"mobile\":\"13812345678\"") && sms.body.contains("\"type\":\"LOGIN\""));
        // The send button is disabled as soon as the code is requested.
        assertFalse(send.isEnabled());
        // The toast saying the code was sent appears only once the reply arrives, so the test
        // waits for it.
        ServerRule.waitUntil(() -> "验证码已发送".equals(Views.toast()));
        assertEquals("验证码已发送", Views.toast());

        // The log-in button stays disabled until a six-digit code is typed.
        assertFalse(login.isEnabled());
        code.setText("123456");
        assertTrue(login.isEnabled());
        // Ticks the agreement; without it the click would be refused.
        act.findViewById(R.id.tv_agreement_check).performClick();
        login.performClick();
        // LoginAct finishes once the log-in reply has been handled.
        ServerRule.waitUntil(act::isFinishing);

        StubServer.Request req = server.last("user/login");
        assertTrue(req.body, req.body.contains("\"verifyCode\":\"123456\""));
        assertTrue(act.isFinishing());
        // The next screen is MainAct, and UserConfig now holds the token and uid from the reply,
        // so the user counts as logged in.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(UserConfig.isLogin());
        assertEquals("tok-9", UserConfig.getToken());
        assertEquals("u-1", UserConfig.getUid());
        assertEquals("登录成功", Views.toast());
    }

    /** A start answer without data must not stop the phone log-in. */
    @Test
    public void startAnswerWithoutDataStillLogsIn() throws Exception {
        // The start reply succeeds with code 0 but carries a null data field.
        server.answerEnvelope("user/start", "{\"code\":0,\"msg\":\"\",\"data\":null}");
        server.answer("user/login", "{\"firsttime\":0,\"user\":{\"uuid\":\"u-3\",\"token\":\"tok-3\","
                + "\"profile\":{\"nickname\":\"小红\"}}}");
        final LoginAct act = open();
        ((EditText) act.findViewById(R.id.et_tel)).setText("13812345678");
        ((EditText) act.findViewById(R.id.et_verify_code)).setText("123456");
        act.findViewById(R.id.tv_agreement_check).performClick();
        act.findViewById(R.id.btn_login).performClick();
        ServerRule.waitUntil(act::isFinishing);

        assertTrue("no log-in after an empty start answer", act.isFinishing());
        assertTrue(server.last("user/login").body.contains("\"verifyCode\":\"123456\""));
        assertEquals("tok-3", UserConfig.getToken());
    }

    @Test
    public void newUserWithoutProfileGoesToEditUserInfo() throws Exception {
        // firsttime 1 and no profile: the user must fill the profile first.
        server.answer("user/login", "{\"firsttime\":1,\"user\":{\"uuid\":\"u-2\",\"token\":\"tok-2\"}}");
        final LoginAct act = open();
        ((EditText) act.findViewById(R.id.et_tel)).setText("15912345678");
        ((EditText) act.findViewById(R.id.et_verify_code)).setText("654321");
        act.findViewById(R.id.tv_agreement_check).performClick();
        act.findViewById(R.id.btn_login).performClick();
        ServerRule.waitUntil(act::isFinishing);

        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(EditUserInfoAct.class.getName(), next.getComponent().getClassName());
        // The continuation target given to open() travels on as the activityName extra.
        assertEquals(MainAct.class.getCanonicalName(), next.getStringExtra("activityName"));
        // A first-time user is not logged in until the profile is saved.
        assertFalse(UserConfig.isLogin());
    }

    @Test
    public void disabledAccountOpensDialogAndStays() throws Exception {
        // Code 10112 marks a disabled account.
        server.answerEnvelope("user/login", "{\"code\":10112,\"msg\":\"账号被禁用\"}");
        final LoginAct act = open();
        ((EditText) act.findViewById(R.id.et_tel)).setText("13812345678");
        ((EditText) act.findViewById(R.id.et_verify_code)).setText("123456");
        act.findViewById(R.id.tv_agreement_check).performClick();
        act.findViewById(R.id.btn_login).performClick();
        // Waits until some activity has been started; peek leaves it in place, so
        // getNextStartedActivity below still returns it.
        ServerRule.waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);

        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        // DialogActivity is opened with messageType UserDisable, the server's msg is shown as a
        // toast, and LoginAct stays open.
        assertEquals("UserDisable", next.getStringExtra("messageType"));
        assertEquals("账号被禁用", Views.toast());
        assertFalse(act.isFinishing());
        assertFalse(UserConfig.isLogin());
    }

    @Test
    public void thirdPartyLogInFailsAndStaysOnLogIn() throws Exception {
        LoginAct act = open();
        act.findViewById(R.id.iv_wexin_login).performClick();
        // Without the agreement, the third-party button is refused before anything else.
        assertEquals("请先阅读并同意用户协议", Views.toast());

        act.findViewById(R.id.tv_agreement_check).performClick();
        act.findViewById(R.id.iv_wexin_login).performClick();
        // With the agreement ticked, the click stops at the check for the installed app and opens
        // nothing.
        assertEquals("您还没有安装微信", Views.toast());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());

        // Past the WeChat check the ShareSDK stand-in has no platform signed in: LoginApi reports
        // the failure to the screen's listener.
        final String[] error = new String[1];
        // LoginApi is driven directly for the Wechat platform, because the screen never gets past
        // the install check.
        LoginApi api = new LoginApi();
        api.setPlatform(Wechat.NAME);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                return true;
            }

            @Override
            public boolean onRegister(String platform, HashMap<String, Object> res) {
                return true;
            }

            @Override
            public void onError(String msg) {
                error[0] = msg;
            }
        });
        // The failure is reported through a posted callback, so the looper is idled before
        // error[0] is read; no request reaches the server.
        api.login(act);
        Screens.idle();
        assertEquals("授权失败", error[0]);
        assertTrue(server.requests().isEmpty());
    }
}
