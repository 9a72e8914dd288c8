/*
 * Tests a seller's product work: opening a draft from the manager and publishing it, applying for
 * promotion on a published product, and picking a favoured product to send. Each test answers the
 * product paths on the stub server, builds the screens in turn from the intents they start, and
 * hands their results back with receiveResult. Request bodies are checked for the values worked
 * out on screen, such as coin prices from the RMB price and rebates from the discount.
 */
package com.seldeno.baseapplib.module.usercenter.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.module.content.products.HalfProductPublishDialogAct;
import com.seldeno.baseapplib.module.content.products.PostProductAct;
import com.seldeno.baseapplib.module.content.richeditor.RichEditorAct;
import com.seldeno.baseapplib.module.usercenter.products.promotion.ProductPromotionApplyAct;
import com.seldeno.baseapplib.module.usercenter.roles.MerchantManageAct;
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

/** The seller's product manager, editing and publishing a product, promotion, picking goods. */
@RunWith(RobolectricTestRunner.class)
public class ProductPublishJobTest {

    /** A complete draft: 10 RMB = 70 coins at the default ratio. */
    private static final String DRAFT = "{\"uuid\":\"p1\",\"name\":\"绿茶\",\"status\":0,\"category\":\"c3\","
            + "\"categoryName\":\"茶\",\"picUrls\":[\"http://127.0.0.1:1/a.png\"],\"virtualCoinPrice\":70,"
            + "\"extAttr\":\"{\\\"originPrice\\\":\\\"10\\\"}\",\"type\":\"NORMAL\",\"stocks\":\"5\","
            + "\"addressInfo\":{\"province\":\"北京市\",\"city\":\"北京市\",\"address\":\"北京市 北京市\"},"
            + "\"content\":[{\"itemType\":2,\"description\":\"好茶\"}]}";

    /**
     * Stub server rule; each test answers its list path before building the screen.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Each test starts signed in, since every screen here loads user-owned data.
     */
    @Before
    public void logIn() {
        UserSession.signIn("u1", "tok");
    }

