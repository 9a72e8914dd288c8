/*
 * Follows one stream from a scanned code to going live and back off. StreamScanAct fetches the
 * stream by the uuid after the "Stream&" prefix, starts CommonStreamAct and finishes. The test
 * builds that activity from the captured intent, waits for u1 to join the stream's group, and
 * reads the pusher through reflection to check that it records to the publish URI. Closing and
 * confirming sends closeConnect, stops the recording and shows a dialog with the online count from
 * stream/inroom.
 */
package com.seldeno.live.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ksyun.media.streamer.kit.KSYStreamer;
import com.quaronia.streamlib.i.IStream;
import com.seldeno.testsupport.Phone;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.module.stream.tool.CommonStreamAct;
import com.tencent.imsdk.ImLocalStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** CommonStreamAct: a scanned stream code starts pushing that stream from StreamScanAct. */
@RunWith(RobolectricTestRunner.class)
public class CommonStreamJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void scannedStreamCodeGoesLiveAndEnds() throws Exception {
        // u1 matches the user in both answers below, so the logged-in user is the stream's own
        // user.
        UserSession.login("u1", "小明");
        // Two cameras and the camera permission are set up before any activity here opens a
        // camera.
        Phone.twoCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // publishUri is the address the streamer is later checked to push to.
        server.answer("stream/get", "{\"uuid\":\"s2\",\"title\":\"会场\",\"publishUri\":\"rtmp://push.example/live/s2\","
                + "\"user\":{\"uuid\":\"u1\",\"profile\":{\"nickname\":\"小明\",\"avatar\":\"a.png\"}}}");
        // onLineCount 4 is the number the end dialog is checked for.
        server.answer("stream/inroom", "{\"groupId\":\"g2\",\"onLineCount\":4,\"praiseCount\":1,"
                + "\"user\":{\"uuid\":\"u1\",\"profile\":{\"nickname\":\"小明\",\"avatar\":\"a.png\"}}}");
        StreamScanAct scan = Robolectric.buildActivity(StreamScanAct.class,
                StreamScanAct.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();

        // The code is the "Stream&" prefix followed by the stream uuid s2.
        scan.onScanSuccess("Stream&s2");
        // Asserted without waiting: the get request is already recorded when onScanSuccess
        // returns.
        assertTrue(server.last("stream/get").query.contains("uuid=s2"));
        ServerRule.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent live = shadowOf(scan).getNextStartedActivity();
        assertEquals(CommonStreamAct.class.getName(), live.getComponent().getClassName());
        assertTrue(scan.isFinishing());

        // The captured intent carries the stream data into CommonStreamAct.
        CommonStreamAct host = Robolectric.buildActivity(CommonStreamAct.class, live).setup().get();
        // Group g2 comes from the inroom answer; u1 is listed in it once the host has joined.
        ServerRule.waitUntil(() -> ImLocalStore.groupMembers("g2").contains("u1"));
        // mStreamPusher is a private field; its pusher is cast to KSYStreamer to read the
        // recording state and URL.
        KSYStreamer streamer = (KSYStreamer) ((IStream) ReflectionHelpers.getField(host, "mStreamPusher")).getStreamPusher();
        assertTrue(streamer.isRecording());
        assertEquals("rtmp://push.example/live/s2", streamer.getUrl());
        assertTrue(server.last("stream/inroom").body.contains("\"uuid\":\"s2\""));

        // Closing asks for confirmation, and the positive button ends the stream.
        host.findViewById(R.id.iv_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(server.last("stream/closeConnect").body.contains("\"uuid\":\"s2\""));
        assertFalse(streamer.isRecording());
        // The end dialog shows the online count 4 from the inroom answer.
        assertTrue(Views.allText(Views.dialogView()).contains("4"));
    }
}
