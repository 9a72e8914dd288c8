/*
 * Starts MainVpAct logged in, answers its first stream/recommendByPage request with an error
 * envelope carrying code 10112 or 10004, and follows the intent it starts into a real
 * DialogActivity. loggedIn clears any earlier session and the dialog flag before logging in
 * through UserSession, and closeMain tears down the main screen after each test. The tests check
 * the dialog's text, that a second disabling response while it is up starts nothing more, and what
 * each button does to the session and to the screens started next.
 */
package com.seldeno.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.StartData;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.StartRefreshHelper;
import com.seldeno.baseapplib.module.message.im.ui.customview.DialogActivity;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaGenderChooseAct;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Account disabled / signed in elsewhere. HttpUtils posts a UserDisableEvent on code 10112 or
 * 10004; the main screen (MainVpAct, 趣哒哒) subscribes and opens DialogActivity, whose buttons log
 * out and either start a new log-in or leave the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDisabledJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set by dialogFrom; closeMain relies on every test having called it.
     */
    private ActivityController<MainVpAct> main;

    @Before
    public void loggedIn() {
        UserConfig.logoutClearData();
        // Cleared so that the first disabling response in each test can open the dialog.
        UserConfig.setDisableDialogShow(false);
        User user = UserSession.login("{\"uuid\":\"u-5\",\"token\":\"tok-5\",\"userSig\":\"s\","
                + "\"profile\":{\"nickname\":\"阿明\",\"avatar\":\"a.jpg\",\"gender\":0}}");
    }

    @After
    public void closeMain() {
        main.pause().stop().destroy();
    }

    /** The main screen opens; the server answers its first list with code. */
    private Activity dialogFrom(String code) throws Exception {
        server.answerEnvelope("stream/recommendByPage", "{\"code\":" + code + ",\"msg\":\"x\"}");
        main = Robolectric.buildActivity(MainVpAct.class).setup();
        // Waits until the main screen has started another activity, checks that it is
        // DialogActivity, then builds that screen from the same intent so its buttons can be
        // clicked.
        ServerRule.waitUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent toDialog = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), toDialog.getComponent().getClassName());
        return Robolectric.buildActivity(DialogActivity.class, toDialog).setup().get();
    }

    @Test
    public void disabledAccountShowsDialogAndReLogInStartsSignUp() throws Exception {
        Activity dialog = dialogFrom("10112");
        assertEquals("你的账号已被禁用，如有疑问请联系客服", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());

        // a second event while the dialog is up opens no other
        server.answerEnvelope("user/start", "{\"code\":10112,\"msg\":\"x\"}");
        // StartRefreshHelper receives the same 10112 and passes it to onError; only after that
        // callback has run can the test check that nothing new was started.
        final int[] errorCode = new int[1];
        StartRefreshHelper.refreshData(new CallBack<StartData>() {
            @Override
            public void onSuccess(StartData data) {
            }

            @Override
            public void onError(int code, String msg) {
                errorCode[0] = code;
            }
        });
        ServerRule.waitUntil(() -> errorCode[0] != 0);
        assertEquals(10112, errorCode[0]);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // OK logs out and empties the token, finishes the dialog and the main screen, and starts
        // DadaGenderChooseAct with MainVpAct's class name as activityName.
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(UserConfig.isLogin());
        assertEquals("", UserConfig.getToken());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DadaGenderChooseAct.class.getName(), next.getComponent().getClassName());
        assertEquals(MainVpAct.class.getCanonicalName(), next.getStringExtra("activityName"));
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void signedInElsewhereShowsDialogAndExitLeavesApp() throws Exception {
        Activity dialog = dialogFrom("10004");
        assertEquals("你的账号已在其他设备登录，是否重新登录？", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());

        // Cancel logs out too, but sends MainVpAct an intent flagged EXIT_APP; delivering it
        // through newIntent makes the main screen finish.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(UserConfig.isLogin());
        Intent exit = shadowOf(dialog).getNextStartedActivity();
        assertEquals(MainVpAct.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXIT_APP", false));
        main.newIntent(exit);
        assertTrue(main.get().isFinishing());
    }
}