    @Test
    public void editDraftFromManagerAndPublishIt() throws Exception {
        // The draft has status 0, so it appears on the list that the manager asks for first.
        server.answer("mall/product/listByUser", "{\"list\":[" + DRAFT + "]}");
        Activity seller = Robolectric.buildActivity(MerchantManageAct.class,
                MerchantManageAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Tapping 商品管理 (product management) on the seller screen starts the tabbed product
        // manager.
        Views.clickText(seller.getWindow().getDecorView(), "商品管理");
        Intent toManager = shadowOf(seller).getNextStartedActivity();
        assertEquals(ProductManageTabInTitleAct.class.getName(), toManager.getComponent().getClassName());

        Activity manager = Robolectric.buildActivity(ProductManageTabInTitleAct.class, toManager).setup().get();
        ServerRule.waitUntil(() -> Views.shows(manager, "绿茶"));
        // Opened from the seller screen, the manager sends status as the string "0".
        assertTrue(server.last("mall/product/listByUser").body.contains("\"status\":\"0\""));
        Lists.tapInRow(manager, "绿茶", 0);
        Intent toEditor = shadowOf(manager).getNextStartedActivity();
        assertEquals(PostProductAct.class.getName(), toEditor.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(PostProductAct.class, toEditor).setup().get();
        assertEquals("绿茶", ((EditText) editor.findViewById(R.id.et_product_title)).getText().toString());
        EditText price = editor.findViewById(R.id.et_product_price);
        // The price field is filled from originPrice inside the extAttr JSON string, "10".
        assertEquals("10", price.getText().toString());
        // At the draft's ratio of 70 coins for 10 RMB, a price of 20 gives 20 × 7 = 140 coins.
        price.setText("20");
        assertEquals("折合140" + WordTextCons.getAccountName(),
                ((TextView) editor.findViewById(R.id.tv_product_virtual_price)).getText().toString());
        // The description is edited in RichEditorAct: a title block is added before publishing.
        Views.clickText(editor.getWindow().getDecorView(), "产品描述");
        Intent toRich = shadowOf(editor).getNextStartedActivity();
        assertEquals(RichEditorAct.class.getName(), toRich.getComponent().getClassName());
        Activity rich = Robolectric.buildActivity(RichEditorAct.class, toRich).setup().get();
        Views.layout(rich);
        assertNotNull(Views.findText(rich.getWindow().getDecorView(), "好茶"));
        // btn_title adds a title block, whose et_title field gets the heading text.
        rich.findViewById(R.id.btn_title).performClick();
        Views.layout(rich);
        EditText blockTitle = rich.findViewById(R.id.et_title);
        blockTitle.setText("茶的来历");
        Views.clickText(rich.getWindow().getDecorView(), "完成");
        // 完成 (done) returns RESULT_OK, and once that result reaches the editor, the description
        // row shows 已编辑 (edited).
        assertEquals(Activity.RESULT_OK, shadowOf(rich).getResultCode());
        shadowOf(editor).receiveResult(toRich, Activity.RESULT_OK, shadowOf(rich).getResultIntent());
        assertNotNull(Views.findText(editor.findViewById(R.id.siv_product_desc), "已编辑"));

        editor.findViewById(R.id.tv_publish).performClick();
        // The add request is read straight after the publish click, before the editor finishes.
        StubServer.Request post = server.last("mall/product/add");
        assertNotNull(post);
        assertTrue(post.body, post.body.contains("\"uuid\":\"p1\""));
        assertTrue(post.body, post.body.contains("\"virtualCoinPrice\":140"));
        assertTrue(post.body, post.body.contains("\"status\":1"));
        // originPrice sits inside the escaped extAttr string, so it is matched with escaped
        // quotes.
        assertTrue(post.body, post.body.contains("originPrice\\\":\\\"20"));
        // The body must hold both the draft's old block and the new title block.
        assertTrue(post.body, post.body.contains("好茶") && post.body.contains("茶的来历"));
        ServerRule.waitUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The manager reloads its list after a successful edit.
        int before = server.requests().size();
        // The request count is taken first, so the request after it must be a fresh listByUser
        // triggered by the edit result.
        shadowOf(manager).receiveResult(toEditor, Activity.RESULT_OK, null);
        ServerRule.waitUntil(() -> server.requests().size() > before);
        assertEquals("mall/product/listByUser", server.requests().get(before).path);
    }

    @Test
    public void publishedProductAppliesForPromotion() throws Exception {
        // A published product with rebateApplyStatus 0 shows a promotion action in its row.
        server.answer("mall/product/listByUser", "{\"list\":[{\"uuid\":\"p2\",\"name\":\"红茶\",\"status\":1,"
                + "\"virtualCoinPrice\":70,\"rebateType\":\"TWO\",\"rebateApplyStatus\":0}]}");
        Activity manager = Robolectric.buildActivity(ProductManageTabInTitleAct.class,
                ProductManageTabInTitleAct.newIntent(RuntimeEnvironment.getApplication(), 0, 1)).setup().get();
        ServerRule.waitUntil(() -> Views.shows(manager, "红茶"));
        // The manager built with newIntent(app, 0, 1) asks for status "1".
        assertTrue(server.last("mall/product/listByUser").body.contains("\"status\":\"1\""));
        Lists.tapInRow(manager, "红茶", R.id.tv_promotion);
        Intent toApply = shadowOf(manager).getNextStartedActivity();
        assertEquals(ProductPromotionApplyAct.class.getName(), toApply.getComponent().getClassName());

        Activity apply = Robolectric.buildActivity(ProductPromotionApplyAct.class, toApply).setup().get();
        assertNotNull(Views.findText(apply.getWindow().getDecorView(), "申请推广"));
        ((EditText) apply.findViewById(R.id.et_product_discount)).setText("2");
        apply.findViewById(R.id.btn_apply).performClick();
        StubServer.Request req = server.last("mall/product/rebateApply");
        assertNotNull(req);
        assertTrue(req.body, req.body.contains("\"objectId\":\"p2\""));
        // The rebate is sent as the number 14, not as a string.
        assertTrue(req.body, req.body.contains("\"rebates\":14"));
        ServerRule.waitUntil(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
    }

    @Test
    public void pickFavouredProductToSendInChat() throws Exception {
        // The favourites answer wraps the product inside item, with objectType Product.
        server.answer("user/userFavorites", "{\"list\":[{\"uuid\":\"f1\",\"objectType\":\"Product\",\"objectId\":\"p3\","
                + "\"item\":{\"uuid\":\"p3\",\"name\":\"白茶\",\"status\":1,\"virtualCoinPrice\":35}}]}");
        Activity picker = Robolectric.buildActivity(HalfProductPublishDialogAct.class,
                HalfProductPublishDialogAct.newIntent(RuntimeEnvironment.getApplication(), "", "")).setup().get();
        ServerRule.waitUntil(() -> Views.shows(picker, "白茶"));
        // The favourites request filters on object Product.
        assertTrue(server.last("user/userFavorites").body.contains("\"object\":\"Product\""));

        Lists.tapInRow(picker, "白茶", R.id.checkBox);
        // Publish sits on the page view that holds the checked row, so the button is searched for
        // there.
        Views.pageOf(Views.rowShowing(picker, "白茶")).findViewById(R.id.tv_publish).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // productList must hold just the one checked ProductNew, p3.
        List<?> sent = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("productList");
        assertEquals(1, sent.size());
        assertEquals("p3", ((ProductNew) sent.get(0)).getUuid());
    }
}
