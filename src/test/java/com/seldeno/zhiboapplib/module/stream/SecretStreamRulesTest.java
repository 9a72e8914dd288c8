/*
 * Tests the rules SecretSettingAct enforces on the host's password, price and description, and the
 * password dialog that PlayerJumpHelper shows a viewer before a secret stream opens. Every dialog
 * involved uses the ids et_content and tv_confirm, so one confirm helper can fill in and confirm
 * any of them. The host tests check the result intent that a back press leaves. The viewer test
 * answers stream/get with an error envelope and checks the toast, the request and that no player
 * starts.
 */
package com.seldeno.zhiboapplib.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.widget.EditText;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The secret stream's password: the host sets it in SecretSettingAct (six characters; a price
 * needs a description), the viewer gives it to PlayerJumpHelper (checked by the server).
 */
@RunWith(RobolectricTestRunner.class)
public class SecretStreamRulesTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Each test starts logged in as u2.
        UserSession.login("u2", "小红");
    }

    /**
     * Each test builds a fresh setting screen through setup(), so it has run up to resume before
     * any click.
     */
    private static Activity openSetting() {
        return Robolectric.buildActivity(SecretSettingAct.class,
                SecretSettingAct.newIntent(RuntimeEnvironment.getApplication(), "", 0, "")).setup().get();
    }

    /**
     * Works on the most recent dialog, which is the one that the click just before it opened.
     */
    private static void confirm(String text) {
        confirm(ShadowDialog.getLatestDialog(), text);
    }

    private static void confirm(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void hostPasswordMustBeSixCharacters() {
        Activity setting = openSetting();
        setting.findViewById(R.id.ll_privacy).performClick();
        // Five characters is refused: a toast appears and the dialog stays open for another try.
        confirm("12345");
        assertEquals("密码须为6位", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Six characters are accepted, letters included: the dialog closes and the private option
        // becomes checked.
        confirm("a1b2c3");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((AppCompatCheckedTextView) setting.findViewById(R.id.tv_private)).isChecked());
        // The back press is what leaves RESULT_OK and the extras; there is no separate save
        // action.
        setting.onBackPressed();
        Intent result = shadowOf(setting).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals("a1b2c3", result.getStringExtra("secret"));
        // The default of -1 tells a missing salePrice extra apart from an explicit 0.
        assertEquals(0, result.getLongExtra("salePrice", -1));
    }

    @Test
    public void paidStreamNeedsAPriceAboveZeroAndADescription() {
        Activity setting = openSetting();
        setting.findViewById(R.id.ll_price).performClick();
        // A price of 0 is refused with a toast; 30 is then accepted, and only the back press shows
        // what is still missing.
        confirm("0");
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
        confirm("30");
        setting.onBackPressed();
        // A price without a description blocks leaving: a toast appears and the screen stays open.
        assertEquals("付费视频，请填写简介", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());

        // public again: neither price nor password survives
        setting.findViewById(R.id.ll_public).performClick();
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        assertEquals("", shadowOf(setting).getResultIntent().getStringExtra("secret"));
        assertEquals(0, shadowOf(setting).getResultIntent().getLongExtra("salePrice", -1));
    }

    @Test
    public void viewerPasswordIsCheckedByTheServer() throws Exception {
        // isSecret 1 makes jump2Player ask for a password instead of opening the player straight
        // away.
        StreamInfo stream = GsonUtil.json2bean("{\"uuid\":\"s1\",\"isSecret\":1,\"playUri\":\"rtmp://127.0.0.1/play/s1\","
                + GoLiveJobTest.HOST + "}", StreamInfo.class);
        // The server answers with error code 20010; its msg is what the viewer is expected to see
        // as a toast.
        server.answerEnvelope("stream/get", "{\"code\":20010,\"msg\":\"密码错误\"}");
        // A plain Activity serves as the starting point, so any activity it starts can be checked
        // at the end.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerJumpHelper.jump2Player(from, stream, "http://share");
        Dialog password = ShadowDialog.getLatestDialog();

        // An empty password is refused locally: there is a toast and no request reaches the
        // server.
        confirm(password, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());

        confirm(password, "654321");
        // The typed password travels as the secret query parameter of stream/get.
        assertTrue(server.last("stream/get").query.contains("secret=654321"));
        ServerRule.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // After the server refuses, the dialog stays open and no player activity is started.
        assertTrue(password.isShowing());
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
