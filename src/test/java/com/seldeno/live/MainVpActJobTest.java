/*
 * Drives MainVpAct's bottom tabs through HomeBottomTabFrag, once logged out and once logged in.
 * start launches and runs the screen and reads off the screens started so far; tabs takes the
 * visible top-level fragment as the tab page, and shown finds the visible child page inside it.
 * clickTab clicks a button by index, which these tests use as 0 home, 1 the centre button and 2
 * 我的. Logged out, tabs 1 and 2 start DadaGenderChooseAct and home stays selected; logged in, tab 2
 * shows DadaUserCenterFrag and tab 1 starts CameraRecordAct once permissions are allowed.
 */
package com.seldeno.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.module.common.recorder.CameraRecordAct;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaGenderChooseAct;
import com.seldeno.baseapplib.module.usercenter.profile.dada.me.DadaUserCenterFrag;
import com.seldeno.live.module.home.main.HomeBottomTabFrag;
import com.seldeno.live.module.home.main.content.HomeContentFrag;
import com.seldeno.live.module.home.main.content.HomeNearbyFrag;
import com.seldeno.live.module.home.main.content.HomeRecommendFrag;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Main shell, MainVpAct (趣哒哒): the bottom tab page hosts the home content (推荐 / 附近) and,
 * for a logged-in user, the user centre; "我的" and the centre button need a log-in; the centre
 * button opens the camera recorder once camera and microphone are allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainVpActJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static MainVpAct start() throws Exception {
        MainVpAct main = (MainVpAct) Screens.start(MainVpAct.newIntent(RuntimeEnvironment.getApplication()));
        Screens.run(500);
        Screens.startedScreens();
        return main;
    }

    /**
     * Returns the first visible fragment in list order, or null if none is visible.
     */
    private static Fragment shown(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Casts whatever top-level fragment is visible: any other visible type fails with
     * ClassCastException, and none yields null.
     */
    private static HomeBottomTabFrag tabs(MainVpAct main) {
        return (HomeBottomTabFrag) shown(main.getSupportFragmentManager().getFragments());
    }

    /**
     * The tab buttons are the children of bottomTab's first child, picked by index.
     */
    private static void clickTab(MainVpAct main, int position) throws Exception {
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomTab)).getChildAt(0);
        bar.getChildAt(position).performClick();
        Screens.run(300);
    }

    @Test
    public void homeShowsRecommendAndNearbyAndTheOtherTabsAskForLogIn() throws Exception {
        MainVpAct main = start();
        HomeBottomTabFrag tabs = tabs(main);
        Fragment home = shown(tabs.getChildFragmentManager().getFragments());
        assertTrue(home instanceof HomeContentFrag);
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        // Page 0 is 推荐 and page 1 is 附近, each backed by its own fragment class.
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("附近", pager.getAdapter().getPageTitle(1));
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof HomeRecommendFrag);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof HomeNearbyFrag);

        // Logged out, tab 2 starts the log-in flow with MainVpAct's class name as activityName,
        // and the selected tab stays at 0.
        clickTab(main, 2);
        Intent login = Screens.nextScreen();
        assertEquals(DadaGenderChooseAct.class.getName(), login.getComponent().getClassName());
        assertEquals(MainVpAct.class.getName(), login.getStringExtra("activityName"));
        assertEquals(0, tabs.getSelectTab());
        // The centre button also leads to log-in while logged out, and the home page stays shown.
        clickTab(main, 1);
        assertEquals(DadaGenderChooseAct.class.getName(), Screens.nextScreen().getComponent().getClassName());
        assertTrue(shown(tabs.getChildFragmentManager().getFragments()) instanceof HomeContentFrag);
    }

    @Test
    public void loggedInMeShowsTheUserCentreAndCentreButtonOpensTheRecorder() throws Exception {
        User user = UserSession.login("{\"uuid\":\"u1\",\"token\":\"t\",\"profile\":{\"nickname\":\"小哒\",\"avatar\":\"a\"}}");
        server.answer("user/space", "{\"user\":{\"uuid\":\"u1\",\"profile\":{\"nickname\":\"小哒\",\"avatar\":\"a\"}}}");
        MainVpAct main = start();
        HomeBottomTabFrag tabs = tabs(main);

        clickTab(main, 2);
        assertEquals(2, tabs.getSelectTab());
        assertTrue(shown(tabs.getChildFragmentManager().getFragments()) instanceof DadaUserCenterFrag);
        ServerRule.waitUntil(() -> Views.visibleTexts(main).contains("小哒"));
        assertTrue(Views.visibleTexts(main).toString(), Views.visibleTexts(main).contains("小哒"));

        clickTab(main, 1);
        assertEquals("the centre button keeps the page", 2, tabs.getSelectTab());
        // The centre button asks for permissions first; only after Screens.allowPermissions grants
        // them is CameraRecordAct started, and no other screen follows it.
        assertTrue(Screens.allowPermissions(main));
        Screens.run(100);
        assertEquals(CameraRecordAct.class.getName(), Screens.nextScreen().getComponent().getClassName());
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }
}
