/*
 * Runs the guide and the home wheel under the 绿梦星球 label, which @Before sets before any screen is
 * built. The guide test moves the guide's pager and checks that the jump button appears only on
 * the last page and leads to login. The wheel test builds MainAct with frames paused and checks
 * the banner request's location and a segment label. It then taps two segments and the search
 * field and checks the screens they start. menuItem picks wheel items by position and skips the
 * centre button.
 */
package com.seldeno.live.module.home.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.usercenter.login.LoginAct;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.live.MainAct;
import com.seldeno.live.R;
import com.seldeno.live.module.home.main.product.child.ChildProductStreamListAct;
import com.seldeno.live.module.other.SearchAct;
import com.seldeno.live.module.start.GuideAct;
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
import org.robolectric.shadows.ShadowChoreographer;

/**
 * 绿梦星球 (the flavour flags read the label once, so this class runs under that label only):
 * the guide ends on the way to log in; MainAct's home opens on the wheel (TurnplateStyleFrag),
 * whose segments and search open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LvshangHomeJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void lvshangLabel() {
        Screens.setLabel("绿梦星球");
    }

    @Test
    public void guideEndsOnItsLastPageWithTheWayToLogIn() {
        GuideAct guide = Robolectric.buildActivity(GuideAct.class, GuideAct.newIntent(app)).setup().get();
        View jump = guide.findViewById(R.id.tv_jump_next);
        ViewPager pages = ((RollPagerView) guide.findViewById(R.id.roll_pager)).getViewPager();
        int now = pages.getCurrentItem();
        // Pages repeat in fours from the current item. For example, with now = 10, 10 - 2 + 1 = 9
        // is the second page of that round and 10 - 2 + 3 = 11 is the fourth, where the jump
        // button appears.
        pages.setCurrentItem(now - now % 4 + 1);
        assertEquals(View.GONE, jump.getVisibility());
        pages.setCurrentItem(now - now % 4 + 3);
        assertEquals(View.VISIBLE, jump.getVisibility());

        jump.performClick();
        // The jump starts LoginAct and finishes the guide.
        assertEquals(LoginAct.class.getName(), Screens.nextStarted(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void homeWheelRoutesItsSegmentsAndSearch() throws Exception {
        // The wheel's twinkling stars repeat forever; frames run only when the clock is moved
        // (once, to draw the window, which fills the home's pager).
        ShadowChoreographer.setPaused(true);
        MainAct main = Robolectric.buildActivity(MainAct.class, MainAct.newIntent(app)).setup().get();
        // The short run lets the wheel's banner request go out and be answered while frames stay
        // paused.
        Screens.run(50);
        // The wheel asks for banners at the location Cartoon.
        assertTrue(server.last("home/getBannerByLocation").body.contains("\"location\":\"Cartoon\""));
        ViewGroup menu = main.findViewById(R.id.id_menulayout);
        assertTrue(Views.showsVisible(menu, "公心招招招"));
        Screens.startedScreens();

        menuItem(menu, 0).performClick();
        Intent movies = Screens.nextScreen();
        assertEquals(ChildProductStreamListAct.class.getName(), movies.getComponent().getClassName());
        // The first segment opens ChildProductStreamListAct with a fixed categoryId.
        assertEquals("c0d37690-8250-4133-b08f-fc328877a597", movies.getStringExtra("categoryId"));

        menuItem(menu, 1).performClick();
        Intent jobs = Screens.nextScreen();
        assertEquals(WebViewActivity.class.getName(), jobs.getComponent().getClassName());
        // The second segment opens WebViewActivity on a url containing the position details page
        // path.
        assertTrue(jobs.getStringExtra("url"), jobs.getStringExtra("url").contains("/h5/position/details.html"));

        main.findViewById(R.id.search_edit_text).performClick();
        assertEquals(SearchAct.class.getName(), Screens.nextScreen().getComponent().getClassName());
    }

    /** The wheel's item views in order, without its centre button. */
    private static View menuItem(ViewGroup menu, int index) {
        // seen counts only the children that are not skipped, so index 0 is the first wheel item.
        int seen = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // With more than seven children, child 0 is the centre button and is skipped; with
            // seven or fewer, every child counts. An index past the last item ends in the
            // AssertionError below.
            if (i == 0 && menu.getChildCount() > 7) {
                continue;
            }
            if (seen++ == index) {
                return child;
            }
        }
        throw new AssertionError("no item " + index);
    }
}
