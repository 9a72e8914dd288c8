/*
 * Tests the host's tools in CloudStreamAct for stream s1, after HostRoom.enter has joined group g1
 * with one listed viewer, v1. tearDown pauses, stops and destroys the activity after each test.
 * The tests cover the viewer list and sending a red packet, accepting a co-stream request carried
 * by IM messages, switching the beauty filter on the streamer, and opening the goods publish
 * screen.
 */
package com.seldeno.zhiboapplib.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ksyun.media.streamer.filter.imgtex.ImgBeautySoftFilter;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.quaronia.streamlib.i.IStream;
import com.seldeno.baseapplib.module.content.products.HalfProductPublishDialogAct;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The host's tools in CloudStreamAct: viewers, red packets, co-stream requests, filters, goods. */
@RunWith(RobolectricTestRunner.class)
public class HostRoomToolsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The controller is kept alongside the activity so that tearDown can drive it to destroy.
     */
    private ActivityController<CloudStreamAct> controller;
    private CloudStreamAct host;

    @Before
    public void setUp() throws Exception {
        // in the room: the room info shown and the chat group joined
        controller = HostRoom.enter(server, "{\"groupId\":\"g1\",\"onLineCount\":3,\"praiseCount\":5,"
                + "\"listUser\":[{\"uuid\":\"v1\",\"nickname\":\"小红\",\"avatar\":\"b.png\"}]," + GoLiveJobTest.HOST + "}");
        host = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void viewersAreListedAndRedPacketGoesToTheRoom() throws Exception {
        assertEquals(1, ((android.support.v7.widget.RecyclerView) host.findViewById(R.id.recycleViewer)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.iv_more_viewers).getVisibility());

        server.answer("user/account/getBalance", "{\"balance\":\"100\"}");
        host.findViewById(R.id.civ_post_red_packet).performClick();
        // The dialog loads the balance from user/account/getBalance. Waiting for the balance text
        // ensures it has arrived before the fields are filled.
        ServerRule.waitUntil(() -> Views.allText(Views.dialogView()).contains("当前余额：100"));
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.et_total_red)).setText("10");
        ((EditText) send.findViewById(R.id.et_total_red_people)).setText("5");
        send.findViewById(R.id.btn_send_red).performClick();
        String body = server.last("user/redPacket/create").body;
        // The total of 10 is sent as virtualCurrency and the 5 people as num, together with the
        // room's group id.
        assertTrue(body, body.contains("\"groupId\":\"g1\"") && body.contains("\"virtualCurrency\":\"10\"") && body.contains("\"num\":\"5\""));
        ServerRule.waitUntil(() -> "红包发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("红包发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coStreamRequestIsAcceptedAndItsWindowOpens() throws Exception {
        // A ConnectingRequest arrives first. The request list itself comes from
        // stream/findRequests when the connect button is pressed, and its reqCount of 1 appears in
        // the header.
        receive("{\"messageSource\":\"ConnectingRequest\",\"groupId\":\"g1\",\"userInfo\":{\"uuid\":\"v1\",\"nickname\":\"小红\","
                + "\"profile\":{\"nickname\":\"小红\"}}}");
        server.answer("stream/findRequests", "{\"reqCount\":\"1\",\"list\":[{\"uuid\":\"v1\",\"nickname\":\"小红\"}]}");
        host.findViewById(R.id.civ_connect).performClick();
        ServerRule.waitUntil(() -> Views.shows(Views.dialogView(), "小红"));
        assertTrue(Views.shows(Views.dialogView(), "1位观众正在申请连线"));
        Views.rowOf(Views.dialogView(), "小红").performClick();
        // Choosing the row and then 接通 sends stream/acceptConnect with the viewer's uuid v1 and
        // the room's stream s1.
        Views.findText(Views.dialogView(), "接通").performClick();
        String accept = server.last("stream/acceptConnect").body;
        assertTrue(accept, accept.contains("\"uuid\":\"v1\"") && accept.contains("\"streamId\":\"s1\""));

        // The viewer's ConnectingConfirm carries a childStream play URI, after which the
        // other-stream list becomes visible.
        receive("{\"messageSource\":\"ConnectingConfirm\",\"groupId\":\"g1\",\"childStream\":{\"uuid\":\"c1\","
                + "\"playUri\":\"rtmp://127.0.0.1/play/c1\",\"user\":{\"uuid\":\"v1\"}}}");
        ServerRule.waitUntil(() -> host.findViewById(R.id.recycleOther).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, host.findViewById(R.id.recycleOther).getVisibility());
    }

    @Test
    public void filterIsAppliedAndGoodsArePublished() {
        KSYStreamer streamer = (KSYStreamer) ((IStream) ReflectionHelpers.getField(host, "mStreamPusher")).getStreamPusher();
        host.findViewById(R.id.civ_lvjing).performClick();
        // Idling lets the filter dialog finish showing before its rows are clicked.
        Screens.idle();
        Views.rowOf(Views.dialogView(), "美颜").performClick();
        // 美颜 puts ImgBeautySoftFilter first in the streamer's filter list, and 原始 then leaves the
        // list empty.
        assertTrue(streamer.getImgTexFilterMgt().getFilter().get(0) instanceof ImgBeautySoftFilter);
        Views.rowOf(Views.dialogView(), "原始").performClick();
        assertTrue(streamer.getImgTexFilterMgt().getFilter().isEmpty());

        host.findViewById(R.id.civ_post_goods).performClick();
        // The goods button starts HalfProductPublishDialogAct rather than opening a dialog inside
        // the room.
        Intent publish = shadowOf(host).getNextStartedActivity();
        assertEquals(HalfProductPublishDialogAct.class.getName(), publish.getComponent().getClassName());
    }

    private static void receive(String ext) throws Exception {
        ImMessages.receiveCustomInGroup("g1", "v1", ext);
    }
}
