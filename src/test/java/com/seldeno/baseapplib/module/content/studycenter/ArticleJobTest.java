/*
 * Follows a rejected article from the study centre list into the editor and back. The stub server
 * answers the list with one article in status 3 that carries a remark. The row shows the rejected
 * label, and tapping it starts the editor with that article, which shows the remark and the price
 * in RMB. Publishing the edited title saves the same uuid with status 1, closes the editor and
 * makes the study centre fetch its list again.
 */
package com.seldeno.baseapplib.module.content.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.module.content.richeditor.RichVideoEditorAct;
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

import stubserver.StubServer;

/** My articles in the study centre; a rejected one is reopened in the editor and published again. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void logIn() {
        UserSession.signIn("u1", "tok");
    }

    @Test
    public void rejectedArticleIsEditedAndPublishedAgain() throws Exception {
        // Price 70 is in coins; at 7 coins per RMB the editor shows it as 10.00.
        server.answer("home/list", "{\"list\":[{\"uuid\":\"sp1\",\"objectType\":\"MultipleContent\",\"objectId\":\"a1\","
                + "\"item\":{\"uuid\":\"a1\",\"title\":\"茶艺入门\",\"status\":3,\"remark\":\"封面模糊\","
                + "\"cover\":\"http://127.0.0.1:1/c.png\",\"category\":\"k1\",\"categoryName\":\"茶道\",\"price\":70,"
                + "\"description\":\"简介\",\"content\":[{\"itemType\":2,\"description\":\"第一课\"}]}}]}");
        // k0 is expected back as the categoryId of the list request.
        Activity centre = Robolectric.buildActivity(StudyCenterAct.class,
                StudyCenterAct.newIntent(RuntimeEnvironment.getApplication(), "我的学习号", "k0")).setup().get();
        // The list loads asynchronously, so the test polls until the row with the title appears.
        ServerRule.waitUntil(() -> Views.shows(centre, "茶艺入门"));
        StubServer.Request list = server.last("home/list");
        assertTrue(list.body, list.body.contains("\"userId\":\"u1\""));
        assertTrue(list.body, list.body.contains("\"categoryId\":\"k0\""));
        assertNotNull(Views.findText(Views.rowShowing(centre, "茶艺入门"), "审核驳回"));

        Lists.tapInRow(centre, "茶艺入门", 0);
        // The tap records an intent instead of opening the editor, so the test builds the editor
        // from that intent itself.
        Intent toEditor = shadowOf(centre).getNextStartedActivity();
        assertEquals(RichVideoEditorAct.class.getName(), toEditor.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(RichVideoEditorAct.class, toEditor).setup().get();
        Views.layout(editor);
        View root = editor.getWindow().getDecorView();
        assertNotNull(Views.findText(root, "图文被驳回，原因： 封面模糊"));
        assertEquals("10.00", ((EditText) root.findViewById(R.id.et_article_price)).getText().toString());
        EditText title = root.findViewById(R.id.et_article_title);
        assertEquals("茶艺入门", title.getText().toString());
        // The trailing space checks that the title is trimmed before it is sent.
        title.setText("茶艺进阶 ");

        // Only requests made after this point count as a reload.
        int before = server.requests().size();
        Views.clickText(root, "发布");
        StubServer.Request save = server.last("multipleContent/save");
        assertNotNull(save);
        assertTrue(save.body, save.body.contains("\"uuid\":\"a1\""));
        assertTrue(save.body, save.body.contains("\"title\":\"茶艺进阶\""));
        // The coin price comes back unchanged after passing through the RMB field.
        assertTrue(save.body, save.body.contains("\"price\":70"));
        assertTrue(save.body, save.body.contains("\"status\":1"));
        assertTrue(save.body, save.body.contains("第一课"));
        ServerRule.waitUntil(editor::isFinishing);
        assertTrue(editor.isFinishing());
        // The study centre reloads its list when an article is saved.
        ServerRule.waitUntil(() -> server.requests().stream().skip(before).anyMatch(r -> r.path.equals("home/list")));
        assertTrue(server.requests().stream().skip(before).anyMatch(r -> r.path.equals("home/list")));
    }
}
