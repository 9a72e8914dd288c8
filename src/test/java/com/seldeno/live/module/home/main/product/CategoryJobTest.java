package com.seldeno.live.module.home.main.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
 * J13: a category page shows its banner, online count, category grid (nine plus "全部" when there
 * are more than ten) and content; "全部" opens all categories, whose cells route by their tags;
 * a category with children opens tabbed child lists; the product pages load their category.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static final String ITEM = "{\"uuid\":\"sp-1\",\"objectType\":\"Product\",\"item\":{\"uuid\":\"i-1\",\"name\":\"竹编\","
            + "\"user\":{\"uuid\":\"u-3\",\"profile\":{\"nickname\":\"匠人\"}}}}";

    @Test
    public void categoryPageGridOpensAllCategoriesAndChildLists() throws Exception {
        StringBuilder children = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            children.append(i == 0 ? "" : ",").append("{\"uuid\":\"c-").append(i).append("\",\"name\":\"分类").append(i)
                    .append("\",\"actionType\":\"native\",\"tags\":\"ContentRoot\"")
                    .append(i == 0 ? ",\"childList\":[{\"uuid\":\"c-0-1\",\"name\":\"绿茶\"}]" : "").append("}");
        }
        server.answer("home/all", "{\"onlineCount\":\"88\",\"list\":[" + ITEM + "],\"childCategoryList\":[" + children
                + "],\"banners\":[{\"title\":\"春茶节\",\"type\":\"4\",\"content\":\"{}\"}]}");
        ListWithBannerCategoryFrag page = Screens.host(ListWithBannerCategoryFrag.newInstance(1, "茶", "c-tea", true));
        View root = page.getView();
        RecyclerView grid = root.findViewById(R.id.recycle_center);
        ServerRule.waitUntil(() -> grid.getAdapter().getItemCount() == 10);
        assertTrue(server.last("home/all").body.contains("\"categoryId\":\"c-tea\""));
        Views.layout(root.getRootView());
        assertTrue(Views.showsVisible(grid, "分类8"));
        assertTrue(Views.showsVisible(grid, "全部"));
        assertEquals("在线人数： 88", ((TextView) root.findViewById(R.id.tv_total_online_count)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_roll_container).getVisibility());
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.recycle_top)).getAdapter().getItemCount());

        grid.getLayoutManager().findViewByPosition(9).performClick();
        Intent all = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(AllCategoryDialogAct.class.getName(), all.getComponent().getClassName());

        server.answer("category/getCategoryTree", "{\"categoryList\":[{\"uuid\":\"c-forum\",\"name\":\"论坛\",\"showName\":\"大讲堂\","
                + "\"actionType\":\"native\",\"tags\":\"Forum\"}]}");
        AllCategoryDialogAct allCategories = Robolectric.buildActivity(AllCategoryDialogAct.class, all).setup().get();
        RecyclerView cells = allCategories.findViewById(R.id.rv_category);
        ServerRule.waitUntil(() -> cells.getAdapter().getItemCount() == 1);
        assertTrue(server.last("category/getCategoryTree").body.contains("\"rank\":1"));
        Lists.tapRow(cells, 0);
        Intent hall = shadowOf(allCategories).getNextStartedActivity();
        assertEquals(AuditoriumAct.class.getName(), hall.getComponent().getClassName());
        assertEquals("c-forum", hall.getStringExtra("categoryId"));

        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent childIntent = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ChildProductStreamListAct.class.getName(), childIntent.getComponent().getClassName());
        ChildProductStreamListAct childList = Robolectric.buildActivity(ChildProductStreamListAct.class, childIntent).setup().get();
        Views.layout(childList.getWindow().getDecorView());
        assertTrue(Views.showsVisible(childList.getWindow().getDecorView(), "全部"));
        assertTrue(Views.showsVisible(childList.getWindow().getDecorView(), "绿茶"));
        ServerRule.waitUntil(() -> server.last("home/all").body.contains("\"categoryId\":\"c-0\""));
        assertTrue(server.last("home/all").body.contains("\"categoryId\":\"c-0\""));
    }

    @Test
    public void productPagesLoadTheirCategory() throws Exception {
        server.answer("home/all", "{\"list\":[" + ITEM + "]}");
        server.answer("home/list", "{\"onlineCount\":\"5\",\"list\":[" + ITEM + "]}");
        server.answer("home/banner/", "{\"list\":[{\"title\":\"横幅\",\"type\":\"4\",\"content\":\"{}\"}]}");

        ProductListWithBannerCategoryFrag products = Screens.host(
                ProductListWithBannerCategoryFrag.newInstance(1, "茶具", "c-ware", false));
        RecyclerView list = products.getView().findViewById(R.id.recycle_top);
        ServerRule.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.last("home/all").body.contains("\"categoryId\":\"c-ware\""));

        ProductStreamFrag stream = Screens.host(ProductStreamFrag.newInstance(0, 0, "c-live"));
        View root = stream.getView();
        ServerRule.waitUntil(() -> ((RecyclerView) root.findViewById(R.id.recycle_top)).getAdapter().getItemCount() == 1);
        assertTrue(server.last("home/list").body.contains("\"categoryId\":\"c-live\""));
        assertEquals("在线人数： 5", ((TextView) root.findViewById(R.id.tv_total_online_count)).getText().toString());

        int before = server.requests().size();
        ProductCategoryListAct byCategory = Robolectric.buildActivity(ProductCategoryListAct.class,
                ProductCategoryListAct.newIntent(RuntimeEnvironment.getApplication(), "产品", "c-root", false)).setup().get();
        ServerRule.waitUntil(() -> server.requests().size() > before);
        assertTrue(server.last("home/all").body.contains("\"categoryId\":\"c-root\""));
        Views.layout(byCategory.getWindow().getDecorView());
        assertTrue(Views.showsVisible(byCategory.getWindow().getDecorView(), "产品"));
    }
}
