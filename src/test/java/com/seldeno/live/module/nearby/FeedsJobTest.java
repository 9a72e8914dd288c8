/*
 * Drives the home and nearby screens against the ServerRule's stub server and checks which stream
 * endpoints they call and with what location. locatedAtWestLake grants both location permissions
 * and sets amap.* system properties. The tests expect those values back as latitude and longitude
 * in the requests, and as the joined city, district and street on screen. tearDown clears the
 * properties after every test, so the permission test, which never calls locatedAtWestLake, starts
 * with no coordinates. nearbyTab builds MainAct, clicks its second tab and idles, so the tab's
 * fragment and first request exist before the assertions run.
 */
package com.seldeno.live.module.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.live.MainAct;
import com.seldeno.live.MainVpAct;
import com.seldeno.live.R;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The 趣哒哒 home shows the recommended feed and, on its 附近 tab, the feed near the device's
 * location; MainAct's second tab, the nearby/follow container, asks for streams near the location
 * and the followed users' streams; without the location permission the nearby page asks for it
 * and loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobTest {

    /**
     * A new test instance, and so a new rule, is made for each test method; answers are registered
     * before the activity that requests them is built.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * A minimal stream record: a uuid, a title and a nested user with a nickname, enough for the
     * rows checked below.
     */
    private static final String STREAM = "{\"uuid\":\"s-1\",\"title\":\"西湖夜游\",\"user\":{\"uuid\":\"u-2\",\"profile\":{\"nickname\":\"导游\"}}}";
    /**
     * A feed record; the nearby answer uses it twice, with the uuid swapped to f-2 in the second
     * copy so the two entries differ.
     */
    private static final String FEED = "{\"uuid\":\"f-1\",\"title\":\"龙井问茶\",\"objectType\":\"MultipleContent\","
            + "\"user\":{\"uuid\":\"u-3\",\"profile\":{\"nickname\":\"茶农\"}}}";

    /**
     * Called before any activity is built in the tests that use it, so the screens see the
     * permissions and position from their first start.
     */
    private void locatedAtWestLake() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The assertions look for the strings "30.25" and "120.16", so these values and those
        // checks must change together.
        System.setProperty("amap.latitude", "30.25");
        System.setProperty("amap.longitude", "120.16");
        // City, district and street are expected on screen joined with no separator, as
        // "杭州西湖区龙井路".
        System.setProperty("amap.city", "杭州");
        System.setProperty("amap.district", "西湖区");
        System.setProperty("amap.street", "龙井路");
    }

    @After
    public void tearDown() {
        // The key list must match the properties set in locatedAtWestLake, or a value set by one
        // test stays visible to the next test in the same JVM.
        for (String key : new String[]{"amap.latitude", "amap.longitude", "amap.city", "amap.district", "amap.street"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void dadaHomeShowsRecommendedThenNearbyFeed() throws Exception {
        // A logged-in user is set up before the home activity is built.
        User me = new User();
        me.setUuid("u-me");
        UserSession.login(me);
        locatedAtWestLake();
        // The recommended answer holds one feed, so the recommended list is expected to reach
        // exactly one item.
        server.answer("stream/recommendByPage", "{\"list\":[" + FEED + "]}");
        server.answer("stream/nearbyList", "{\"list\":[" + FEED + "," + FEED.replace("f-1", "f-2") + "]}");

        // setup() runs create, start and resume, which is when the recommended request goes out.
        MainVpAct main = Robolectric.buildActivity(MainVpAct.class, MainVpAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The test polls for the request and then for the adapter count instead of asserting at
        // once, because the answer arrives asynchronously.
        ServerRule.waitUntil(() -> server.last("stream/recommendByPage") != null);
        RecyclerView recommended = main.findViewById(R.id.recycle_view);
        ServerRule.waitUntil(() -> recommended.getAdapter().getItemCount() == 1);
        assertEquals(1, recommended.getAdapter().getItemCount());
        // Nearby is requested only when its tab is shown, so no nearbyList request exists yet.
        assertTrue(server.noRequest("stream/nearbyList"));

        // The view pager is reached through the tab layout's parent, the container that holds
        // both.
        View content = main.findViewById(R.id.tab_layout);
        ViewPager tabs = ((View) content.getParent()).findViewById(R.id.view_pager);
        // Page 1 is the nearby page; showing it sends the nearbyList request awaited next.
        tabs.setCurrentItem(1);
        ServerRule.waitUntil(() -> server.last("stream/nearbyList") != null);
        StubServer.Request nearby = server.last("stream/nearbyList");
        assertNotNull(nearby);
        // This request carries the coordinates in its query string, while the search request in
        // the next test carries them in its JSON body.
        assertTrue(nearby.query, nearby.query.contains("latitude=30.25") && nearby.query.contains("longitude=120.16"));
    }

    /** MainAct's second tab (with no start data it is the nearby/follow container) and its pages. */
    private static MainAct nearbyTab() {
        // Built with no start data, so the second tab holds the nearby/follow container.
        MainAct main = Robolectric.buildActivity(MainAct.class, MainAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        main.findViewById(R.id.near_by_layout).performClick();
        // Idling lets the tab's fragment transaction commit and its first request go out before
        // the caller looks up the fragment.
        Screens.idle();
        return main;
    }

    @Test
    public void nearbyAndFollowTabsLoadStreamsByLocationAndFollows() throws Exception {
        locatedAtWestLake();
        server.answer("stream/search", "{\"list\":[" + STREAM + "]}");
        server.answer("stream/feed", "{\"list\":[" + STREAM + "]}");
        // The container is found by its "near_by" tag; its view exists only after the idle in
        // nearbyTab.
        View root = nearbyTab().getSupportFragmentManager().findFragmentByTag("near_by").getView();
        // The whole window is laid out before the first visibility checks.
        Views.layout(root.getRootView());
        assertTrue(Views.showsVisible(root, "附近"));
        assertTrue(Views.showsVisible(root, "关注"));
        // Read without waiting, because the idle in nearbyTab has already let the search request
        // go out.
        StubServer.Request near = server.last("stream/search");
        assertTrue(near.body, near.body.contains("\"latitude\":\"30.25\"") && near.body.contains("\"longitude\":\"120.16\""));
        ServerRule.waitUntil(() -> {
            Views.layout(root.getRootView());
            // The location text and the stream row arrive asynchronously, so each poll lays the
            // window out again before checking both.
            return Views.showsVisible(root, "杭州西湖区龙井路") && Views.showsVisible(root, "西湖夜游");
        });
        assertTrue(Views.showsVisible(root, "杭州西湖区龙井路"));
        assertTrue(Views.showsVisible(root, "西湖夜游"));

        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the container's pager is the follow list, which sends stream/feed.
        assertNotNull(server.last("stream/feed"));
    }

    @Test
    public void withoutLocationPermissionNearbyAsksAndLoadsNothing() throws Exception {
        // No permissions are granted and no amap properties are set, so the nearby page starts
        // with no location.
        MainAct main = nearbyTab();
        Views.layout(main);
        // Robolectric keeps the last permission request the activity made; fine location must be
        // among the permissions asked for.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The go-to-settings view is expected in the no-permission state.
        assertNotNull(main.findViewById(R.id.tv_go_to_set));
        // Without a location, no nearby search is sent.
        assertTrue(server.noRequest("stream/search"));
    }
}
