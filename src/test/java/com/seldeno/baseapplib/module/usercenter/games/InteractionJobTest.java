/*
 * Covers two task flows against stubbed server replies that are registered before each screen
 * opens, because the screens load data during setup. The first test posts a task from
 * InteractionDialogAct in mode 0 for stream s1. It waits for the balance, checks that an amount
 * above it is clamped with a toast, confirms through the dialog, and checks the publish request
 * and that the screen finishes. It then follows the link to InteractionTabInTitleAct and checks
 * that the list request asks for published tasks and that the task shows under its stream. The
 * second test accepts a task assigned by another user on GameCommonAct's second page and checks
 * that the accepted state survives a rebind of the row.
 */
package com.seldeno.baseapplib.module.usercenter.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Posting a task from a live, the amount cap, and the "my tasks" list it links to. */
@RunWith(RobolectricTestRunner.class)
public class InteractionJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Both tests run as user u1; the replies below decide whether a task counts as published by u1
     * or assigned to u1.
     */
    @Before
    public void logIn() {
        UserSession.signIn("u1", "tok");
    }

    @Test
    public void postTaskCappedAtBalanceThenOpenMyTasks() throws Exception {
        // A balance of 100 becomes the cap the amount field enforces.
        server.answer("user/account/getBalance", "{\"balance\":\"100\"}");
        // One stream s1 hosted by h1 and one task i1 on it, created by u1, so the task is one u1
        // published.
        server.answer("interaction/list", "{\"streamList\":[{\"uuid\":\"s1\",\"title\":\"直播一\","
                + "\"user\":{\"uuid\":\"h1\",\"profile\":{\"nickname\":\"主播\"}}}],"
                + "\"list\":[{\"uuid\":\"i1\",\"streamId\":\"s1\",\"description\":\"唱首歌\",\"price\":100,"
                + "\"createUserInfo\":{\"uuid\":\"u1\",\"profile\":{\"nickname\":\"我\"}}}]}");
        // Mode 0 opens the dialog as a task, titled 任务; InteractionRulesTest uses mode 1 for a
        // bid.
        Intent intent = InteractionDialogAct.newIntent(RuntimeEnvironment.getApplication(), 0, "s1");
        Activity act = Robolectric.buildActivity(InteractionDialogAct.class, intent).setup().get();
        TextView balanceTip = act.findViewById(R.id.tv_available_balance);
        // The balance arrives asynchronously; the test waits for it so the cap is already in place
        // when the amount is typed.
        ServerRule.waitUntil(() -> balanceTip.getText().toString().contains("100"));
        assertEquals("任务", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) act.findViewById(R.id.et_interaction_content)).setText("唱首歌");
        EditText amount = act.findViewById(R.id.et_balance);
        // 150 exceeds the balance of 100, so the field is rewritten to 100 and a toast asks the
        // user to top up.
        amount.setText("150");
        assertEquals("100", amount.getText().toString());
        assertEquals("金额超出最大余额, 请充值", ShadowToast.getTextOfLatestToast());

        // The confirmation dialog's title quotes the clamped amount, 100, not the typed 150.
        act.findViewById(R.id.tv_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.title)).getText().toString().contains("100"));
        // The right button confirms the dialog and sends the publish request.
        confirm.findViewById(R.id.right).performClick();
        StubServer.Request req = server.last("interaction/publish");
        assertNotNull(req);
        // Mode 0 is sent as type BonusTask, the amount is sent as the string "100", and streamId
        // comes from the intent.
        assertTrue(req.body, req.body.contains("\"type\":\"BonusTask\""));
        assertTrue(req.body, req.body.contains("\"virtualCurrency\":\"100\""));
        assertTrue(req.body, req.body.contains("\"streamId\":\"s1\""));
        // The dialog screen finishes only after publishing succeeds.
        ServerRule.waitUntil(act::isFinishing);
        assertTrue(act.isFinishing());

        // Robolectric records the started activity instead of launching it, so the next screen is
        // built from the recorded intent.
        act.findViewById(R.id.tv_my_interaction).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(InteractionTabInTitleAct.class.getName(), next.getComponent().getClassName());
        Activity mine = Robolectric.buildActivity(InteractionTabInTitleAct.class, next).setup().get();
        // The tab screen sends its list request during setup, asking for BonusTask entries of the
        // published list.
        StubServer.Request list = server.last("interaction/list");
        assertNotNull(list);
        assertTrue(list.body, list.body.contains("\"listType\":\"published\""));
        assertTrue(list.body, list.body.contains("\"type\":\"BonusTask\""));
        // Rows arrive asynchronously; each poll lays the screen out so the RecyclerView creates
        // rows before the text is searched.
        ServerRule.waitUntil(() -> {
            Views.layout(mine);
            return Views.findText(mine.getWindow().getDecorView(), "唱首歌") != null;
        });
        // The stream row, expanded on its task published by me.
        View root = mine.getWindow().getDecorView();
        assertNotNull(Views.findText(root, "直播一"));
        assertNotNull(Views.findText(root, "唱首歌"));
        // The expanded task row is labelled with the 任务: prefix.
        assertNotNull(Views.findText(root, "任务: "));
    }

    @Test
    public void assignedTaskAcceptedOnTheGameScreenStaysAccepted() throws Exception {
        // Here u1 hosts stream s1 and u2 created task i1, so for u1 the task is one assigned to
        // them, not one they published.
        server.answer("interaction/list", "{\"streamList\":[{\"uuid\":\"s1\",\"title\":\"直播一\","
                + "\"user\":{\"uuid\":\"u1\",\"profile\":{\"nickname\":\"我\"}}}],"
                + "\"list\":[{\"uuid\":\"i1\",\"streamId\":\"s1\",\"description\":\"唱首歌\",\"price\":100,"
                + "\"createUserInfo\":{\"uuid\":\"u2\",\"profile\":{\"nickname\":\"小红\"}}}]}");
        // GameCommonAct in mode 0 has two pages; page index 1 holds the assigned tasks.
        GameCommonAct act = Robolectric.buildActivity(GameCommonAct.class,
                GameCommonAct.newIntent(RuntimeEnvironment.getApplication(), 0, "任务")).setup().get();
        ViewPager pager = act.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Switching without animation moves to the page at once, so its fragment view can be used
        // right away.
        pager.setCurrentItem(1, false);
        View assigned = act.getSupportFragmentManager().getFragments().get(1).getView();
        ServerRule.waitUntil(() -> {
            Views.layout(act);
            return Views.findText(assigned, "唱首歌") != null;
        });
        View row = Views.rowOf(assigned, "唱首歌");
        // Accepting sends interaction/confirmFinish and hides the row's action buttons.
        row.findViewById(R.id.tv_accept).performClick();
        ServerRule.waitUntil(() -> row.findViewById(R.id.fl_action_container).getVisibility() == View.GONE);
        assertNotNull(server.last("interaction/confirmFinish"));

        // the row bound again, as after scrolling away and back
        ((RecyclerView) row.getParent()).getAdapter().notifyDataSetChanged();
        Views.layout(act);
        View again = Views.rowOf(assigned, "唱首歌");
        // After the rebind the row shows the result text 已确认 and the actions stay hidden.
        assertEquals("已确认", ((TextView) again.findViewById(R.id.tv_action_result)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.fl_action_container).getVisibility());
    }
}
