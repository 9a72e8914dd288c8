package com.seldeno.live.module.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.module.usercenter.login.LoginAct;
import com.seldeno.live.MainAct;
import com.seldeno.live.R;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SplashAct's choice of the next screen outside 趣哒哒, with the label of a 绿梦星球 build (the
 * flavour flags read the label once, so this class runs under that label only): the guide on the
 * first launch, then the log-in (which goes on to MainAct) or, once logged in, MainAct.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlavourTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static String skipSplash() throws Exception {
        Activity splash = Screens.start(Screens.launcherIntent());
        Screens.allowPermissions(splash);
        Screens.run(100);
        splash.findViewById(R.id.ll_ignore).performClick();
        Intent next = Screens.nextScreen();
        return next.getComponent().getClassName() + " " + next.getStringExtra("activityName");
    }

    @Test
    public void lvshangShowsTheGuideOnceThenTheLogInThenTheMainScreen() throws Exception {
        Screens.setLabel("绿梦星球");
        assertTrue(BaseAppCons.IS_LVSHANG);

        assertEquals(GuideAct.class.getName() + " null", skipSplash());
        assertEquals(LoginAct.class.getName() + " " + MainAct.class.getName(), skipSplash());

        User user = UserSession.login("{\"uuid\":\"u1\",\"token\":\"t\",\"profile\":{\"nickname\":\"小绿\",\"avatar\":\"a\"}}");
        assertEquals(MainAct.class.getName() + " null", skipSplash());
    }
}
