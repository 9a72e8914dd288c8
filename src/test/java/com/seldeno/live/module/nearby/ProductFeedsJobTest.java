/*
 * Runs the nearby/follow flow of FeedsJobTest under the 众品 label, where the two pages call
 * home/search and home/feed and list product content. The test sets the label, grants location and
 * sets the coordinate properties itself, all before MainAct is built. It then opens the second tab
 * and checks the location in the search body and the product row, then switches to the follow
 * page.
 */
package com.seldeno.live.module.nearby;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seldeno.live.MainAct;
import com.seldeno.live.R;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The feeds under 众品 (the flavour flags read the label once, so this class runs under that label only):
 * MainAct's second tab holds the product feeds, the content near the device's location and the
 * followed users' content.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductFeedsJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void nearbyTabListsContentNearTheLocationThenTheFollowedContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before MainAct is built, since the flavour flags read the label only once.
        Screens.setLabel("众品");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only coordinates are set; no city, district or street text is checked here.
        System.setProperty("amap.latitude", "30.25");
        System.setProperty("amap.longitude", "120.16");
        // One Product entry whose displayed name "茶饼" comes from item.name, not from a top-level
        // title.
        String content = "{\"list\":[{\"uuid\":\"c-1\",\"objectType\":\"Product\",\"item\":{\"uuid\":\"i-1\",\"name\":\"茶饼\","
                + "\"user\":{\"uuid\":\"u-3\",\"profile\":{\"nickname\":\"茶农\"}}}}]}";
        // The same body answers both pages, so either list shows the one product.
        server.answer("home/search", content);
        server.answer("home/feed", content);
        MainAct main = Robolectric.buildActivity(MainAct.class, MainAct.newIntent(app)).setup().get();
        main.findViewById(R.id.near_by_layout).performClick();
        Screens.idle();
        View root = main.getSupportFragmentManager().findFragmentByTag("near_by").getView();
        Views.layout(main);
        // The nearby search sends the latitude as a JSON string in its body.
        assertTrue(server.last("home/search").body.contains("\"latitude\":\"30.25\""));
        // The row arrives asynchronously, so each poll lays the window out again before looking
        // for "茶饼".
        ServerRule.waitUntil(() -> {
            Views.layout(root.getRootView());
            return Views.showsVisible(root, "茶饼");
        });
        assertTrue(Views.showsVisible(root, "茶饼"));

        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 is the followed content, requested from home/feed.
        assertNotNull(server.last("home/feed"));
    }
}
