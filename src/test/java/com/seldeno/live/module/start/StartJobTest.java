/*
 * Launches the app the way the launcher does and follows the splash screen under the default
 * label. setUp clears the login and the cached splash, and tearDown clears the location
 * properties. Each test therefore starts with no user, the default image and no location, unless
 * it sets them itself. The tests check four things: the countdown, in which back is ignored,
 * MainVpAct opens after about 4 s and the splash finishes 300 ms later; a logged-in skip, which
 * opens the main screen, logs into IM and reports the last location; and a cached splash, whose
 * image opens its web page after the main screen.
 */
package com.seldeno.live.module.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.StartRefreshHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.live.MainVpAct;
import com.seldeno.live.R;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;
import com.tencent.imsdk.ImLocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Launch under the default label (趣哒哒): the launcher activity of the manifest, started as the
 * launcher starts it, asks for its permissions, counts down or is skipped, and opens MainVpAct
 * whether or not somebody is logged in; a cached splash image opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // the preference singletons outlive a test method
        UserConfig.setLogin(false);
        // With no cached splash, the first test sees the default image with no click listener; the
        // third test fills the cache itself.
        CacheData.saveSplash(null);
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the location one test sets would otherwise be
        // reported in later tests.
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.city");
    }

    private static SplashAct launch() throws Exception {
        Activity activity = Screens.start(Screens.launcherIntent());
        // The test fails at once if the manifest's first launcher entry isn't SplashAct.
        assertTrue(activity instanceof SplashAct);
        return (SplashAct) activity;
    }

    @Test
    public void splashCountsDownThenOpensTheMainScreen() throws Exception {
        // App hands BaseApp the screens the rest of the program opens by name
        assertEquals("com.seldeno.live.MainAct", BaseApp.getInst().getMainActivityClassName());
        assertEquals("com.seldeno.live.module.other.AboutAppAct", BaseApp.getInst().getAboutActivityClassName());

        SplashAct splash = launch();
        ImageView image = splash.findViewById(R.id.img_action);
        assertEquals(R.drawable.bg_splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(image.hasOnClickListeners());

        // A true result proves the splash asked for permissions as it started.
        assertTrue(Screens.allowPermissions(splash));
        Screens.run(1000);
        TextView tip = splash.findViewById(R.id.txt_tip);
        // After 1 s of looper time, the tip reads "3 s".
        assertEquals("3 s", tip.getText().toString());
        // During the countdown, back neither finishes the splash nor starts anything.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertNull(Screens.nextScreen());

        // 3 s more, 4 s in all, is enough for the countdown to open the main screen.
        Screens.run(3000);
        Intent next = Screens.nextScreen();
        assertEquals(MainVpAct.class.getName(), next.getComponent().getClassName());
        assertFalse(splash.isFinishing());
        Screens.run(300);
        // The splash finishes only within the 300 ms after the next screen was started, not at the
        // same moment.
        assertTrue(splash.isFinishing());

        // Starting the captured intent shows the main screen; on failure the message lists every
        // visible text.
        List<String> texts = Views.visibleTexts(Screens.start(next));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("推荐", "附近", "首页", "我的")));
    }

    @Test
    public void loggedInSkipOpensTheMainScreenAtOnceAndLogsIntoIm() throws Exception {
        System.setProperty("amap.latitude", "30.27");
        System.setProperty("amap.longitude", "120.15");
        System.setProperty("amap.city", "杭州市");
        // Storing this user makes the splash take the logged-in path; its uuid becomes the IM
        // login below.
        User user = UserSession.login("{\"uuid\":\"u1001\",\"token\":\"tok\",\"userSig\":\"sig\","
                + "\"profile\":{\"nickname\":\"小哒\",\"avatar\":\"a.png\"}}");

        SplashAct splash = launch();
        Screens.allowPermissions(splash);
        Screens.run(100);
        splash.findViewById(R.id.ll_ignore).performClick();

        Intent next = Screens.nextScreen();
        assertEquals(MainVpAct.class.getName(), next.getComponent().getClassName());
        assertEquals("u1001", ImLocalStore.loginUser());
        // last polls for up to about 5 s, because the request is sent off the main thread; the
        // city set above must arrive as lastLocation.
        assertTrue(server.last("user/updateLastLogin").body.contains("\"lastLocation\":\"杭州市\""));
        Screens.run(4000);
        // Running past the whole countdown shows that the skip stopped it from starting a second
        // screen.
        assertNull("the skipped countdown opens nothing more", Screens.nextScreen());
    }

    @Test
    public void cachedSplashImageOpensItsPageAfterTheNextScreen() throws Exception {
        server.answer("user/start", "{\"splash\":{\"picUrl\":\"" + server.domainWithoutSlash()
                + "/splash.png\",\"title\":\"开屏活动\",\"content\":\"http://127.0.0.1/event\"}}");
        StartRefreshHelper.refreshData();
        // refreshData asks user/start, and the wait lasts until the answer is cached as the
        // splash.
        ServerRule.waitUntil(() -> CacheData.getSplash() != null);

        SplashAct splash = launch();
        ImageView image = splash.findViewById(R.id.img_action);
        assertTrue(image.hasOnClickListeners());
        Screens.allowPermissions(splash);
        Screens.run(100);
        image.performClick();

        List<Intent> started = Screens.startedScreens();
        // startedScreens returns screens in start order without permission requests, so the main
        // screen comes first and the page second.
        assertEquals(2, started.size());
        assertEquals(MainVpAct.class.getName(), started.get(0).getComponent().getClassName());
        Intent page = started.get(1);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("开屏活动", page.getStringExtra("title"));
        // The page URL starts with the content address followed by "?", so the app adds query
        // parameters to it.
        assertTrue(page.getStringExtra("url").startsWith("http://127.0.0.1/event?"));
        assertTrue(splash.isFinishing());
    }
}
