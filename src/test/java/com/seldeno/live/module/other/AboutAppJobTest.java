/*
 * Checks the about screen's version text and its hidden server switch. @Before logs in a user with
 * token tok-9 and registers the test on the default EventBus, so onEvent collects every
 * LogoutEvent posted. @After unregisters it, so no later test sees this instance subscribed. The
 * test opens AboutAppAct from the intent built on BaseApp's about class name, taps the logo five
 * times and confirms the dialog. It then checks the logout request, the cleared login state and
 * the single event posted.
 */
package com.seldeno.live.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.LogoutEvent;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.live.R;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * AboutAppAct, the about screen SettingAct launches by the class name given to BaseApp. Five
 * quick taps on the logo offer the server switch, which logs out and asks for a log-in that may
 * change the address.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAppJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * One entry per LogoutEvent received while registered; the switch is expected to post exactly
     * one.
     */
    private final List<LogoutEvent> logouts = new ArrayList<>();

    @Subscribe
    public void onEvent(LogoutEvent event) {
        logouts.add(event);
    }

    @Before
    public void loggedIn() {
        // The token from this login is the one the logout request must send.
        User user = UserSession.login("{\"uuid\":\"u-9\",\"token\":\"tok-9\",\"profile\":{\"nickname\":\"阿明\",\"avatar\":\"a.jpg\"}}");
        // Registration needs the @Subscribe method above; EventBus refuses a subscriber class with
        // none.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void showsVersionAndLogoTapsSwitchServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Launching through the class name BaseApp reports, rather than through AboutAppAct
        // directly, checks that the name resolves to this screen.
        Activity about = Robolectric.buildActivity(AboutAppAct.class, IntentsUtil.createComIntent(app.getPackageName(),
                BaseApp.getInst().getAboutActivityClassName())).setup().get();
        // The version text reads "版本号 : v1.0.0"; the label and the version string are checked
        // together.
        assertEquals("版本号 : v1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // Five clicks in a row with no pause between them.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.iv_logo).performClick();
        }
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        // The dialog title must contain the current server address, compared without its trailing
        // slash.
        assertTrue(tip.getText().toString(), tip.getText().toString().contains(server.domainWithoutSlash()));
        // The right button confirms the switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();

        assertTrue(about.isFinishing());
        assertFalse(UserConfig.isLogin());
        // The logout request sends the token of the session that was active.
        assertTrue(server.last("user/loginOut").body.contains("\"token\":\"tok-9\""));
        assertEquals(1, logouts.size());
        assertEquals("UserLogout", logouts.get(0).getType());
        // The event's type is "UserLogout" and it allows the domain to change on the next log-in.
        assertTrue(logouts.get(0).getCanChangeDomain());
    }
}
