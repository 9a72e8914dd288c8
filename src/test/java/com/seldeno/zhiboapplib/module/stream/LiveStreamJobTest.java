/*
 * Robolectric tests that start LiveStreamAct as a logged-in host with a canned stream/inroom
 * answer, wait until the host has joined the IM group named in that answer, and check what the
 * room shows. The first test also reads the librestreaming RESClient out of the activity to check
 * the push settings. It then closes the room through the confirm dialog and checks the
 * closeConnect request, the stopped push and the summary dialog. The second test answers with a
 * user that has only a uuid and no profile.
 */
package com.seldeno.zhiboapplib.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.seldeno.testsupport.Phone;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.R;
import com.tencent.imsdk.ImLocalStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import me.lake.librestreaming.StreamPusher;
import me.lake.librestreaming.client.RESClient;

/** LiveStreamAct: the host pushes over librestreaming, joins the room and ends. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void hostPushesOverLibrestreamingAndEnds() throws Exception {
        UserSession.login("u1", "小明");
        Phone.twoCameras();
        // Group g5, 6 viewers and 2 likes come back later: 6 in tv_viewer_count, and 6 and 2 in
        // the end-of-stream summary.
        server.answer("stream/inroom", "{\"groupId\":\"g5\",\"onLineCount\":6,\"praiseCount\":2," + GoLiveJobTest.HOST + "}");
        // The stream id s5 given here is the uuid that the closeConnect request is later expected
        // to carry.
        LiveStreamAct host = Robolectric.buildActivity(LiveStreamAct.class, LiveStreamAct.newIntent(
                RuntimeEnvironment.getApplication(), true, 1, "rtmp://127.0.0.1/live/s5", "s5", "http://127.0.0.1/share?s=5")).setup().get();
        // Waiting until u1 is in g5 makes sure the inroom answer has been handled before the push
        // and the counts are checked.
        ServerRule.waitUntil(() -> ImLocalStore.groupMembers("g5").contains("u1"));
        // The pusher is read by its field name mStreamPusher, so renaming that field breaks this
        // test.
        RESClient client = ((StreamPusher) ReflectionHelpers.getField(host, "mStreamPusher")).getRESClient();
        // pushing at the default 960x540 (portrait 540x960), 1024 kbit/s
        assertEquals(1024 * 1000 / 8, client.getAVSpeed());
        // The default 960x540 is pushed in portrait, so the width is 540.
        assertEquals(540, client.getVideoSize().getWidth());
        assertEquals("6", ((TextView) host.findViewById(R.id.tv_viewer_count)).getText().toString());

        host.findViewById(R.id.iv_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(server.last("stream/closeConnect").body.contains("\"uuid\":\"s5\""));
        // Once the room has ended, the client is expected to report a speed of 0, meaning the push
        // has stopped.
        assertEquals(0, client.getAVSpeed());
        // The summary lines come in order: title, viewer count 6, its label, then the like count
        // 2.
        assertTrue(Views.allText(Views.dialogView()).contains("直播已结束\n6\n观看人数\n2"));
    }

    /** A castor user without a profile still opens the room. */
    @Test
    public void castorWithoutProfileStillOpensTheRoom() throws Exception {
        UserSession.login("u1", "小明");
        Phone.twoCameras();
        // The answer has no praiseCount and a user with only a uuid; the room is still expected to
        // open and join g6.
        server.answer("stream/inroom", "{\"groupId\":\"g6\",\"onLineCount\":7,\"user\":{\"uuid\":\"u1\"}}");
        LiveStreamAct host = Robolectric.buildActivity(LiveStreamAct.class, LiveStreamAct.newIntent(
                RuntimeEnvironment.getApplication(), true, 1, "rtmp://127.0.0.1/live/s6", "s6", "http://127.0.0.1/share?s=6")).setup().get();
        ServerRule.waitUntil(() -> ImLocalStore.groupMembers("g6").contains("u1"));
        assertTrue(ImLocalStore.groupMembers("g6").contains("u1"));
        assertEquals("7", ((TextView) host.findViewById(R.id.tv_viewer_count)).getText().toString());
    }
}
