/*
 * Checks category browsing under the 众品 label against a stubbed server. Both tests answer the
 * start data with one header category, c-tea, refresh it and wait until it is cached before
 * building MainAct, whose category page is made from that cache. The first test answers home/all
 * with twelve child categories, one content item and a banner. It then follows the grid to all
 * categories and a forum cell, a category with children, and a product category, checking the
 * request each screen sends. The second test checks that tapping report on a row with no item
 * shows no report sheet.
 */
package com.seldeno.live.module.home.main.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.helpers.StartRefreshHelper;
import com.seldeno.live.MainAct;
import com.seldeno.live.R;
import com.seldeno.live.module.home.main.product.child.AllCategoryDialogAct;
import com.seldeno.live.module.home.main.product.child.ChildProductStreamListAct;
import com.seldeno.live.module.home.subs.auditorium.AuditoriumAct;
import com.seldeno.testsupport.Lists;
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
 * Categories under 众品 (the flavour flags read the label once, so this class runs under that label
 * only): MainAct's home shows each start-data category as a category page with its banner, online
 * count, category grid (nine plus "全部" when there are more than ten) and content; "全部" opens
 * all categories, whose cells route by their tags; a category with children opens tabbed child
 * lists; a product category opens its product list.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * One content entry of objectType Product, with its item and the item's user; it gives the top
     * list a single row.
     */
    private static final String ITEM = "{\"uuid\":\"sp-1\",\"objectType\":\"Product\",\"item\":{\"uuid\":\"i-1\",\"name\":\"竹编\","
            + "\"user\":{\"uuid\":\"u-3\",\"profile\":{\"nickname\":\"匠人\"}}}}";

    @Test
    public void categoryPageGridOpensAllCategoriesChildListsAndProducts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The label is set first, because the flavour flags read it only once.
        Screens.setLabel("众品");
        server.answer("user/start", "{\"homePageHeaderCategory\":[{\"categoryId\":\"c-tea\",\"name\":\"茶\"}]}");
        StartRefreshHelper.refreshData();
        ServerRule.waitUntil(() -> "c-tea".equals(CacheData.getHomeHeadCategory().get(0).getCategoryId()));
        StringBuilder children = new StringBuilder();
        // Builds twelve children, c-0 to c-11, all actionType native. c-0 carries one child, 绿茶,
        // and c-1 is tagged ProductRoot with showName 产品; every other child is tagged ContentRoot.
        // The first entry has no leading comma, so the list stays valid JSON.
        for (int i = 0; i < 12; i++) {
            children.append(i == 0 ? "" : ",").append("{\"uuid\":\"c-").append(i).append("\",\"name\":\"分类").append(i)
                    .append("\",\"actionType\":\"native\",\"tags\":\"").append(i == 1 ? "ProductRoot\",\"showName\":\"产品" : "ContentRoot")
                    .append(i == 0 ? "\",\"childList\":[{\"uuid\":\"c-0-1\",\"name\":\"绿茶\"}]" : "\"").append("}");
        }
        server.answer("home/all", "{\"onlineCount\":\"88\",\"list\":[" + ITEM + "],\"childCategoryList\":[" + children
                + "],\"banners\":[{\"title\":\"春茶节\",\"type\":\"4\",\"content\":\"{}\"}]}");
        MainAct main = Robolectric.buildActivity(MainAct.class, MainAct.newIntent(app)).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycle_center);
        // Twelve children are more than ten, so the grid holds nine categories plus 全部, which
        // makes ten cells; the wait covers the asynchronous home/all answer.
        ServerRule.waitUntil(() -> grid.getAdapter().getItemCount() == 10);
        // The category page asks home/all with the header category's id, c-tea.
        assertTrue(server.last("home/all").body.contains("\"categoryId\":\"c-tea\""));
        Views.layout(main);
        // 分类8 is the ninth and last category cell; 全部 takes position 9.
        assertTrue(Views.showsVisible(grid, "分类8"));
        assertTrue(Views.showsVisible(grid, "全部"));
        // The online count from the answer is shown as "在线人数： 88".
        assertEquals("在线人数： 88", ((TextView) main.findViewById(R.id.tv_total_online_count)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_roll_container).getVisibility());
        // recycle_top shows the one ITEM entry.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycle_top)).getAdapter().getItemCount());
        Screens.startedScreens();

        // Position 9 is the 全部 cell, which opens AllCategoryDialogAct.
        grid.getLayoutManager().findViewByPosition(9).performClick();
        Intent all = Screens.nextScreen();
        assertEquals(AllCategoryDialogAct.class.getName(), all.getComponent().getClassName());

        server.answer("category/getCategoryTree", "{\"categoryList\":[{\"uuid\":\"c-forum\",\"name\":\"论坛\",\"showName\":\"大讲堂\","
                + "\"actionType\":\"native\",\"tags\":\"Forum\"}]}");
        AllCategoryDialogAct allCategories = Robolectric.buildActivity(AllCategoryDialogAct.class, all).setup().get();
        RecyclerView cells = allCategories.findViewById(R.id.rv_category);
        ServerRule.waitUntil(() -> cells.getAdapter().getItemCount() == 1);
        // The category tree request sends rank 1.
        assertTrue(server.last("category/getCategoryTree").body.contains("\"rank\":1"));
        // The only cell is tagged Forum, so it opens AuditoriumAct with the cell's uuid as
        // categoryId.
        Lists.tapRow(cells, 0);
        Intent hall = Screens.nextScreen();
        assertEquals(AuditoriumAct.class.getName(), hall.getComponent().getClassName());
        assertEquals("c-forum", hall.getStringExtra("categoryId"));

        // Position 0 is 分类0. Because it has a childList, it opens ChildProductStreamListAct, whose
        // tabs are 全部 and its child 绿茶.
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent childIntent = Screens.nextScreen();
        assertEquals(ChildProductStreamListAct.class.getName(), childIntent.getComponent().getClassName());
        ChildProductStreamListAct childList = Robolectric.buildActivity(ChildProductStreamListAct.class, childIntent).setup().get();
        Views.layout(childList);
        assertTrue(Views.showsVisible(childList.getWindow().getDecorView(), "全部"));
        assertTrue(Views.showsVisible(childList.getWindow().getDecorView(), "绿茶"));
        // The child list screen asks home/all with the parent category's id, c-0.
        ServerRule.waitUntil(() -> server.last("home/all").body.contains("\"categoryId\":\"c-0\""));
        assertTrue(server.last("home/all").body.contains("\"categoryId\":\"c-0\""));

        // Position 1 is tagged ProductRoot, so it opens ProductCategoryListAct. That screen asks
        // for c-1 and shows the showName 产品.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        ProductCategoryListAct products = (ProductCategoryListAct) Screens.start(Screens.nextScreen());
        ServerRule.waitUntil(() -> server.last("home/all").body.contains("\"categoryId\":\"c-1\""));
        assertTrue(server.last("home/all").body.contains("\"categoryId\":\"c-1\""));
        assertTrue(Views.shows(products, "产品"));
    }

    /** Reporting a list row that has no item must not crash the home page. */
    @Test
    public void reportOnRowWithoutItemOpensNoSheet() throws Exception {
        Screens.setLabel("众品");
        server.answer("user/start", "{\"homePageHeaderCategory\":[{\"categoryId\":\"c-tea\",\"name\":\"茶\"}]}");
        StartRefreshHelper.refreshData();
        ServerRule.waitUntil(() -> "c-tea".equals(CacheData.getHomeHeadCategory().get(0).getCategoryId()));
        // The row's objectType is MultipleContent and it has no item field; this is the case under
        // test.
        server.answer("home/all", "{\"list\":[{\"uuid\":\"sp-2\",\"objectType\":\"MultipleContent\"}]}");
        MainAct main = Robolectric.buildActivity(MainAct.class, MainAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView top = main.findViewById(R.id.recycle_top);
        ServerRule.waitUntil(() -> top.getAdapter().getItemCount() == 1);

        Lists.tapInRow(top, 0, R.id.tv_report);
        // The test passes only if no dialog shows 举报 and the tap did not throw.
        assertFalse("report sheet for a row without item", Views.shows(Views.dialogView(), "举报"));
    }
}
