/*
 * Opens InteractionDialogAct in mode 1 (a bid) for stream s2 with a balance of 50 and a publish
 * reply that carries an error code, then walks its checks in order. An empty subject is refused
 * first, then a missing amount, both before any confirmation dialog appears. A cancelled
 * confirmation sends nothing, and a confirmed bid that the server refuses shows the server's
 * message while the screen stays open, so exactly one publish request is made.
 */
package com.seldeno.baseapplib.module.usercenter.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.testsupport.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** InteractionDialogAct as a bid: its wording and checks, cancelling, and a refused bid keeping the dialog. */
@RunWith(RobolectricTestRunner.class)
public class InteractionRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void bidIsCheckedConfirmedAndAFailureKeepsTheDialog() throws Exception {
        // Signs in by setting uid and token on UserConfig directly.
        UserConfig.setUid("u1");
        UserConfig.setToken("tok");
        // A balance of 50, so the bid of 30 below stays under the cap and is not clamped.
        server.answer("user/account/getBalance", "{\"balance\":\"50\"}");
        // The publish reply carries code 20001 and a msg, and that msg is what the screen must
        // show.
        server.answerEnvelope("interaction/publish", "{\"code\":20001,\"msg\":\"余额不足\"}");
        Activity act = Robolectric.buildActivity(InteractionDialogAct.class,
                InteractionDialogAct.newIntent(RuntimeEnvironment.getApplication(), 1, "s2")).setup().get();
        // Mode 1 changes the title to 投标 and the button to 竞标.
        assertEquals("投标", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("竞标", ((TextView) act.findViewById(R.id.tv_confirm)).getText().toString());

        // Clicking with nothing filled in trips the subject check first.
        act.findViewById(R.id.tv_confirm).performClick();
        assertEquals("投标标的物不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_interaction_content)).setText("一幅画");
        // With a subject but no amount, the amount check trips next, and no confirmation dialog
        // has been shown yet.
        act.findViewById(R.id.tv_confirm).performClick();
        assertEquals("竞标金额不能小于0", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        TextView balanceTip = act.findViewById(R.id.tv_available_balance);
        // Waits until the balance of 50 has loaded before typing the amount.
        ServerRule.waitUntil(() -> balanceTip.getText().toString().contains("50"));
        ((EditText) act.findViewById(R.id.et_balance)).setText("30");
        act.findViewById(R.id.tv_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation title states that the bid will use 30.
        assertTrue(((TextView) confirm.findViewById(R.id.title)).getText().toString().contains("竞标将消耗 30"));
        // The left button cancels: the dialog closes and no request is sent, which the later count
        // of one request confirms.
        confirm.findViewById(R.id.left).performClick();
        assertFalse(confirm.isShowing());

        // Confirming this time with the right button sends the single publish request.
        act.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        StubServer.Request req = server.last("interaction/publish");
        assertNotNull(req);
        assertEquals(1, server.count("interaction/publish"));
        // Mode 1 is sent as type Bid.
        assertTrue(req.body, req.body.contains("\"type\":\"Bid\""));
        // The refusal reaches the screen asynchronously; its msg is shown as a toast and the
        // screen does not finish, so the user can try again.
        ServerRule.waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
    }
}
