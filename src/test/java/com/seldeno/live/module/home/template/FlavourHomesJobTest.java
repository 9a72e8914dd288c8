package com.seldeno.live.module.home.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.usercenter.login.LoginAct;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.live.R;
import com.seldeno.live.module.gamestyle.SimpleGameHomeFrag;
import com.seldeno.live.module.home.main.product.child.ChildProductStreamListAct;
import com.seldeno.live.module.other.SearchAct;
import com.seldeno.live.module.shuangchuang.home.ShuangchuangHomeFrag;
import com.seldeno.live.module.start.GuideAct;
import com.seldeno.live.module.xinhuastyle.home.SimpleHomeFrag;
import com.seldeno.live.module.xinhuastyle.user.SimpleUserFrag;

import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.live.bean.event.CategotySelectEvent;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;

/**
 * J31: the flavour homes, each shown by itself (the app label only picks which home a flavour
 * uses): 绿梦星球's guide and wheel, the stream homes of 色色直播, xinhuastyle and 双创大会, the
 * xinhuastyle user page and the top-search home.
 */
@RunWith(RobolectricTestRunner.class)
public class FlavourHomesJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static final String STREAM = "{\"uuid\":\"s-1\",\"title\":\"西湖夜游\",\"user\":{\"uuid\":\"u-2\",\"profile\":{\"nickname\":\"导游\"}}}";

    @Test
    public void guideEndsOnItsLastPageWithTheWayToLogIn() {
        GuideAct guide = Robolectric.buildActivity(GuideAct.class, GuideAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        View jump = guide.findViewById(R.id.tv_jump_next);
        ViewPager pages = ((RollPagerView) guide.findViewById(R.id.roll_pager)).getViewPager();
        int now = pages.getCurrentItem();
        pages.setCurrentItem(now - now % 4 + 1);
        assertEquals(View.GONE, jump.getVisibility());
        pages.setCurrentItem(now - now % 4 + 3);
        assertEquals(View.VISIBLE, jump.getVisibility());

        jump.performClick();
        assertEquals(LoginAct.class.getName(), Screens.nextStarted(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void wheelHomeRoutesItsSegmentsAndSearch() throws Exception {
        // The wheel's twinkling stars repeat forever; frames run only when the clock is moved.
        ShadowChoreographer.setPaused(true);
        TurnplateStyleFrag wheel = Screens.host(TurnplateStyleFrag.newInstance());
        ServerRule.waitUntil(() -> server.last("home/getBannerByLocation") != null);
        assertTrue(server.last("home/getBannerByLocation").body.contains("\"location\":\"Cartoon\""));
        ViewGroup menu = wheel.getView().findViewById(R.id.id_menulayout);
        assertTrue(Views.showsVisible(menu, "公心招招招"));

        menuItem(menu, 0).performClick();
        Intent movies = shadowOf(wheel.getActivity()).getNextStartedActivity();
        assertEquals(ChildProductStreamListAct.class.getName(), movies.getComponent().getClassName());
        assertEquals("c0d37690-8250-4133-b08f-fc328877a597", movies.getStringExtra("categoryId"));

        menuItem(menu, 1).performClick();
        Intent jobs = shadowOf(wheel.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), jobs.getComponent().getClassName());
        assertTrue(jobs.getStringExtra("url"), jobs.getStringExtra("url").contains("/h5/position/details.html"));

        wheel.getView().findViewById(R.id.search_edit_text).performClick();
        assertEquals(SearchAct.class.getName(), Screens.nextStarted(wheel.getActivity()));
    }

    /** The wheel's item views in order, without its centre button. */
    private static View menuItem(ViewGroup menu, int index) {
        int seen = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (i == 0 && menu.getChildCount() > 7) {
                continue;
            }
            if (seen++ == index) {
                return child;
            }
        }
        throw new AssertionError("no item " + index);
    }

    @Test
    public void streamHomesListStreamsAndFollowTheChosenCategory() throws Exception {
        server.answer("stream/list", "{\"list\":[" + STREAM + "]}");
        server.answer("home/banner/", "{\"list\":[{\"title\":\"横幅\",\"type\":\"4\",\"content\":\"{}\"}]}");
        // 色色直播 gives each category page its id; the xinhuastyle and 双创大会 homes start on all
        // categories and switch when a category is chosen (CategotySelectEvent).
        Fragment[] homes = {SimpleGameHomeFrag.newInstance(1, "c-game"), SimpleHomeFrag.newInstance(""),
                ShuangchuangHomeFrag.newInstance("")};
        String[] first = {"categoryId=c-game&", "categoryId=&", "categoryId=&"};
        for (int i = 0; i < homes.length; i++) {
            int before = server.requests().size();
            Fragment home = Screens.host(homes[i]);
            ServerRule.waitUntil(() -> lastStreamListAfter(before) != null);
            assertTrue(server.requests().toString(), lastStreamListAfter(before).query.contains(first[i]));
            View root = home.getView();
            ServerRule.waitUntil(() -> {
                Views.layout(root.getRootView());
                return Views.showsVisible(root, "西湖夜游");
            });
            assertTrue(first[i], Views.showsVisible(root, "西湖夜游"));
        }
        assertTrue(server.last("home/banner/") != null);

        int before = server.requests().size();
        EventBus.getDefault().post(new CategotySelectEvent(new CategoryList().new CategoryInfo("c-news", "新闻")));
        ServerRule.waitUntil(() -> server.requests().stream().skip(before)
                .filter(r -> r.path.equals("stream/list") && r.query.contains("categoryId=c-news&")).count() >= 3);
        assertEquals(3, server.requests().stream().skip(before)
                .filter(r -> r.path.equals("stream/list") && r.query.contains("categoryId=c-news&")).count());
    }

    private StubServer.Request lastStreamListAfter(int index) {
        StubServer.Request found = null;
        java.util.List<StubServer.Request> all = server.requests();
        for (int i = index; i < all.size(); i++) {
            if (all.get(i).path.equals("stream/list")) {
                found = all.get(i);
            }
        }
        return found;
    }

    @Test
    public void xinhuaUserPageAndTopSearchHomeShowTheirData() throws Exception {
        User me = new User();
        me.setUuid("u-me");
        UserSession.login(me);
        server.answer("user/space", "{\"user\":{\"uuid\":\"u-me\",\"mobile\":\"13800000000\",\"profile\":{\"nickname\":\"小新\"}},"
                + "\"contentList\":[" + STREAM + "]}");
        SimpleUserFrag user = Screens.host(SimpleUserFrag.newInstance());
        View root = user.getView();
        ServerRule.waitUntil(() -> {
            Views.layout(root.getRootView());
            return Views.showsVisible(root, "小新");
        });
        assertTrue(server.last("user/space").body.contains("\"userId\":\"u-me\""));
        assertTrue(Views.showsVisible(root, "13800000000"));

        server.answer("home/all", "{\"list\":[{\"uuid\":\"sp-1\",\"objectType\":\"Product\",\"item\":{\"uuid\":\"i-1\",\"name\":\"竹编\","
                + "\"user\":{\"uuid\":\"u-3\",\"profile\":{\"nickname\":\"匠人\"}}}}]}");
        TopSearchExpandFrag top = Screens.host(TopSearchExpandFrag.newInstance());
        ServerRule.waitUntil(() -> server.last("home/all") != null);
        View topRoot = top.getView();
        ServerRule.waitUntil(() -> {
            Views.layout(topRoot.getRootView());
            return Views.showsVisible(topRoot, "竹编");
        });
        assertTrue(Views.showsVisible(topRoot, "竹编"));
    }
}
