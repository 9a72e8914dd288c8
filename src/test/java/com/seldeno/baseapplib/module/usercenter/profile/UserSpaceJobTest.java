/*
 * Drives the user-space screens end to end under Robolectric. Each test sets canned replies by
 * path, builds an activity, waits until the asynchronous load shows on screen, then clicks views.
 * It checks the class of the next started screen and the body of the last request sent to a path.
 * The @Before login makes u-1 the signed-in user, so a space opened for u-1 is the user's own
 * centre and one opened for u-2 belongs to someone else. Helpers lay a list out so its view
 * holders exist, and read the class name of the last started intent.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.usercenter.profile.dada.me.DadaFavorUserListAct;
import com.seldeno.baseapplib.module.usercenter.profile.dada.me.DadaUserDetailAct;
import com.seldeno.commonlib.widget.TitleBar;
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

import stubserver.StubServer;

/** User spaces: own centre, another user's space (follow, block, report), 趣哒哒 detail (like, flower) and likes list. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceJobTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh rule. Requests are
     * recorded, and server.last(path) hands back the latest one with its body.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application context, passed to each screen's newIntent factory.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Signs in as u-1 with token tok-1. The own-centre test depends on this uuid matching the
        // space it opens. The report URL check also expects it as the userId.
        UserSession.login("{\"uuid\":\"u-1\",\"token\":\"tok-1\",\"mobile\":\"13800000000\","
                + "\"profile\":{\"nickname\":\"小明\",\"gender\":0}}");
    }

    /**
     * Measures and lays the list out at an exact 1080x1920. Under Robolectric nothing is laid out
     * by itself, and an unlaid RecyclerView has no view holders, so
     * findViewHolderForAdapterPosition would return null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String started(android.app.Activity act) {
        // Yields null when the activity has started nothing yet. Without this null check,
        // getComponent would throw on the first tap.
        Intent i = Screens.lastStarted(act);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void ownCentreOpensAccountAndOwnLives() throws Exception {
        // The own-space reply: followCount 3 and followByCount 7 fill the two counters. The two
        // menu entries become rows 0 (lives) and 1 (account) of the menu list.
        server.answer("user/space", "{\"user\":{\"uuid\":\"u-1\",\"followCount\":3,\"followByCount\":7,"
                + "\"profile\":{\"nickname\":\"小明\",\"level\":5}},\"list\":[{\"code\":\"0002\",\"name\":\"我的直播\"},"
                + "{\"code\":\"0003\",\"name\":\"我的账户\"}]}");
        // Feeds the lives screen opened later. Its single title is the text the wait at the end
        // looks for.
        server.answer("stream/user", "{\"totalCount\":1,\"list\":[{\"uuid\":\"s-1\",\"title\":\"第一场\","
                + "\"user\":{\"uuid\":\"u-1\",\"profile\":{\"nickname\":\"小明\"}}}]}");
        final OtherSpaceInfoAct act = Robolectric.buildActivity(OtherSpaceInfoAct.class,
                OtherSpaceInfoAct.newIntent(app, "u-1", "小明", "")).setup().get();
        final TextView name = act.findViewById(R.id.tvName);
        // The name is filled in only once the space reply has been handled, so the counters are
        // checked only after this wait.
        ServerRule.waitUntil(() -> "小明".equals(name.getText().toString()));
        assertEquals("3", ((TextView) act.findViewById(R.id.tvFollowCount)).getText().toString());
        assertEquals("7", ((TextView) act.findViewById(R.id.tvFansCount)).getText().toString());

        RecyclerView menu = laidOut(((PullToRefreshRecyclerView) act.findViewById(R.id.recyclePullRefresh)).getRefreshableView());
        // Row 1 is the account entry, and tapping it must start AccountAct.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(AccountAct.class.getName(), started(act));
        // a second tap within 600 ms is taken as a double tap and dropped: tap until it goes through
        final View livesItem = menu.findViewHolderForAdapterPosition(0).itemView;
        // A one-element array lets the lambda pass out the intent it saw, because a lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        ServerRule.waitUntil(() -> { livesItem.performClick(); return (next[0] = Screens.lastStarted(act)) != null; });
        Intent lives = next[0];
        assertEquals(PersonalLiveAct.class.getName(), lives.getComponent().getClassName());

        // Builds the lives screen from the captured intent, so it receives whatever extras the
        // space put there.
        PersonalLiveAct live = Robolectric.buildActivity(PersonalLiveAct.class, lives).setup().get();
        final View root = live.getWindow().getDecorView();
        ServerRule.waitUntil(() -> Views.findText(root, "第一场") != null);
        assertNotNull(Views.findText(root, "第一场"));
        StubServer.Request req = server.last("stream/user");
        // The first page request must name the space owner, u-1, and ask for pageNo 1.
        assertTrue(req.body, req.body.contains("\"userId\":\"u-1\"") && req.body.contains("\"pageNo\":\"1\""));
    }

    @Test
    public void otherSpaceFollowBlockAndReport() throws Exception {
        // isFollow 0 makes the follow button start with the "+关注" prompt.
        server.answer("user/space", "{\"isFollow\":0,\"user\":{\"uuid\":\"u-2\",\"followCount\":1,"
                + "\"profile\":{\"nickname\":\"小红\",\"gender\":1}}}");
        final OtherSpaceInfoAct act = Robolectric.buildActivity(OtherSpaceInfoAct.class,
                OtherSpaceInfoAct.newIntent(app, "u-2", "小红", null)).setup().get();
        final View root = act.getWindow().getDecorView();
        ServerRule.waitUntil(() -> Views.findText(root, "小红") != null);
        // The space request names the viewed user, not the signed-in one.
        assertTrue(server.last("user/space").body.contains("\"userId\":\"u-2\""));
        final TextView follow = act.findViewById(R.id.tv_toggle_follow);
        assertEquals("+关注", follow.getText().toString());

        follow.performClick();
        // The label changes only after the follow reply arrives, hence the wait.
        ServerRule.waitUntil(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("已关注", follow.getText().toString());
        assertTrue(server.last("user/relation/follow").body.contains("\"userId\":\"u-2\""));

        TitleBar bar = act.findViewById(R.id.header_title);
        // Blocking from the title bar relabels the bar item and resets the follow button to "关注",
        // without the plus sign shown on load. It also sends both a block request and an unfollow
        // request for u-2.
        Views.findText(bar, "拉黑").performClick();
        assertNotNull(Views.findText(bar, "已拉黑"));
        assertEquals("关注", follow.getText().toString());
        assertTrue(server.last("user/relation/black").body.contains("\"userId\":\"u-2\""));
        assertTrue(server.last("user/relation/unFollow").body.contains("\"userId\":\"u-2\""));

        Views.findText(bar, "举报").performClick();
        Intent report = Screens.lastStarted(act);
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report page is a web view. Its extras hold a query pairing the signed-in id with the
        // viewed id.
        assertTrue(String.valueOf(report.getExtras()), String.valueOf(report.getExtras()).contains("userId=u-1&toUserId=u-2"));
    }

    @Test
    public void dadaDetailLikesAndSendsFlowerThenLikesList() throws Exception {
        // The detail screen loads u-2's space. The like control becomes visible only once this
        // reply has been handled, which is what the wait below polls for.
        server.answer("user/space", "{\"user\":{\"uuid\":\"u-2\",\"isFollow\":0,\"signTimes\":1,"
                + "\"profile\":{\"nickname\":\"小红\",\"gender\":1,\"age\":20}}}");
        final DadaUserDetailAct detail = Robolectric.buildActivity(DadaUserDetailAct.class,
                DadaUserDetailAct.newIntent(app, "u-2")).setup().get();
        final View like = detail.findViewById(R.id.tv_action_right);
        ServerRule.waitUntil(() -> like.getVisibility() == View.VISIBLE);
        assertNotNull(Views.findText(detail.getWindow().getDecorView(), "小红"));

        like.performClick();
        // Liking is sent as a follow request for the viewed user.
        assertTrue(server.last("user/relation/follow").body.contains("\"userId\":\"u-2\""));
        final ImageView flower = detail.findViewById(R.id.tv_action_left);
        // Keeps the current drawable so that a change of icon after sending a flower can be
        // detected by identity.
        final Drawable oneFlower = flower.getDrawable();
        flower.performClick();
        StubServer.Request sign = server.last("user/sign");
        // A flower is a user/sign request of type CHASE naming the viewed user.
        assertTrue(sign.body, sign.body.contains("\"userId\":\"u-2\"") && sign.body.contains("\"type\":\"CHASE\""));
        ServerRule.waitUntil(() -> flower.getDrawable() != oneFlower); // two flowers now
        flower.performClick();
        // A second flower on the same day is refused with a toast.
        assertTrue(Views.toast(), Views.toast().startsWith("今日已送过花"));

        // own profile: "我喜欢" opens the likes list, whose rows open a user's detail
        server.answer("user/space", "{\"user\":{\"uuid\":\"u-1\",\"followCount\":2,\"profile\":{\"nickname\":\"小明\"}}}");
        // Replies for the user's own profile opened next. followCount 2 feeds the likes label, and
        // listMyLike feeds the likes screen.
        server.answer("user/relation/listMyLike", "{\"list\":[{\"userId\":\"u-3\",\"nickname\":\"小兰\",\"age\":22}]}");
        DadaUserDetailAct mine = Robolectric.buildActivity(DadaUserDetailAct.class,
                DadaUserDetailAct.newIntent(app, "u-1")).setup().get();
        final TextView favor = mine.findViewById(R.id.tv_user_favor);
        // The label is the fixed text, a space, then followCount: with 2 in the reply it reads
        // "我喜欢 2".
        ServerRule.waitUntil(() -> favor.getText().toString().equals("我喜欢 2"));
        favor.performClick();
        Intent likes = Screens.lastStarted(mine);
        assertEquals(DadaFavorUserListAct.class.getName(), likes.getComponent().getClassName());
        DadaFavorUserListAct list = Robolectric.buildActivity(DadaFavorUserListAct.class, likes).setup().get();
        final View listRoot = list.getWindow().getDecorView();
        ServerRule.waitUntil(() -> Views.findText(listRoot, "小兰") != null);
        View row = Views.findText(listRoot, "小兰");
        // Climbs from the name text to the view whose parent is the RecyclerView, so that the
        // whole row is tapped rather than its text.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent other = Screens.lastStarted(list);
        assertEquals(DadaUserDetailAct.class.getName(), other.getComponent().getClassName());
        // The started detail intent carries the listed userId, u-3, in its uuid extra.
        assertEquals("u-3", other.getStringExtra("uuid"));
    }
}
