/*
 * Exercises browsing from MainAct's home tab against a stubbed server. The @Before step answers
 * the start data with two header categories and two native centre buttons, refreshes it and waits
 * until the buttons are cached. It then answers the banner and hot-page lists, so each test begins
 * on the same home. Small helpers start a screen and let it run, find a shown TextView by exact
 * text, wait for such a view, click and read the next started intent, and find the first
 * RecyclerView under a view. The three tests cover the hot page with the full list, the banners
 * and centre buttons, and the replay list.
 */
package com.seldeno.live.module.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.helpers.StartRefreshHelper;
import com.seldeno.baseapplib.common.web.WebContentFrag;
import com.seldeno.live.MainAct;
import com.seldeno.live.R;
import com.seldeno.live.module.home.subs.ForeNoticeAct;
import com.seldeno.live.module.home.subs.StreamPlaybackAct;
import com.seldeno.live.module.other.RankListWebAct;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.module.player.StreamingPlayerAct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Home browsing in MainAct's home tab: the category pages from the start data, the hot page
 * (banners, online count, lives, hosts), the full live list, trailers, the rank pages and the
 * replays.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowsingJobTest {

    /**
     * LIVE is a format template whose %d sets isOnline: 1 gives a live stream played from playUri,
     * and 0 gives an ended one played from playbackUri.
     */
    private static final String LIVE = "{\"uuid\":\"s1\",\"title\":\"夜宵探店\",\"playUri\":\"rtmp://127.0.0.1/live/s1\","
            + "\"playbackUri\":\"http://127.0.0.1/vod/s1.mp4\",\"isOnline\":%d,"
            + "\"user\":{\"uuid\":\"h1\",\"profile\":{\"nickname\":\"阿杰\",\"age\":26}}}";

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void startData() throws Exception {
        // The header categories become the home pages 热门 (c0) and 户外 (c1), and the centre buttons
        // become 预告 and 排行榜, whose viewUrl values route the taps.
        server.answer("user/start", "{\"homePageHeaderCategory\":[{\"categoryId\":\"c0\",\"name\":\"热门\"},"
                + "{\"categoryId\":\"c1\",\"name\":\"户外\"}],"
                + "\"buttons\":{\"centers\":{\"buttons\":[{\"name\":\"预告\",\"type\":\"native\",\"viewUrl\":\"Trailer\"},"
                + "{\"name\":\"排行榜\",\"type\":\"native\",\"viewUrl\":\"RankList\"}]}}}");
        StartRefreshHelper.refreshData();
        // Waiting for the cached centre buttons lets MainAct, built later, read them; without the
        // wait the home could be built before the start data arrives.
        ServerRule.waitUntil(() -> CacheData.getCenterButton() != null);
        server.answer("home/banner/", "{\"list\":[{\"title\":\"周末预告\",\"picUrl\":\"\",\"type\":\"0\",\"content\":\"{}\"}]}");
        // onlineCount 128 becomes the text "当前在线: 128 人"; contentList and userList each hold one
        // entry, the live and its host.
        server.answer("home/streamsAndHosts", "{\"onlineCount\":\"128\",\"contentList\":[" + String.format(LIVE, 1)
                + "],\"userList\":[{\"uuid\":\"h1\",\"profile\":{\"nickname\":\"阿杰\",\"age\":26}}]}");
    }

    /**
     * The screen is started and advanced with Screens.run(1000) so its first requests are
     * answered, and Screens.startedScreens() is called before it is returned.
     */
    private static Activity start(Intent intent) throws Exception {
        Activity activity = Screens.start(intent);
        Screens.run(1000);
        Screens.startedScreens();
        return activity;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly and is
     * shown, so hidden matches are skipped. It returns null when no view matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with the text, waiting for the answers of the server to arrive. */
    private static View shows(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The search runs again after the wait because the condition only reports success; if no
        // view appears, the assert message lists the visible texts.
        ServerRule.waitUntil(() -> withText(root, text) != null);
        View view = withText(root, text);
        assertNotNull(text + " not in " + Views.visibleTexts(activity), view);
        return view;
    }

    private static Intent click(Activity activity, View view) throws Exception {
        // A null view fails here as an assertion instead of as a NullPointerException inside
        // performClick.
        assertNotNull(view);
        view.performClick();
        // The short run lets the click's work finish before the next started intent is read.
        Screens.run(200);
        return Screens.nextScreen();
    }

    @Test
    public void hotPageShowsBannersLivesAndHostsAndOpensTheLiveAndTheFullList() throws Exception {
        Activity main = start(MainAct.newIntent(RuntimeEnvironment.getApplication()));
        // The texts are awaited in turn: the two header names, the online count line, the two
        // centre buttons, the live title and the host nickname.
        for (String t : new String[]{"热门", "户外", "当前在线: 128 人", "预告", "排行榜", "夜宵探店", "阿杰"}) {
            shows(main, t);
        }
        // each list is asked for and shown once
        RecyclerView lives = main.findViewById(R.id.recycle_top);
        assertEquals(1, lives.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycle_bottom)).getAdapter().getItemCount());
        // A count of 1 per path shows that neither list was requested twice while the home was set
        // up.
        assertEquals(1, server.count("home/banner/"));
        assertEquals(1, server.count("home/streamsAndHosts"));

        Intent player = click(main, lives.getChildAt(0));
        assertEquals(StreamingPlayerAct.class.getName(), player.getComponent().getClassName());
        assertEquals("rtmp://127.0.0.1/live/s1", player.getStringExtra("videoPath"));
        // The default is false, so an absent extra fails; a live row must mark the player as
        // streaming.
        assertTrue(player.getBooleanExtra("isStreaming", false));

        // ll_top_more opens the full live list, StreamListAct.
        Intent all = click(main, main.findViewById(R.id.ll_top_more));
        assertEquals(StreamListAct.class.getName(), all.getComponent().getClassName());
        // The answer is registered and the count is read before the list screen starts, so before
        // + 1 proves the screen asked exactly once.
        server.answer("stream/list", "{\"list\":[" + String.format(LIVE, 1) + "]}");
        int before = server.count("stream/list");
        Activity list = start(all);
        shows(list, "热播列表");
        shows(list, "夜宵探店");
        // The list lies inside recycle_pull_refresh_view, so firstRecycler digs down to it.
        assertEquals(1, firstRecycler(list.findViewById(R.id.recycle_pull_refresh_view)).getAdapter().getItemCount());
        assertEquals(before + 1, server.count("stream/list"));

        // the next page, made beside the first, shows its list once when swiped to
        ViewPager pages = main.findViewById(R.id.viewPager);
        // Item 1 is the 户外 page made from the second header category.
        pages.setCurrentItem(1);
        Screens.run(500);
        RecyclerView next = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The ternary keeps the first RecyclerView found among the pager's children and
            // ignores later ones.
            next = next != null ? next : firstRecycler(pages.getChildAt(i).findViewById(R.id.recycle_pull_refresh_view));
        }
        assertEquals(1, next.getAdapter().getItemCount());
    }

    @Test
    public void bannerAndCentreButtonsOpenTrailersAndTheRankPages() throws Exception {
        Activity main = start(MainAct.newIntent(RuntimeEnvironment.getApplication()));
        // The banner ViewPager is the first child of roll_view_pager; its children appear only
        // after the banner answer arrives, so the test waits for them.
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.roll_view_pager)).getChildAt(0);
        ServerRule.waitUntil(() -> banners.getChildCount() > 0);
        assertTrue(banners.getChildCount() > 0);
        // The banner answered with type "0" opens ForeNoticeAct.
        assertEquals(ForeNoticeAct.class.getName(), click(main, banners.getChildAt(0)).getComponent().getClassName());

        // The click goes to the parent of the 预告 label, the button's container, not to the label
        // itself.
        Intent trailers = click(main, (View) shows(main, "预告").getParent());
        assertEquals(ForeNoticeAct.class.getName(), trailers.getComponent().getClassName());
        // trailer/list is answered before the trailer screen starts, so its first load gets this
        // trailer.
        server.answer("trailer/list", "{\"list\":[{\"uuid\":\"t1\",\"title\":\"明晚八点开播\",\"started\":\"2024-05-01 20:00\","
                + "\"user\":{\"uuid\":\"h1\",\"profile\":{\"nickname\":\"阿杰\"}}}]}");
        shows(start(trailers), "明晚八点开播");

        Intent rank = click(main, (View) shows(main, "排行榜").getParent());
        assertEquals(RankListWebAct.class.getName(), rank.getComponent().getClassName());
        RankListWebAct ranks = (RankListWebAct) start(rank);
        List<String> texts = Views.visibleTexts(ranks);
        // The rank screen shows five tabs; containsAll ignores their order and any other visible
        // text.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("收益榜", "热卖榜", "人气榜", "经验榜", "忠诚榜")));
        Fragment first = null;
        // The loop picks the WebContentFrag whose pos argument is 0; if several match, the last
        // one wins.
        for (Fragment f : ranks.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebContentFrag && f.getArguments().getInt("pos") == 0) {
                first = f;
            }
        }
        assertNotNull(first);
        // The first tab's page url carries itemIndex=0, which ties the tab position to the rank
        // page it loads.
        assertTrue(first.getArguments().getString("url"), first.getArguments().getString("url").contains("itemIndex=0"));
    }

    @Test
    public void replaysListEndedLivesAndPlayTheirRecording() throws Exception {
        // With isOnline 0, LIVE describes an ended stream, which is what the replay list shows.
        server.answer("stream/list", "{\"list\":[" + String.format(LIVE, 0) + "]}");
        Activity replays = start(StreamPlaybackAct.newIntent(RuntimeEnvironment.getApplication()));
        shows(replays, "夜宵探店");
        // The replay list asks for categoryId=c0, the first header category from the start data.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("stream/list") && r.query.contains("categoryId=c0&")));

        RecyclerView list = firstRecycler(replays.findViewById(R.id.recycle_pull_refresh_view));
        Intent player = click(replays, list.getChildAt(0));
        assertEquals("http://127.0.0.1/vod/s1.mp4", player.getStringExtra("videoPath"));
        // The replay plays the playbackUri; the default is true, so an absent extra fails, and the
        // player must be told the stream is not live.
        assertFalse(player.getBooleanExtra("isStreaming", true));

        // On the replay screen, iv_btn_search finishes the screen instead of starting another.
        replays.findViewById(R.id.iv_btn_search).performClick();
        assertTrue(replays.isFinishing());
    }

    /**
     * Depth-first: returns the view itself if it is a RecyclerView, otherwise the first one found
     * among its descendants in child order, or null.
     */
    private static RecyclerView firstRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
