/*
 * Drives the article editor against a stub server with a signed-in user. Publishing checks the
 * cover first and, for a priced article, a summary; when one is missing it toasts and sends
 * nothing. Once the checks pass, the save request carries the price in coins and needToPay.
 * Backing out with a typed title opens a dialog whose draft button saves with status 0 and then
 * closes the editor.
 */
package com.seldeno.baseapplib.module.content.richeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Article;
import com.seldeno.commonlib.util.GsonUtil;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** RichVideoEditorAct: what publishing requires, and leaving with unsaved text offers a draft. */
@RunWith(RobolectricTestRunner.class)
public class ArticleEditorRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void logIn() {
        UserSession.signIn("u1", "tok");
    }

    private static Activity open(Article article) {
        Activity act = Robolectric.buildActivity(RichVideoEditorAct.class,
                RichVideoEditorAct.newIntent(RuntimeEnvironment.getApplication(), article)).setup().get();
        // Lays out the window before any view is looked up or clicked by its text.
        Views.layout(act);
        return act;
    }

    private static void publish(Activity act, String expectedToast) {
        Views.clickText(act.getWindow().getDecorView(), "发布");
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishNeedsCoverAndPaidNeedsSummary() throws Exception {
        // An empty editor fails on the cover before any other check.
        publish(open(null), "请设置封面");

        Activity act = open(GsonUtil.json2bean("{\"cover\":\"http://127.0.0.1:1/c.png\",\"category\":\"k1\","
                + "\"title\":\"茶经\",\"content\":[{\"itemType\":2,\"description\":\"一\"}]}", Article.class));
        View root = act.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.et_article_price)).setText("1");
        publish(act, "收费图文，请填写内容简介");
        assertEquals(0, server.count("multipleContent/save"));

        ((EditText) root.findViewById(R.id.et_article_tip)).setText("简介");
        Views.clickText(root, "发布");
        StubServer.Request save = server.last("multipleContent/save");
        assertNotNull(save);
        // The 1 typed in RMB is sent as 7 coins, the 7-per-RMB rate that applies when no ratio is
        // configured.
        assertTrue(save.body, save.body.contains("\"price\":7"));
        assertTrue(save.body, save.body.contains("\"needToPay\":true"));
    }

    @Test
    public void backWithTitleOffersDraftSavedUnchecked() throws Exception {
        Activity act = open(null);
        ((EditText) act.getWindow().getDecorView().findViewById(R.id.et_article_title)).setText("草稿一");
        // Back does not close the editor while a title is typed; it shows the draft dialog
        // instead.
        act.onBackPressed();
        assertFalse(act.isFinishing());
        Views.clickText(Views.dialogView(), "保存草稿");
        StubServer.Request save = server.last("multipleContent/save");
        assertNotNull(save);
        assertTrue(save.body, save.body.contains("\"title\":\"草稿一\""));
        // The draft has no cover and is still saved, so saving a draft skips the publish checks.
        assertTrue(save.body, save.body.contains("\"status\":0"));
        ServerRule.waitUntil(act::isFinishing);
        assertTrue(act.isFinishing());
    }
}
