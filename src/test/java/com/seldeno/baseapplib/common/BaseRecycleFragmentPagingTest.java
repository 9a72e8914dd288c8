/*
 * Drives the user search screen against a stub server and reads back the pageNo each search
 * request sent. Each step queues the next answer, triggers a load by scrolling or dragging, then
 * settle waits for exactly one more request and lays the screen out, so the n passed to loadMore
 * or pullDown must count every search so far. rows reads the adapter's data to tell appended
 * answers from replaced ones.
 */
package com.seldeno.baseapplib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.module.users.UserListAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * The page number of BaseRecycleFragment, through the user search grid (UserListAct): load-more
 * asks for the next page, an empty or failed load-more steps back so the same page is asked again,
 * and a pull-down refresh starts again from page 1.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecycleFragmentPagingTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Activity act;
    private RecyclerView list;
    private PullToRefreshRecyclerView pull;

    @Test
    public void pageAdvancesStepsBackAtEndOrErrorAndResetsOnRefresh() throws Exception {
        // Queued before the activity is built because setting it up sends the first search at
        // once.
        answer(users("a", 20));
        act = Robolectric.buildActivity(UserListAct.class,
                UserListAct.newIntent(RuntimeEnvironment.getApplication(), 0, "茶")).setup().get();
        pull = act.findViewById(R.id.pull_to_refresh_recycle);
        list = pull.getRefreshableView();
        settle(1);
        assertEquals("1", pageOf(1));
        assertEquals(20, rows());

        answer(users("b", 20));
        loadMore(2);
        assertEquals("2", pageOf(2));
        assertEquals(40, rows());

        // An empty list still sends page 3; rows stay at 40 and the page steps back, so the next
        // load-more asks for 3 again.
        answer("{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[]}}");
        loadMore(3);
        assertEquals("3", pageOf(3));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(40, rows());

        // The error answers the fourth search, which asks for page 3 again; it steps back once
        // more and the list stays shown with 40 rows.
        answer("{\"code\":20001,\"msg\":\"忙\"}");
        loadMore(4);
        assertEquals("3", pageOf(4));
        assertEquals(40, rows());
        assertTrue(list.isShown());

        // Page 3, asked a third time, now succeeds and its 20 rows are appended: 40 + 20 = 60.
        answer(users("c", 20));
        loadMore(5);
        assertEquals("3", pageOf(5));
        assertEquals(60, rows());

        answer(users("d", 20));
        // A refresh asks for page 1 and replaces the 60 rows with 20; the next load-more continues
        // from page 2.
        pullDown(6);
        assertEquals("1", pageOf(6));
        assertEquals(20, rows());

        answer(users("e", 20));
        loadMore(7);
        assertEquals("2", pageOf(7));
    }

    private void answer(String envelope) throws Exception {
        server.answerEnvelope("user/search", envelope);
    }

    private static String users(String prefix, int n) {
        StringBuilder b = new StringBuilder("{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[");
        for (int i = 0; i < n; i++) {
            b.append(i == 0 ? "" : ",").append("{\"uuid\":\"").append(prefix).append(i)
                    .append("\",\"profile\":{\"nickname\":\"").append(prefix).append(i).append("\"}}");
        }
        return b.append("]}}").toString();
    }

    private List<StubServer.Request> searches() {
        return server.requests().stream().filter(r -> r.path.equals("user/search")).collect(Collectors.toList());
    }

    /** The pageNo sent with the n-th search (1-based). */
    private String pageOf(int n) {
        String body = searches().get(n - 1).body;
        // The greedy match keeps only the digits of the quoted pageNo; a body without it comes
        // back whole, so the failed assertion shows it.
        return body.replaceAll(".*\"pageNo\":\"(\\d+)\".*", "$1");
    }

    private int rows() {
        return ((BaseQuickAdapter<?>) list.getAdapter()).getData().size();
    }

    /** Waits for the n-th search and for the list to take its answer. */
    private void settle(int n) throws Exception {
        // Waiting for the refresh flag to drop as well ensures the answer has reached the list,
        // not just the server.
        ServerRule.waitUntil(() -> searches().size() >= n && !pull.isRefreshing());
        // Exactly n, so a load that fired twice fails here.
        assertEquals(n, searches().size());
        Views.layout(act);
    }

    /** Scrolls to the end of the list, which loads more by itself. */
    private void loadMore(int n) throws Exception {
        // Moving up first makes the long scroll down always move, even when the list already rests
        // at its end.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        settle(n);
    }

    /** Drags the list down from the top and lets go. */
    private void pullDown(int n) throws Exception {
        list.scrollToPosition(0);
        Views.layout(act);
        int x = pull.getWidth() / 2;
        // A press at y 300 dragged to 900 and released there, 600 pixels in all, with events 20 ms
        // apart.
        float[] ys = {300, 340, 360, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            pull.dispatchTouchEvent(e);
            e.recycle();
        }
        settle(n);
    }
}
