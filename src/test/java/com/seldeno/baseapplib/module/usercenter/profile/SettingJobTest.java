/*
 * Exercises SettingAct for a logged-in user under Robolectric, with a stub server recording every
 * request. Each test clears stored data, logs in as u-8 with token tok-8, then builds a fresh
 * screen through openSettings. The tests cover the simple rows (push switch, cache clearing, black
 * list and feedback), log-out through the confirm dialog and the main screen's move to gender
 * choice, the version check that either reports the newest version or starts DownloadService, and
 * the hidden domain switch reached by tapping the version name five times, which also logs out.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.PushConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.message.im.ui.relation.BlackListActivity;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaGenderChooseAct;
import com.seldeno.baseapplib.module.usercenter.update.DownloadService;
import com.seldeno.live.MainVpAct;
import com.seldeno.testsupport.Screens;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** SettingAct of a logged-in 趣哒哒 user, opened as DadaUserCenterFrag opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        UserConfig.logoutClearData();
        User user = UserSession.login("{\"uuid\":\"u-8\",\"token\":\"tok-8\",\"userSig\":\"s\","
                + "\"profile\":{\"nickname\":\"阿明\",\"avatar\":\"a.jpg\",\"gender\":0}}");
    }

    /**
     * Built through newIntent as its caller opens it; setup runs the screen through create, start
     * and resume.
     */
    private Activity openSettings() {
        return Robolectric.buildActivity(SettingAct.class, SettingAct.newIntent(app)).setup().get();
    }

    @Test
    public void settingRowsWork() {
        // Set before opening, so the switch starts checked from the stored value.
        PushConfig.setPushOn(true);
        Activity set = openSettings();
        assertEquals("0", ((TextView) set.findViewById(R.id.tv_black_list_count)).getText().toString());
        assertEquals("1.0.0", ((TextView) set.findViewById(R.id.tv_version)).getText().toString());

        SwitchCompat push = set.findViewById(R.id.switch_button);
        assertTrue(push.isChecked());
        // Toggling the switch writes the new state into PushConfig straight away.
        push.performClick();
        assertFalse(PushConfig.isPushOn());

        set.findViewById(R.id.rl_clear_cache).performClick();
        // Clearing is immediate: the size label reads 0.0B and the toast confirms it.
        assertEquals("0.0B", ((TextView) set.findViewById(R.id.tv_cache_size)).getText().toString());
        assertEquals("缓存已清除", Views.toast());

        set.findViewById(R.id.rl_black_list).performClick();
        assertEquals(BlackListActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        set.findViewById(R.id.rl_feedback).performClick();
        Intent feedback = shadowOf(set).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback URL is built from the current domain with the user's uuid as appUserId;
        // startsWith leaves room for further parameters.
        assertTrue(feedback.getStringExtra("url"), feedback.getStringExtra("url")
                .startsWith(server.domainWithoutSlash() + "/h5/feedback/feedback.html?appUserId=u-8"));
    }

    @Test
    public void logOutReturnsToSignUp() throws Exception {
        // The main screen must exist before logging out, since it, not SettingAct, is checked for
        // starting DadaGenderChooseAct and finishing.
        ActivityController<MainVpAct> main = Robolectric.buildActivity(MainVpAct.class).setup();
        Activity set = openSettings();
        set.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the dialog's confirm run before the checks.
        Screens.idle();

        assertTrue(set.isFinishing());
        assertFalse(UserConfig.isLogin());
        // The token is cleared to an empty string, while the log-out request still carried tok-8.
        assertEquals("", UserConfig.getToken());
        StubServer.Request req = server.last("user/loginOut");
        assertTrue(req.body, req.body.contains("\"token\":\"tok-8\""));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DadaGenderChooseAct.class.getName(), next.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        // The test built the main activity, so it tears it down itself.
        main.pause().stop().destroy();
    }

    @Test
    public void updateCheckSaysNewestOrDownloadsNewVersion() throws Exception {
        Activity set = openSettings();
        // A reply with the same version_code 1 that the request sends counts as no update.
        server.answer("user/version/newVersion", "{\"version_code\":\"1\",\"version\":\"1.0.0\"}");
        set.findViewById(R.id.rl_check_version).performClick();
        ServerRule.waitUntil(() -> "当前已是最新版本".equals(Views.toast()));
        assertEquals("当前已是最新版本", Views.toast());
        assertTrue(server.last("user/version/newVersion").body.contains("\"version_code\":\"1\""));

        // version_code 2 is higher than the 1 sent, so an update dialog follows; down_url points
        // at the stub server.
        server.answer("user/version/newVersion", "{\"version_code\":\"2\",\"version\":\"1.1.0\",\"update_info\":\"修复问题\","
                + "\"update_type\":\"0\",\"down_url\":\"" + server.domainWithoutSlash() + "/files/update.apk\"}");
        set.findViewById(R.id.rl_check_version).performClick();
        // Polls until the latest dialog is a showing AlertDialog, the update prompt.
        ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts DownloadService through the application, so the started service is
        // read from the application's shadow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("发现新版本，开始下载更新", Views.toast());

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The stand-in serves no package there, so the file fails the package check and is dropped.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent().destroy();
        // The download itself is a GET to down_url.
        assertEquals("GET", server.last("files/update.apk").method);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the one titled 下载失败.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载失败", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void fiveTapsOnVersionSwitchServerAndLogOut() throws Exception {
        Activity set = openSettings();
        // Five taps on the version name open a dialog whose right button leads to the domain
        // editor.
        TextView versionName = set.findViewById(R.id.tv_version_name);
        for (int i = 0; i < 5; i++) {
            versionName.performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        EditText domain = ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        // The editor starts filled with the current domain.
        assertEquals(server.domainWithoutSlash(), domain.getText().toString());

        domain.setText("");
        // An empty domain is refused with a toast and settings stay open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入具体的域名地址", Views.toast());
        assertFalse(set.isFinishing());

        // the same stand-in under another name, typed with stray spaces
        String other = server.domainWithoutSlash().replace("127.0.0.1", "localhost");
        // Spaces go before, after and inside the address; the saved domain equals other, so every
        // space is stripped, not just the ends.
        domain.setText(" " + other.replace("://", ":// ") + " ");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(other, AppConfig.getDomain());
        // Saving a new domain logs the user out and closes settings.
        assertFalse(UserConfig.isLogin());
        assertTrue(set.isFinishing());
        // the log-out went to the new address
        assertTrue(server.last("user/loginOut").body.contains("\"token\":\"tok-8\""));
    }
}
