/*
 * Drives the product posting screen against a stub server with a signed-in user. Publishing runs
 * the form checks in order, toasts the first one that fails and posts nothing. Saving a draft
 * posts at once with status 0 and closes the screen with RESULT_OK. A publish that the server
 * rejects leaves the form open and shows a retry toast.
 */
package com.seldeno.baseapplib.module.content.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** PostProductAct: publishing checks the form in order, a draft is saved unchecked, a failed post stays. */
@RunWith(RobolectricTestRunner.class)
public class PostProductRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void logIn() {
        // The posted body is expected to carry this user id.
        UserSession.signIn("u1", "tok");
    }

    /**
     * A null product opens an empty form.
     */
    private static Activity open(ProductNew product) {
        return Robolectric.buildActivity(PostProductAct.class,
                PostProductAct.newIntent(RuntimeEnvironment.getApplication(), product)).setup().get();
    }

    /** A draft complete but for its stock, with one text block of the given description. */
    private static ProductNew draft(String description) {
        // Every field that the publish checks look at before stock is filled, so the check that
        // fails is the description when it is empty, or else the stock.
        return GsonUtil.json2bean("{\"uuid\":\"p1\",\"name\":\"绿茶\",\"category\":\"c3\","
                + "\"picUrls\":[\"http://127.0.0.1:1/a.png\"],\"virtualCoinPrice\":70,\"type\":\"NORMAL\","
                + "\"addressInfo\":{\"address\":\"北京市 北京市\"},"
                + "\"content\":[{\"itemType\":2,\"description\":\"" + description + "\"}]}", ProductNew.class);
    }

    /**
     * Compares against the latest toast, which each failed check is expected to replace.
     */
    private void publish(Activity act, String expectedToast) {
        act.findViewById(R.id.tv_publish).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newProductIsCheckedOnPublishButSavedAsDraftUnchecked() throws Exception {
        Activity act = open(null);
        // Name is checked before category: with neither set the name message shows, and once a
        // title exists the category message shows.
        publish(act, "请输入产品名称");
        ((EditText) act.findViewById(R.id.et_product_title)).setText("白茶");
        publish(act, "请选择产品分类");

        // The draft goes out while the category is still unset, so saving skips the publish
        // checks.
        act.findViewById(R.id.tv_save).performClick();
        StubServer.Request post = server.last("mall/product/add");
        assertNotNull(post);
        assertEquals(1, server.count("mall/product/add"));
        assertTrue(post.body, post.body.contains("\"name\":\"白茶\""));
        assertTrue(post.body, post.body.contains("\"status\":0"));
        assertTrue(post.body, post.body.contains("\"userId\":\"u1\""));
        // The screen closes only after the save answer arrives, so the test polls before it reads
        // the result code.
        ServerRule.waitUntil(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    @Test
    public void laterChecksAndFailedPublishKeepTheForm() throws Exception {
        publish(open(draft("")), "请完善产品描述");
        Activity act = open(draft("好茶"));
        publish(act, "请输入产品库存");
        // Failed checks never reach the server.
        assertEquals(0, server.count("mall/product/add"));
        ((EditText) act.findViewById(R.id.et_product_nums)).setText("5");

        // Code 20001 in the envelope makes the post fail.
        server.answerEnvelope("mall/product/add", "{\"code\":20001,\"msg\":\"忙\"}");
        act.findViewById(R.id.tv_publish).performClick();
        assertNotNull(server.last("mall/product/add"));
        ServerRule.waitUntil(() -> "发布失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发布失败，请重试", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the failure toast.
        assertFalse(act.isFinishing());
    }
}
