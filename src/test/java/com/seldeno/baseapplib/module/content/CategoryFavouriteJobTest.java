/*
 * Exercises three content screens against a ServerRule that answers each API path with fixed JSON
 * and records the requests it receives: the category tree, one category's content list with its
 * favour button, and the favourites list with its unfavour button. Each test signs in first and
 * queues the answer before building the activity, because the screen sends its request during
 * setup. It then waits for a row's text to appear and checks both the body the screen sent and the
 * intent or request produced by a tap in that row.
 */
package com.seldeno.baseapplib.module.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.module.content.products.FullFavoredTabAct;
import com.seldeno.baseapplib.module.content.products.category.CategoryAllAct;
import com.seldeno.live.module.home.subs.auditorium.AuditoriumAct;
import com.seldeno.testsupport.Lists;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** All categories, a category's content list, and my favourites. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFavouriteJobTest {

    /**
     * server.last(path) returns the most recent recorded request to a path, and its body is what
     * the assertions below search.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void logIn() {
        // Runs before every test, so each screen sends its requests as the signed-in user u1.
        UserSession.signIn("u1", "tok");
    }

    /**
     * The tree answer holds one parent with two children. Tapping the second child must open the
     * child product list with the parent's id and name, index 2, and the list of both siblings.
     */
    @Test
    public void leafCategoryOpensItsListAmongSiblings() throws Exception {
        server.answer("category/getCategoryTree", "{\"rank\":2,\"categoryList\":[{\"uuid\":\"c1\",\"name\":\"服装\","
                + "\"childList\":[{\"uuid\":\"c11\",\"name\":\"上衣\",\"parentId\":\"c1\"},"
                + "{\"uuid\":\"c12\",\"name\":\"裤子\",\"parentId\":\"c1\"}]}]}");
        Activity act = Robolectric.buildActivity(CategoryAllAct.class,
                CategoryAllAct.newIntent(RuntimeEnvironment.getApplication(), "root")).setup().get();
        ServerRule.waitUntil(() -> Views.shows(act, "裤子"));
        // The id passed to newIntent must travel in the body of the tree request.
        assertTrue(server.last("category/getCategoryTree").body.contains("\"root\""));

        // The third argument is 0 here, where the other tests pass a view id such as
        // R.id.tv_favor.
        Lists.tapInRow(act, "裤子", 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.seldeno.live.module.home.main.product.child.ChildProductStreamListAct",
                next.getComponent().getClassName());
        assertEquals("c1", next.getStringExtra("categoryId"));
        assertEquals("服装", next.getStringExtra("categoryName"));
        assertEquals(2, next.getIntExtra("categoryIndex", -1));
        assertEquals(2, ((List<?>) next.getSerializableExtra("categoryList")).size());
    }

    /**
     * The first page's list request must carry the category id and an empty cursorId. Tapping the
     * favour button of an unfavoured article then sends user/favorite, with the item's objectId
     * and with its objectType sent as object.
     */
    @Test
    public void categoryContentListFavoursAnArticle() throws Exception {
        server.answer("home/list", "{\"list\":[{\"uuid\":\"sp1\",\"objectType\":\"MultipleContent\",\"objectId\":\"a1\","
                + "\"item\":{\"uuid\":\"a1\",\"title\":\"学做菜\",\"favorited\":false,"
                + "\"user\":{\"uuid\":\"h1\",\"profile\":{\"nickname\":\"厨师\"}}}}]}");
        Activity act = Robolectric.buildActivity(AuditoriumAct.class,
                AuditoriumAct.newIntent(RuntimeEnvironment.getApplication(), "大讲堂", "cat1", true, 1)).setup().get();
        ServerRule.waitUntil(() -> Views.shows(act, "学做菜"));
        StubServer.Request list = server.last("home/list");
        assertTrue(list.body, list.body.contains("\"categoryId\":\"cat1\""));
        assertTrue(list.body, list.body.contains("\"cursorId\":\"\""));

        Lists.tapInRow(act, "学做菜", R.id.tv_favor);
        StubServer.Request favor = server.last("user/favorite");
        assertNotNull(favor);
        assertTrue(favor.body, favor.body.contains("\"objectId\":\"a1\""));
        assertTrue(favor.body, favor.body.contains("\"object\":\"MultipleContent\""));
    }

    /**
     * This item is already favorited, so its button sends user/unfavorite instead. The list
     * request sends an empty object value, and the row's price line joins the virtualCoinPrice of
     * 30 with the account name.
     */
    @Test
    public void favouritesListUnfavoursAProduct() throws Exception {
        server.answer("user/userFavorites", "{\"list\":[{\"uuid\":\"f1\",\"objectType\":\"Product\",\"objectId\":\"p1\","
                + "\"item\":{\"uuid\":\"p1\",\"name\":\"茶叶\",\"favorited\":true,\"virtualCoinPrice\":30}}]}");
        Activity act = Robolectric.buildActivity(FullFavoredTabAct.class,
                FullFavoredTabAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ServerRule.waitUntil(() -> Views.shows(act, "茶叶"));
        StubServer.Request list = server.last("user/userFavorites");
        assertTrue(list.body, list.body.contains("\"object\":\"\""));
        assertNotNull(Views.findText(Views.rowShowing(act, "茶叶"), "价格： 30" + accountName()));

        Lists.tapInRow(act, "茶叶", R.id.tv_favor);
        StubServer.Request unfavor = server.last("user/unfavorite");
        assertNotNull(unfavor);
        assertTrue(unfavor.body, unfavor.body.contains("\"objectId\":\"p1\""));
        assertTrue(unfavor.body, unfavor.body.contains("\"object\":\"Product\""));
    }

    /**
     * The expected price text takes its currency word from the app's own constants, so the test
     * follows whatever name those constants hold.
     */
    private static String accountName() {
        return com.seldeno.baseapplib.common.cons.WordTextCons.getAccountName();
    }
}
