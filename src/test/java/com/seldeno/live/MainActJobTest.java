/*
 * Exercises MainAct through Screens against ServerRule's stub server, logging in through
 * UserSession with or without a mobile number. start launches the screen and runs it for a while
 * before the test acts; shown finds the one visible fragment and fails if two are visible at once.
 * The tab test clicks each bottom tab, checks the visible page and the selected state, then
 * presses back twice: the first press returns home, the second finishes. The centre-button tests
 * either tap the first entry of the post menu to reach PreLiveAct or confirm the bind-mobile
 * prompt to reach BindMobileAct.
 */
package com.seldeno.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.module.message.im.ui.MessageFrag;
import com.seldeno.baseapplib.module.usercenter.profile.BindMobileAct;
import com.seldeno.baseapplib.module.usercenter.profile.UserCenterFrag;
import com.seldeno.live.module.home.main.HomeFrag;
import com.seldeno.live.module.nearby.NearbyContainerFrag;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.module.stream.PreLiveAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main shell, MainAct: the bottom tabs show home, nearby, messages and the user centre; back
 * returns home; the centre button leads to going live (post menu, or binding a mobile first).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Calls Screens.run(500) before returning, so every test begins after the screen's start-up
     * work has had time to run.
     */
    private static MainAct start() throws Exception {
        MainAct main = (MainAct) Screens.start(MainAct.newIntent(RuntimeEnvironment.getApplication()));
        Screens.run(500);
        return main;
    }

    /**
     * Returns null when no fragment is visible; the inner assertion fails as soon as a second
     * visible one is found, so a pass also proves that only one tab is shown.
     */
    private static Fragment shown(MainAct main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertTrue("one tab at a time", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void bottomTabsSwitchThePagesAndBackReturnsHome() throws Exception {
        UserSession.login("{\"uuid\":\"u1\",\"token\":\"t\",\"mobile\":\"13800000000\",\"profile\":{\"nickname\":\"小哒\",\"avatar\":\"a\"}}");
        // Answers user/space with the same nickname as the login, which the user-centre page is
        // then checked to show.
        server.answer("user/space", "{\"user\":{\"uuid\":\"u1\",\"profile\":{\"nickname\":\"小哒\",\"avatar\":\"a\"}}}");
        MainAct main = start();
        assertTrue(shown(main) instanceof HomeFrag);
        assertTrue(main.findViewById(R.id.home_layout).isSelected());

        main.findViewById(R.id.near_by_layout).performClick();
        Screens.run(200);
        assertTrue(shown(main) instanceof NearbyContainerFrag);
        main.findViewById(R.id.message_layout).performClick();
        Screens.run(200);
        assertTrue(shown(main) instanceof MessageFrag);
        main.findViewById(R.id.profile_layout).performClick();
        Screens.run(200);
        assertTrue(shown(main) instanceof UserCenterFrag);
        assertTrue(main.findViewById(R.id.profile_layout).isSelected());
        // Waits for the nickname before asserting; if it never appears, the assertion message
        // lists every visible text.
        ServerRule.waitUntil(() -> Views.visibleTexts(main).contains("小哒"));
        assertTrue(Views.visibleTexts(main).toString(), Views.visibleTexts(main).contains("小哒"));
        assertFalse(main.findViewById(R.id.home_layout).isSelected());

        // Back from a tab other than home switches to home without finishing; only a back pressed
        // from home finishes the screen.
        main.onBackPressed();
        Screens.run(200);
        assertTrue(shown(main) instanceof HomeFrag);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void centreButtonOpensThePostMenuWhoseLiveEntryStartsPreLive() throws Exception {
        // Unlike the bind-mobile test, this login has a mobile number and a role entry, and camera
        // and microphone are granted before start.
        UserSession.login("{\"uuid\":\"u1\",\"token\":\"t\",\"mobile\":\"13800000000\",\"roles\":[{\"code\":\"0003\"}],"
                + "\"profile\":{\"nickname\":\"小哒\",\"avatar\":\"a\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainAct main = start();
        // Read off before the click, so that nextScreen below refers to what the tap starts.
        Screens.startedScreens();

        main.findViewById(R.id.ib_want_post).performClick();
        Screens.run(200);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        RecyclerView actions = menu.findViewById(R.id.postActions);
        // Position 0 of the menu list is the live entry; findViewByPosition returns it only once
        // it has been laid out.
        View live = actions.getLayoutManager().findViewByPosition(0);
        assertNotNull(live);
        tap(actions, live);
        Screens.run(200);

        Intent next = Screens.nextScreen();
        assertEquals(PreLiveAct.class.getName(), next.getComponent().getClassName());
        // Choosing an entry also closes the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void centreButtonWithoutMobileAsksToBindOne() throws Exception {
        // No mobile number in this login, so the centre button brings up a bind-mobile prompt
        // instead of the post menu.
        UserSession.login("{\"uuid\":\"u1\",\"token\":\"t\",\"profile\":{\"nickname\":\"小哒\",\"avatar\":\"a\"}}");
        MainAct main = start();
        Screens.startedScreens();

        main.findViewById(R.id.ib_want_post).performClick();
        Screens.run(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发起直播需要绑定手机号", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts BindMobileAct for a result, which is why the check reads the
        // started-for-result queue rather than nextScreen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.run(200);

        assertEquals(BindMobileAct.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A finger tap on a list item (the post menu listens to touches, not clicks). */
    private static void tap(RecyclerView list, View item) {
        // Centre of the item in the list's coordinates, because getLeft and getTop are relative to
        // the parent RecyclerView that receives the events.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // Both events share down time t, and the up follows 50 ms later, making one short press at
        // the same point.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
