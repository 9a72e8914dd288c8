/*
 * Follows a viewer from PlayerJumpHelper.jump2Player to a player screen for secret, paid, VR and
 * replayed streams. A bare Activity plays the launching screen: its shadow catches the intent the
 * helper starts, and each test builds that intent into the player activity itself. ServerRule
 * answers the stream, room and order requests, ImMessages injects host messages into group g1, and
 * ImLocalStore tells whether u2 joined or left a chat group. Playback is advanced by idling the
 * main looper for PLMediaPlayer's delays, not by waiting in real time.
 */
package com.seldeno.zhiboapplib.module.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.playerLib.util.vr.PLMediaPlayerWrapper;
import com.seldeno.testsupport.ImMessages;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.tencent.imsdk.ImLocalStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Watching: PlayerJumpHelper opens the player for a stream; the viewer takes part in the room. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobTest {
    /**
     * A new rule per test, so each test sets only the answers it needs.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Host u1 named 小明, spliced into both the StreamInfo and the room answers, so the player shows
     * 小明 as host and the follow request targets u1.
     */
    private static final String HOST = "\"user\":{\"uuid\":\"u1\",\"profile\":{\"nickname\":\"小明\",\"avatar\":\"a.png\"}}";

    @Before
    public void setUp() {
        // Every test watches as u2, whose membership in the joined group is checked.
        UserSession.login("u2", "小红");
    }

    @Test
    public void viewerUnlocksSecretStreamWatchesAndTakesPart() throws Exception {
        // isSecret 1 makes jump2Player ask for a password before opening the player.
        StreamInfo stream = GsonUtil.json2bean("{\"uuid\":\"s1\",\"title\":\"晚间美食\",\"isSecret\":1,"
                + "\"playUri\":\"rtmp://127.0.0.1/play/s1\"," + HOST + "}", StreamInfo.class);
        // Answers the password check; the stream/get query must carry the typed secret and the
        // stream uuid.
        server.answer("stream/get", "{\"uuid\":\"s1\",\"title\":\"晚间美食\",\"isSecret\":1,"
                + "\"playUri\":\"rtmp://127.0.0.1/play/s1\"}");
        // Room answer for the player: group g1, 3 viewers and 5 praises, the numbers checked
        // below.
        server.answer("stream/inroom", "{\"groupId\":\"g1\",\"onLineCount\":3,\"praiseCount\":5," + HOST + "}");
        // A plain activity whose shadow records the activities it starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // the password unlocks the stream
        PlayerJumpHelper.jump2Player(from, stream, "http://share");
        // The password prompt is the dialog jump2Player showed last.
        Dialog pswDialog = ShadowDialog.getLatestDialog();
        assertTrue(Views.shows(pswDialog.getWindow().getDecorView(), "该视频为私密直播"));
        ((EditText) pswDialog.findViewById(R.id.et_content)).setText("123456");
        pswDialog.findViewById(R.id.tv_confirm).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // receives it.
        ServerRule.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        String query = server.last("stream/get").query;
        assertTrue(query, query.contains("secret=123456") && query.contains("uuid=s1"));
        Intent play = shadowOf(from).getNextStartedActivity();
        assertEquals(StreamingPlayerAct.class.getName(), play.getComponent().getClassName());
        // The password travels to the player as the streamSecret extra.
        assertEquals("123456", play.getStringExtra("streamSecret"));

        // plays the live address over mobile data once confirmed, and joins the room
        StreamingPlayerAct player = Robolectric.buildActivity(StreamingPlayerAct.class, play).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Joining group g1 follows the positive click on the network dialog and is awaited before
        // playback is checked.
        ServerRule.waitUntil(() -> ImLocalStore.groupMembers("g1").contains("u2"));
        // Idling for PREPARE_DELAY lets the player finish preparing, so isPlaying can be true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PLMediaPlayer.PREPARE_DELAY));
        assertTrue(((PLVideoTextureView) player.findViewById(R.id.VideoView)).isPlaying());
        assertEquals("小明", ((TextView) player.findViewById(R.id.tv_live_name)).getText().toString());
        // 3 is onLineCount from the room answer.
        assertEquals("3", ((TextView) player.findViewById(R.id.tv_viewer_count)).getText().toString());

        // the host's chat line
        receive("{\"messageSource\":\"Group\",\"groupId\":\"g1\",\"text\":\"欢迎大家\","
                + "\"userInfo\":{\"uuid\":\"u1\",\"nickname\":\"小明\",\"avatar\":\"a.png\"}}");
        ServerRule.waitUntil(() -> Views.allText(player.findViewById(R.id.recycleGroupChat)).contains("欢迎大家"));
        // The chat row joins the sender nickname from userInfo and the text as 小明 :  欢迎大家.
        assertTrue(Views.allText(player.findViewById(R.id.recycleGroupChat)).contains("小明 :  欢迎大家"));

        // praise and follow
        player.findViewById(R.id.tv_like_count).performClick();
        // The count goes from 5, the room answer's praiseCount, to 6 at once, before any answer to
        // the praise request.
        assertEquals("6", ((TextView) player.findViewById(R.id.tv_like_count)).getText().toString());
        assertTrue(server.last("stream/praise").body.contains("\"uuid\":\"s1\""));
        player.findViewById(R.id.btn_favor).performClick();
        assertTrue(server.last("user/relation/follow").body.contains("\"userId\":\"u1\""));
        // The follow button reads 已关注 only after the follow request is answered, so it is awaited.
        ServerRule.waitUntil(() -> "已关注".contentEquals(((TextView) player.findViewById(R.id.btn_favor)).getText()));
        assertEquals("已关注", ((TextView) player.findViewById(R.id.btn_favor)).getText().toString());

        // a barrage to the room
        player.findViewById(R.id.tv_show_msg_input).performClick();
        // Switches the input to barrage, which is why the sent message must contain Barrage.
        player.findViewById(R.id.tv_danMu_chat).performClick();
        ((EditText) player.findViewById(R.id.et_msg_content)).setText("主播好");
        player.findViewById(R.id.tv_send_msg).performClick();
        String sent = server.last("message/sendGroupMsg").body;
        assertTrue(sent, sent.contains("Barrage") && sent.contains("主播好") && sent.contains("\"groupId\":\"g1\""));

        // the co-stream request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Camera and audio permissions are granted first, so the co-stream dialog opens without a
        // permission request.
        player.findViewById(R.id.civ_connect).performClick();
        ServerRule.waitUntil(() -> Views.shows(Views.dialogView(), "申请"));
        // The TextView reading 申请 has its own click handling, so it is clicked directly instead of
        // through a clickable parent.
        Views.findText(Views.dialogView(), "申请").performClick();
        assertTrue(server.last("stream/requestConnect").body.contains("\"uuid\":\"s1\""));

        // leaving
        player.findViewById(R.id.iv_close).performClick();
        // Closing finishes the player and leaves group g1 in the same step, so neither needs
        // waiting.
        assertTrue(player.isFinishing());
        assertFalse(ImLocalStore.groupMembers("g1").contains("u2"));
    }

    @Test
    public void paidStreamGoesToThePayPageAndStaysLockedWhileUnpaid() throws Exception {
        // price 10 makes jump2Player show a pay dialog instead of starting the player.
        StreamInfo stream = GsonUtil.json2bean("{\"uuid\":\"s3\",\"title\":\"付费课\",\"price\":10,"
                + "\"playUri\":\"rtmp://127.0.0.1/play/s3\"," + HOST + "}", StreamInfo.class);
        // Order uuid o1 must appear as orderId in the pay page address.
        server.answer("mall/order/preOrder", "{\"order\":{\"uuid\":\"o1\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        PlayerJumpHelper.jump2Player(from, stream, "http://share");
        Views.dialogView().findViewById(R.id.btn_pay).performClick();
        String order = server.last("mall/order/preOrder").body;
        // The pre-order names the stream s3 as the product, of type Stream.
        assertTrue(order, order.contains("\"productId\":\"s3\"") && order.contains("\"productType\":\"Stream\""));
        ServerRule.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent pay = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page is a WebViewActivity whose url extra carries the order id and product type.
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").contains("orderId=o1&productType=Stream"));

        // the pay page answers unpaid: the stream still asks for payment, the player stays closed
        Dialog before = ShadowDialog.getLatestDialog();
        // No payment has been recorded, so a second jump shows a new pay dialog again.
        PlayerJumpHelper.jump2Player(from, stream, "http://share");
        assertTrue(ShadowDialog.getLatestDialog() != before && Views.dialogView().findViewById(R.id.btn_pay) != null);
        // The pay intent was taken at 673, so null means the second jump started nothing.
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void vrStreamPlaysInVRPlayerAct() throws Exception {
        // isVR 1 sends the stream to VRPlayerAct instead of StreamingPlayerAct.
        StreamInfo stream = GsonUtil.json2bean("{\"uuid\":\"s4\",\"title\":\"全景\",\"isVR\":1,"
                + "\"playUri\":\"rtmp://127.0.0.1/play/s4\"," + HOST + "}", StreamInfo.class);
        // Group g4 distinguishes this room from g1 of the other tests.
        server.answer("stream/inroom", "{\"groupId\":\"g4\",\"onLineCount\":2,\"praiseCount\":1," + HOST + "}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        PlayerJumpHelper.jump2Player(from, stream, "http://share");
        Intent play = shadowOf(from).getNextStartedActivity();
        assertEquals(VRPlayerAct.class.getName(), play.getComponent().getClassName());
        VRPlayerAct vr = Robolectric.buildActivity(VRPlayerAct.class, play).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.waitUntil(() -> ImLocalStore.groupMembers("g4").contains("u2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PLMediaPlayer.PREPARE_DELAY));
        // The player of VRPlayerAct sits in a private field, read by reflection to check playback.
        PLMediaPlayerWrapper wrapper = ReflectionHelpers.getField(vr, "mMediaPlayerWrapper");
        assertTrue(wrapper.getPlayer().isPlaying());
        // 2 is onLineCount from the g4 room answer.
        assertEquals("2", ((TextView) vr.findViewById(R.id.tv_viewer_count)).getText().toString());
    }

    @Test
    public void endedStreamReplayGoesOnToItsNextSegment() throws Exception {
        // a replay in two segments plays the second once the first completes
        StreamInfo stream = GsonUtil.json2bean("{\"uuid\":\"s5\",\"title\":\"晚间美食\","
                + "\"playUri\":\"rtmp://127.0.0.1/play/s5\"," + HOST + "}", StreamInfo.class);
        server.answer("stream/inroom", "{\"groupId\":\"g1\",\"onLineCount\":3,\"praiseCount\":5," + HOST + "}");
        // playbackUri lists the replay segments separated by a comma: a.m3u8 first, then b.m3u8.
        server.answer("stream/get", "{\"uuid\":\"s5\",\"playbackUri\":\"a.m3u8,b.m3u8\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerJumpHelper.jump2Player(from, stream, "http://share");
        StreamingPlayerAct player = Robolectric.buildActivity(StreamingPlayerAct.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.waitUntil(() -> ImLocalStore.groupMembers("g1").contains("u2"));

        // The host's StreamEnded message brings up the ended dialog, whose replay entry starts the
        // playback.
        receive("{\"messageSource\":\"StreamEnded\",\"groupId\":\"g1\",\"luckUsers\":[],\"userInfo\":{}}");
        ServerRule.waitUntil(() -> Views.shows(Views.dialogView(), "直播已结束"));
        Views.dialogView().findViewById(R.id.tv_playback).performClick();
        // The first segment a.m3u8 is awaited before the clock is moved on.
        ServerRule.waitUntil(() -> "a.m3u8".equals(ReflectionHelpers.getField(player, "mVideoPath")));
        // One PREPARE_DELAY and DEFAULT_DURATION let a.m3u8 prepare and play to its end, and a
        // second PREPARE_DELAY covers b.m3u8 preparing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * PLMediaPlayer.PREPARE_DELAY + PLMediaPlayer.DEFAULT_DURATION));
        assertEquals("b.m3u8", ReflectionHelpers.getField(player, "mVideoPath"));
    }

    /**
     * Host u1 in group g1, the group this class's tests join.
     */
    private static void receive(String ext) throws Exception {
        ImMessages.receiveCustomInGroup("g1", "u1", ext);
    }
}
