/*
 * Checks edge rules of the user space. The delete control on a lives row shows only on the
 * signed-in user's own list. A refused unfollow leaves the follow button as it was. Menu entries
 * either toast that they are not open or start a web page. Each test sets replies, builds the
 * screen, waits for the load, then clicks and checks toasts, started intents and request bodies.
 * The row helper lays a list out on every call and returns the item at a position, or null, so
 * waits can poll it until data arrives.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.testsupport.Screens;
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

/** User space rules: deleting one's own lives, a refused follow and unfollow, menu items without a screen. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * One live owned by u-1, served to both halves of the delete test.
     */
    private static final String LIVES = "{\"list\":[{\"uuid\":\"s-1\",\"title\":\"第一场\","
            + "\"user\":{\"uuid\":\"u-1\",\"profile\":{\"nickname\":\"小明\"}}}]}";

    @Before
    public void logIn() {
        // Signs in as u-1, so u-1 is "own" and u-2 is another user in every test.
        UserSession.login("{\"uuid\":\"u-1\",\"token\":\"tok-1\",\"profile\":{\"nickname\":\"小明\"}}");
    }

    /**
     * Returns null rather than throwing when the row is not bound yet, which lets waitUntil poll
     * it. It lays the list out again each time, so rows added since the last call get holders.
     */
    private static View row(android.app.Activity act, int id, int position) {
        RecyclerView list = ((PullToRefreshRecyclerView) act.findViewById(id)).getRefreshableView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(position);
        return vh == null ? null : vh.itemView;
    }

    @Test
    public void onlyOwnLivesCanBeDeleted() throws Exception {
        server.answer("stream/user", LIVES);
        // Opened for u-2 with the flag false, the same live row must hide its delete control.
        final PersonalLiveAct other = Robolectric.buildActivity(PersonalLiveAct.class,
                PersonalLiveAct.newIntent(app, "小红", "u-2", false)).setup().get();
        ServerRule.waitUntil(() -> row(other, R.id.pullToRefresh, 0) != null);
        assertEquals(View.GONE, row(other, R.id.pullToRefresh, 0).findViewById(R.id.tvDelete).getVisibility());

        // Opened for u-1 with the flag true, the row shows the delete control.
        final PersonalLiveAct mine = Robolectric.buildActivity(PersonalLiveAct.class,
                PersonalLiveAct.newIntent(app, "小明", "u-1", true)).setup().get();
        ServerRule.waitUntil(() -> row(mine, R.id.pullToRefresh, 0) != null);
        View delete = row(mine, R.id.pullToRefresh, 0).findViewById(R.id.tvDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Confirms through the dialog's right button before the delete request is checked.
        Views.dialogView().findViewById(R.id.right).performClick();
        ServerRule.waitUntil(() -> "删除成功".equals(Views.toast()));
        assertTrue(server.last("stream/delete").body.contains("\"uuid\":\"s-1\""));
        // After the success toast the row is removed from the list: the adapter count drops from 1
        // to 0.
        assertEquals(0, ((PullToRefreshRecyclerView) mine.findViewById(R.id.pullToRefresh)).getRefreshableView()
                .getAdapter().getItemCount());
    }

    @Test
    public void refusedFollowKeepsStateAndFollowedUserCanBeUnfollowed() throws Exception {
        // isFollow 1 opens the screen on the followed label. The first unfollow is answered with
        // error envelope code 20001 and a message.
        server.answer("user/space", "{\"isFollow\":1,\"user\":{\"uuid\":\"u-2\",\"profile\":{\"nickname\":\"小红\"}}}");
        server.answerEnvelope("user/relation/unFollow", "{\"code\":20001,\"msg\":\"操作太频繁\"}");
        OtherSpaceInfoAct act = Robolectric.buildActivity(OtherSpaceInfoAct.class,
                OtherSpaceInfoAct.newIntent(app, "u-2", "小红", "")).setup().get();
        final TextView follow = act.findViewById(R.id.tv_toggle_follow);
        ServerRule.waitUntil(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("已关注", follow.getText().toString());

        follow.performClick();
        ServerRule.waitUntil(() -> "操作太频繁".equals(Views.toast()));
        assertEquals("操作太频繁", Views.toast());
        // The refused unfollow shows the server message as a toast and leaves the label on
        // followed.
        assertEquals("已关注", follow.getText().toString());

        // Switching the envelope to code 0 lets the next tap succeed, turning the label back to
        // the "+关注" prompt.
        server.answerEnvelope("user/relation/unFollow", "{\"code\":0,\"msg\":\"\",\"data\":{}}");
        follow.performClick();
        ServerRule.waitUntil(() -> "+关注".equals(follow.getText().toString()));
        assertEquals("+关注", follow.getText().toString());
    }

    @Test
    public void menuItemsWithoutScreenSayNotOpenWebItemsOpenTheirPage() throws Exception {
        // Two entries: a Native one whose code opens no screen, and one with a url plus share
        // fields.
        server.answer("user/space", "{\"user\":{\"uuid\":\"u-1\",\"profile\":{\"nickname\":\"小明\"}},\"list\":["
                + "{\"code\":\"0099\",\"name\":\"新功能\",\"executeType\":\"Native\"},"
                + "{\"code\":\"0098\",\"name\":\"活动\",\"url\":\"http://h5.example/act\","
                + "\"canShare\":true,\"shareTitle\":\"来玩\"}]}");
        final OtherSpaceInfoAct act = Robolectric.buildActivity(OtherSpaceInfoAct.class,
                OtherSpaceInfoAct.newIntent(app, "u-1", "小明", "")).setup().get();
        // Waiting on row 1 ensures both rows are bound before either is tapped.
        ServerRule.waitUntil(() -> row(act, R.id.recyclePullRefresh, 1) != null);
        row(act, R.id.recyclePullRefresh, 0).performClick();
        assertEquals("该功能尚未开放", Views.toast());
        // The unopened entry only toasts and starts nothing.
        assertEquals(null, Screens.lastStarted(act));

        final View web = row(act, R.id.recyclePullRefresh, 1);
        final Intent[] next = new Intent[1];
        // Retaps inside the wait until a started intent appears, because taps that come too close
        // together are ignored.
        ServerRule.waitUntil(() -> { web.performClick(); return (next[0] = Screens.lastStarted(act)) != null; });
        assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("来玩", next[0].getStringExtra("shareTitle"));
        // The web page receives the entry's shareTitle as an extra, and its url somewhere in the
        // extras.
        assertTrue(String.valueOf(next[0].getExtras()), String.valueOf(next[0].getExtras()).contains("http://h5.example/act"));
    }
}
