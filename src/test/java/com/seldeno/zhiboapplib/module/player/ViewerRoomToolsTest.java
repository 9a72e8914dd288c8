/*
 * Drives a viewer's room in StreamingPlayerAct against answers served by ServerRule and group
 * messages injected through ImMessages. Each test starts with user u2 logged in and the player
 * opened on stream s1, then waits until the room answer is on screen and u2 is among the members
 * of group g1, so every step runs in a joined room. Tests read the requests the player sent with
 * server.last and check its views, dialogs and toasts; the controller built in setUp is torn down
 * after each test.
 */
package com.seldeno.zhiboapplib.module.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.testsupport.ImMessages;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.R;
import com.tencent.imsdk.ImLocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The viewer's gifts and red packets in StreamingPlayerAct. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRoomToolsTest {
    /**
     * A new rule per test, so answers set in one test do not carry into the next.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private ActivityController<StreamingPlayerAct> controller;
    private StreamingPlayerAct player;

    @Before
    public void setUp() throws Exception {
        // u2 is the viewer whose membership is awaited below and whose uid the kick-out message
        // names.
        UserSession.login("u2", "小红");
        // Set before setup, since setup runs the activity's lifecycle; these tests click no
        // network confirmation after setup, unlike WatchJobTest.
        UserConfig.setNotAskNetAgain(true);
        // The room answer must be in place before setup, because joining happens during it;
        // groupId g1 is the group every receive call targets, and 3 and 5 are checked later by the
        // ended dialog.
        server.answer("stream/inroom", "{\"groupId\":\"g1\",\"onLineCount\":3,\"praiseCount\":5,"
                + "\"user\":{\"uuid\":\"u1\",\"profile\":{\"nickname\":\"小明\",\"avatar\":\"a.png\"}}}");
        controller = Robolectric.buildActivity(StreamingPlayerAct.class, StreamingPlayerAct.newIntent(RuntimeEnvironment.getApplication(),
                "rtmp://127.0.0.1/play/s1", true, "s1", "u1", "http://127.0.0.1/share?s=1", "")).setup();
        player = controller.get();
        // in the room: the room info shown and the chat group joined
        ServerRule.waitUntil(() -> "3".contentEquals(((TextView) player.findViewById(R.id.tv_viewer_count)).getText())
                && ImLocalStore.groupMembers("g1").contains("u2"));
    }

    @After
    public void tearDown() {
        // setup left the activity resumed, so it is paused and stopped before being destroyed.
        controller.pause().stop().destroy();
    }

    @Test
    public void giftGoesToTheHost() throws Exception {
        // Balance 50 and a gift costing 2 lead to the 48 that giveGift answers and the balance
        // view must show.
        server.answer("user/gifts", "{\"balance\":\"50\",\"list\":[{\"uuid\":\"gift1\",\"name\":\"玫瑰\",\"price\":\"2\"}]}");
        server.answer("user/product/giveGift", "{\"balance\":\"48\"}");
        player.findViewById(R.id.civ_gift).performClick();
        ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Views.shows(Views.dialogView(), "玫瑰"));
        Dialog gifts = ShadowDialog.getLatestDialog();
        // rowOf climbs from the TextView reading 玫瑰 to its row in the gift list, and clicking the
        // row selects that gift before sending.
        Views.rowOf(gifts.getWindow().getDecorView(), "玫瑰").performClick();
        gifts.findViewById(R.id.btnSend).performClick();
        String give = server.last("user/product/giveGift").body;
        // toUserId u1 and groupId g1 come from the room answer in setUp, productId gift1 from the
        // gift list.
        assertTrue(give, give.contains("\"toUserId\":\"u1\"") && give.contains("\"productId\":\"gift1\"")
                && give.contains("\"groupId\":\"g1\""));
        TextView balance = gifts.findViewById(R.id.tvBalance);
        // The send answer is handled asynchronously, so the new balance is awaited before the
        // assertion.
        ServerRule.waitUntil(() -> balance.getText().toString().contains("48"));
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("48"));
    }

    @Test
    public void redPacketFromTheHostIsRobbed() throws Exception {
        server.answer("user/redPacket/robRedPacket", "{\"status\":\"success\",\"lvCoin\":3}");
        // The red packet message carries redPacketId r1, which the rob request must send back as
        // uuid.
        receive("{\"messageSource\":\"groupRedPacket\",\"groupId\":\"g1\",\"redPacketId\":\"r1\",\"userInfo\":{}}");
        ServerRule.waitUntil(() -> Views.allText(player.findViewById(R.id.recycleGroupChat)).contains("主播发红包了"));
        // The red packet dialog is taken as the latest dialog once the chat line has appeared.
        Dialog packet = ShadowDialog.getLatestDialog();
        packet.findViewById(R.id.iv_bg_rob_red).performClick();
        assertTrue(server.last("user/redPacket/robRedPacket").body.contains("\"uuid\":\"r1\""));
        ServerRule.waitUntil(() -> packet.findViewById(R.id.rl_hongbao_opened).getVisibility() == View.VISIBLE);
        // 3 is the lvCoin of the rob answer, shown in the opened packet and repeated in the toast.
        assertEquals("3", ((TextView) packet.findViewById(R.id.tv_robbed_lvbi)).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("恭喜抢到了3"));
    }

    @Test
    public void hostLeavingEndingAndKickingOutReachTheViewer() throws Exception {
        receive("{\"messageSource\":\"HostLeft\",\"groupId\":\"g1\",\"text\":\"主播暂时离开,请稍作等待~\",\"userInfo\":{}}");
        TextView tip = player.findViewById(R.id.tv_progress_tip);
        ServerRule.waitUntil(() -> "主播暂时离开,请稍等~".contentEquals(tip.getText()));
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("主播暂时离开,请稍等~", ((TextView) player.findViewById(R.id.tv_progress_tip)).getText().toString());

        receive("{\"messageSource\":\"StreamEnded\",\"groupId\":\"g1\",\"luckUsers\":[],\"userInfo\":{}}");
        ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Views.shows(Views.dialogView(), "直播已结束"));
        // The ended dialog lists 3 and 5, matching onLineCount and praiseCount of the room answer,
        // each above its label.
        assertTrue(Views.allText(Views.dialogView()).contains("直播已结束\n3\n观看人数\n5"));

        // accountId u2 is the logged-in viewer, so this kick-out targets this viewer and must
        // finish the player.
        receive("{\"messageSource\":\"GetOutGroupMemmber\",\"groupId\":\"g1\",\"accountId\":\"u2\",\"text\":\"小红被踢出房间\",\"userInfo\":{}}");
        ServerRule.waitUntil(player::isFinishing);
        assertTrue(player.isFinishing());
        assertTrue(Views.allText(player.findViewById(R.id.recycleGroupChat)).contains("小红被踢出房间"));
    }

    /**
     * Every message here comes from host u1 in group g1, the room joined in setUp.
     */
    private static void receive(String ext) throws Exception {
        ImMessages.receiveCustomInGroup("g1", "u1", ext);
    }
}
