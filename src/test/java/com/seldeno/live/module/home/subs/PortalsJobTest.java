/*
 * Opens the portal screens through CategoryIntentJumpHelper from a bare Activity against a stubbed
 * server. Each portal screen is built from the intent the helper started. The first test routes an
 * Exposition category to ExpositionAct and checks the shop-list request and row. It then opens the
 * shop's ShopDetailAct to check its address line, product tabs and product request, and follows
 * the shop. The second test routes Forum and Occupation categories to AuditoriumAct and
 * SecondJobAct and checks that each sends its own category id to home/all.
 */
package com.seldeno.live.module.home.subs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.live.R;
import com.seldeno.live.module.common.CategoryIntentJumpHelper;
import com.seldeno.live.module.home.subs.auditorium.AuditoriumAct;
import com.seldeno.live.module.home.subs.expo.ExpositionAct;
import com.seldeno.live.module.home.subs.expo.ShopDetailAct;
import com.seldeno.live.module.home.subs.secondjob.SecondJobAct;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The exposition portal lists shops, a shop opens its detail with address and products and
 * can be followed; the lecture hall and second-job portals list their category's content.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalsJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static final String ITEM = "{\"uuid\":\"sp-1\",\"objectType\":\"Product\",\"item\":{\"uuid\":\"i-1\",\"name\":\"竹编\","
            + "\"user\":{\"uuid\":\"u-3\",\"profile\":{\"nickname\":\"匠人\"}}}}";

    @Test
    public void expositionShopListOpensShopDetailAndFollows() throws Exception {
        // One shop, not yet followed (isFollow 0); its province, city, area and address are joined
        // into the detail's address line.
        server.answer("store/list", "{\"list\":[{\"uuid\":\"shop-1\",\"name\":\"龙井茶庄\",\"province\":\"浙江\","
                + "\"city\":\"杭州\",\"area\":\"西湖区\",\"address\":\"龙井路1号\",\"isFollow\":0}]}");
        // The bare Activity only serves as the context whose started intents shadowOf records.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The Exposition tag routes to ExpositionAct, which shows the name 云博览会.
        CategoryIntentJumpHelper.start(home, null, "c-e", "博览", "云博览会", 2, "Exposition", 0, null);
        Intent expoIntent = shadowOf(home).getNextStartedActivity();
        ExpositionAct expo = Robolectric.buildActivity(ExpositionAct.class, expoIntent).setup().get();
        Views.layout(expo.getWindow().getDecorView());
        RecyclerView shops = ((PullToRefreshRecyclerView) expo.findViewById(R.id.pull_to_refresh_recycle)).getRefreshableView();
        // More than one item is needed because the shop row sits at position 1.
        ServerRule.waitUntil(() -> shops.getAdapter().getItemCount() > 1);
        // The shop-list request asks for type DIRECTSALE.
        assertTrue(server.last("store/list").body.contains("\"type\":\"DIRECTSALE\""));
        Views.layout(expo.getWindow().getDecorView());
        assertTrue(Views.showsVisible(expo.getWindow().getDecorView(), "云博览会"));
        assertTrue(Views.showsVisible(shops, "龙井茶庄"));

        shops.getLayoutManager().findViewByPosition(1).performClick();
        Intent detailIntent = shadowOf(expo).getNextStartedActivity();
        assertEquals(ShopDetailAct.class.getName(), detailIntent.getComponent().getClassName());

        // home/list is answered before ShopDetailAct is built, because its product load goes out
        // during setup().
        server.answer("home/list", "{\"list\":[" + ITEM + "]}");
        ShopDetailAct shop = Robolectric.buildActivity(ShopDetailAct.class, detailIntent).setup().get();
        // The parts are joined with no separators after the "地址： " prefix: 浙江 + 杭州 + 西湖区 + 龙井路1号.
        assertEquals("地址： 浙江杭州西湖区龙井路1号", ((TextView) shop.findViewById(R.id.tv_content)).getText().toString());
        Views.layout(shop.getWindow().getDecorView());
        assertTrue(Views.showsVisible(shop.getWindow().getDecorView(), "主营产品"));
        assertTrue(Views.showsVisible(shop.getWindow().getDecorView(), "代理产品"));
        ServerRule.waitUntil(() -> server.last("home/list") != null);
        StubServer.Request products = server.last("home/list");
        // The product request uses the shop's uuid as userId and sends rank as the string "1".
        assertTrue(products.body, products.body.contains("\"userId\":\"shop-1\"") && products.body.contains("\"rank\":\"1\""));

        View follow = shop.findViewById(R.id.tv_follow_user);
        follow.performClick();
        // The follow button is selected only after the follow request completes, so the test waits
        // on isSelected; the request body names shop-1.
        ServerRule.waitUntil(follow::isSelected);
        assertTrue(server.last("user/relation/follow").body.contains("shop-1"));
        assertTrue(follow.isSelected());
    }

    @Test
    public void lectureHallAndSecondJobListTheirCategory() throws Exception {
        server.answer("home/all", "{\"list\":[" + ITEM + "]}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // This overload, given the Forum tag, opens AuditoriumAct.
        CategoryIntentJumpHelper.start(home, null, "c-f", "论坛", "大讲堂", "Forum", null);
        AuditoriumAct hall = Robolectric.buildActivity(AuditoriumAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Views.layout(hall.getWindow().getDecorView());
        ServerRule.waitUntil(() -> server.last("home/all") != null);
        assertTrue(server.last("home/all").body.contains("\"categoryId\":\"c-f\""));
        // The hall shows the 直播 and 图文 tabs.
        assertTrue(Views.showsVisible(hall.getWindow().getDecorView(), "直播"));
        assertTrue(Views.showsVisible(hall.getWindow().getDecorView(), "图文"));
        RecyclerView hallList = hall.findViewById(R.id.recycle_top);
        ServerRule.waitUntil(() -> hallList.getAdapter().getItemCount() == 1);

        // The same bare Activity is reused, and getNextStartedActivity returns the Occupation
        // start made here.
        CategoryIntentJumpHelper.start(home, null, "c-o", "职业", "第二职业", "Occupation", null);
        SecondJobAct jobs = Robolectric.buildActivity(SecondJobAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The wait looks for c-o, because the last home/all request until now was the hall's
        // request for c-f.
        ServerRule.waitUntil(() -> server.last("home/all").body.contains("c-o"));
        assertTrue(server.last("home/all").body.contains("\"categoryId\":\"c-o\""));
        Views.layout(jobs.getWindow().getDecorView());
        assertTrue(Views.showsVisible(jobs.getWindow().getDecorView(), "第二职业"));
    }
}
