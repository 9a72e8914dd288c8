/*
 * Covers ShopGoodsContainerAct in both of its modes against ServerRule, with user u1 logged in and
 * shop token "shop-tok". Type 1 lists goods from advert/list for stream s1, publishes the chosen
 * product ids with advert/publish and then finishes. Type 2 lists favourites from favorite/list,
 * sends the chosen product ids to advert/goodsIds and opens WebViewActivity with a cart POST body
 * built from the returned goods id. Each request body is checked by substring against the last
 * JSON the server received on that path.
 */
package com.seldeno.zhiboapplib.module.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ShopGoodsContainerAct: publish goods to a live (type 1) and the cart (type 2). */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        UserSession.login("u1", "小明");
        // The same token is sent as accessToken in the list request and as access_token in the
        // cart post data.
        UserConfig.setShopToken("shop-tok");
    }

    @Test
    public void hostPublishesChosenGoodsToTheLive() throws Exception {
        server.answer("advert/list", "{\"list\":[{\"productId\":\"p1\",\"name\":\"红烧肉\",\"price\":\"38\"},"
                + "{\"productId\":\"p2\",\"name\":\"米饭\",\"price\":\"2\"}]}");
        Activity act = Robolectric.buildActivity(ShopGoodsContainerAct.class,
                ShopGoodsContainerAct.newIntent(RuntimeEnvironment.getApplication(), 1, "s1")).setup().get();
        View root = act.getWindow().getDecorView();
        // The list loads asynchronously. Waiting for 米饭 to appear ensures the request was made and
        // the rows are bound before they are read or clicked.
        ServerRule.waitUntil(() -> Views.shows(root, "米饭"));
        String list = server.last("advert/list").body;
        assertTrue(list, list.contains("\"streamId\":\"s1\"") && list.contains("\"accessToken\":\"shop-tok\""));

        Views.rowOf(root, "米饭").performClick();
        Views.findText(root, "完成").performClick();
        String publish = server.last("advert/publish").body;
        // Each chosen product id is followed by a comma, so choosing only p2 gives "p2,".
        assertTrue(publish, publish.contains("\"ids\":\"p2,\"") && publish.contains("\"streamId\":\"s1\""));
        ServerRule.waitUntil(act::isFinishing);
        assertTrue(act.isFinishing());
    }

    @Test
    public void viewerTakesCartGoodsToTheShop() throws Exception {
        // Each favourite wraps a shopGood. The product id p1 is what gets sent later, not the
        // favourite uuid f1.
        server.answer("favorite/list", "{\"list\":[{\"uuid\":\"f1\",\"shopGood\":{\"productId\":\"p1\",\"name\":\"红烧肉\",\"price\":\"38\"}}]}");
        server.answer("advert/goodsIds", "{\"goodsIds\":\"g9\"}");
        Activity act = Robolectric.buildActivity(ShopGoodsContainerAct.class,
                ShopGoodsContainerAct.newIntent(RuntimeEnvironment.getApplication(), 2, "s1")).setup().get();
        View root = act.getWindow().getDecorView();
        ServerRule.waitUntil(() -> Views.shows(root, "红烧肉"));

        Views.rowOf(root, "红烧肉").performClick();
        // Clicking a row updates the selection count text before the next button is pressed.
        assertTrue(Views.allText(root).contains("已经选择1件商品"));
        act.findViewById(R.id.tv_jump_next).performClick();
        String ids = server.last("advert/goodsIds").body;
        assertTrue(ids, ids.contains("\"goodsIds\":\"p1,\""));
        ServerRule.waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent cart = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), cart.getComponent().getClassName());
        // The cart body carries g9, the goods id from the server's advert/goodsIds answer, not the
        // product id p1 that was sent.
        assertEquals("action=cart&access_token=shop-tok&goods_id=g9",
                new String(cart.getByteArrayExtra("post_data"), "UTF-8"));
    }
}
