/*
 * Robolectric tests that put the host's CloudStreamAct into a room whose chat group is g1 and then
 * feed it custom IM group messages, checking where each kind of messageSource ends up: the chat
 * list, the gift strip, the counters, the task and goods icons, the barrage rows, or the closing
 * of the room. setUp enters the room through HostRoom.enter and keeps the activity controller, and
 * tearDown runs that controller through pause, stop and destroy. Each message is a JSON ext
 * string, mostly with the VIEWER fields spliced in.
 */
package com.seldeno.zhiboapplib.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldeno.testsupport.ImMessages;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The chat-room messages (StreamChatMessage by messageSource) as the host's CloudStreamAct shows
 * them, the danmu queue, and the account being disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMessagesTest {
    /**
     * A new ServerRule for each test; the tests read the requests the app sent through
     * server.last.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The assertions expect 小红 to appear as the sender, in the gift strip and in the barrage rows,
     * so this fragment must carry that name.
     */
    private static final String VIEWER = GoLiveJobTest.VIEWER;
    /**
     * Kept as a field so tearDown can destroy the activity that setUp built.
     */
    private ActivityController<CloudStreamAct> controller;
    private CloudStreamAct host;

    @Before
    public void setUp() throws Exception {
        // in the room: the room info shown and the chat group joined
        controller = HostRoom.enter(server, "{\"groupId\":\"g1\",\"onLineCount\":3,\"praiseCount\":5," + GoLiveJobTest.HOST + "}");
        host = controller.get();
    }

    @After
    public void tearDown() {
        // Destroying the activity after each test keeps one test's room from outliving it into the
        // next.
        controller.pause().stop().destroy();
    }

    @Test
    public void eachMessageTypeReachesItsPlace() throws Exception {
        View chat = host.findViewById(R.id.recycleGroupChat);
        receive("{\"messageSource\":\"Group\",\"groupId\":\"g9\",\"text\":\"别的房间\"," + VIEWER + "}");
        receive("{\"messageSource\":\"SendGift\",\"groupId\":\"g1\",\"text\":\"送了一朵花\",\"giftPic\":\"f.png\"," + VIEWER + "}");
        // Even with an empty userInfo, the red packet is expected to show as the line 主播发红包了 in
        // the chat.
        receive("{\"messageSource\":\"groupRedPacket\",\"groupId\":\"g1\",\"redPacketId\":\"r1\",\"userInfo\":{}}");
        // Replaces the counts from setUp (3 viewers, 5 likes) with 8 and 9; the checks further
        // down read these new values.
        receive("{\"messageSource\":\"RoomInfo\",\"groupId\":\"g1\",\"room\":{\"onLineCount\":8,\"praiseCount\":9}}");
        receive("{\"messageSource\":\"TaskRequest\",\"groupId\":\"g1\"," + VIEWER + "}");
        receive("{\"messageSource\":\"Advertisement\",\"groupId\":\"g1\"," + VIEWER + "}");
        // The viewer count turning from 3 to 8 is the sign that the RoomInfo message was handled;
        // the test then goes on to check the other messages.
        ServerRule.waitUntil(() -> "8".contentEquals(((TextView) host.findViewById(R.id.tv_viewer_count)).getText()));

        // The chat text is gathered once and serves both the absence check and the presence
        // checks.
        String lines = Views.allText(chat);
        assertFalse(lines.contains("别的房间"));
        assertTrue(lines.contains("送了一朵花"));
        assertTrue(Views.allText(host.findViewById(R.id.gift_layout)).contains("小红"));
        assertTrue(lines.contains("主播发红包了"));
        assertEquals("8", ((TextView) host.findViewById(R.id.tv_viewer_count)).getText().toString());
        assertEquals("9", ((TextView) host.findViewById(R.id.tv_like_count)).getText().toString());
        // A TaskRequest message is expected to make the task tip visible, and an Advertisement to
        // make the goods icon visible.
        assertEquals(View.VISIBLE, host.findViewById(R.id.iv_task_tip).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.iv_shop_goods).getVisibility());
    }

    @Test
    public void danmuQueueHoldsBarragesUntilARowIsFree() throws Exception {
        RecyclerView danmu = host.findViewById(R.id.sv_danmu);
        for (String text : new String[]{"第一条", "第二条", "第三条"}) {
            receive("{\"messageSource\":\"Barrage\",\"groupId\":\"g1\",\"text\":\"" + text + "\"," + VIEWER + "}");
        }
        // idling lets every row fly across to its end: two rows, the third barrage waited and
        // took the row of the first one once that had crossed
        Screens.idle();
        // Three barrages but only two rows. The third waits until the first has crossed, then
        // takes its row, which is why the texts read 第三条 then 第二条 and 第一条 is gone.
        assertEquals(2, danmu.getChildCount());
        assertEquals("小红\n第三条\n小红\n第二条\n", Views.allText(danmu));
    }

    @Test
    public void disablingThisAccountEndsTheRoom() throws Exception {
        receive("{\"messageSource\":\"UserDisable\",\"accountId\":\"someone\"}");
        Screens.idle();
        // Idling first gives the message about another account every chance to be handled, so that
        // not finishing here means it was ignored.
        assertFalse(host.isFinishing());

        // Only an accountId that matches the host's own account, u1, is expected to end the room.
        receive("{\"messageSource\":\"UserDisable\",\"accountId\":\"u1\"}");
        ServerRule.waitUntil(host::isFinishing);
        assertTrue(host.isFinishing());
        // Closing is expected to send stream/closeConnect with type 1 and the stream uuid s1; the
        // body is also passed as the assertion message, so a failure prints it.
        String close = server.last("stream/closeConnect").body;
        assertTrue(close, close.contains("\"type\":\"1\"") && close.contains("\"uuid\":\"s1\""));
    }

    /** A message in the room group (or the system one) reaches the host over IM. */
    private static void receive(String ext) throws Exception {
        // The IM group g1 and the sender v1 are fixed here; only the ext payload changes between
        // calls.
        ImMessages.receiveCustomInGroup("g1", "v1", ext);
    }
}
