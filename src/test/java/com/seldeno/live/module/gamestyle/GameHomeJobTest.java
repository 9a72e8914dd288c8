/*
 * Drives MainAct under the 色色直播 label against a stubbed server that answers the stream-list and
 * banner paths, then checks the hot page from end to end. The test waits for the stream title to
 * appear. It then checks the three top tabs, the query the stream list was asked with, and that a
 * banner request was made. Finally it taps the listed row and reads the started intent to confirm
 * the player screen and the stream address it gets.
 */
package com.seldeno.live.module.gamestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.seldeno.live.MainAct;
import com.seldeno.live.R;
import com.seldeno.testsupport.Lists;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.module.player.StreamingPlayerAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 色色直播 (the flavour flags read the label once, so this class runs under that label only):
 * MainAct's home opens on its 热门 page, SimpleGameHomeFrag, which lists the streams and banners
 * and plays a tapped stream.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHomeJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void hotPageListsStreamsAndPlaysTheTappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The label is set before MainAct is built, because the flavour flags read it only once.
        Screens.setLabel("色色直播");
        // Both answers are registered before the activity is built, because its first loads go out
        // during setup().
        server.answer("stream/list", "{\"list\":[{\"uuid\":\"s-1\",\"title\":\"西湖夜游\",\"isOnline\":1,"
                + "\"playUri\":\"rtmp://127.0.0.1/live/s-1\",\"user\":{\"uuid\":\"u-2\",\"profile\":{\"nickname\":\"导游\"}}}]}");
        server.answer("home/banner/", "{\"list\":[{\"title\":\"横幅\",\"type\":\"4\",\"content\":\"{}\"}]}");
        MainAct main = Robolectric.buildActivity(MainAct.class, MainAct.newIntent(app)).setup().get();
        // Waiting for the title covers the asynchronous stream-list answer; the tab and request
        // checks below rely on the page having loaded.
        ServerRule.waitUntil(() -> Views.shows(main, "西湖夜游"));
        for (String tab : new String[]{"关注", "热门", "附近"}) {
            assertTrue(tab, Views.showsVisible(main.findViewById(R.id.topTab), tab));
        }
        // The hot page's stream-list request carries an empty categoryId followed by another
        // parameter; the assert message shows the whole query when it differs.
        assertTrue(server.last("stream/list").query, server.last("stream/list").query.contains("categoryId=&"));
        assertTrue(server.last("home/banner/") != null);

        Screens.startedScreens();
        Lists.tapInRow(main, "西湖夜游", 0);
        Intent player = Screens.nextScreen();
        assertEquals(StreamingPlayerAct.class.getName(), player.getComponent().getClassName());
        // The player receives the row's playUri as its videoPath extra.
        assertEquals("rtmp://127.0.0.1/live/s-1", player.getStringExtra("videoPath"));
    }
}
