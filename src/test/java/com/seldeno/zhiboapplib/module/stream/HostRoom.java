package com.seldeno.zhiboapplib.module.stream;

import android.widget.TextView;

import com.seldeno.testsupport.Phone;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.zhiboapplib.R;
import com.tencent.imsdk.ImLocalStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host u1 (小明) in the live room of stream s1, as GoLiveJobTest's host goes live. */
final class HostRoom {

    private HostRoom() {
    }

    /**
     * Logs u1 in on a phone with two cameras, opens CloudStreamAct for s1 with the server answering
     * stream/inroom with inroomJson (group g1, 3 viewers), and waits until the room info is shown and
     * the chat group joined.
     */
    static ActivityController<CloudStreamAct> enter(ServerRule server, String inroomJson) throws Exception {
        UserSession.login("u1", "小明");
        Phone.twoCameras();
        server.answer("stream/inroom", inroomJson);
        ActivityController<CloudStreamAct> controller = Robolectric.buildActivity(CloudStreamAct.class,
                CloudStreamAct.newIntent(RuntimeEnvironment.getApplication(),
                        true, 1, "rtmp://127.0.0.1/live/s1", "s1", "http://127.0.0.1/share?s=1", "")).setup();
        CloudStreamAct host = controller.get();
        ServerRule.waitUntil(() -> "3".contentEquals(((TextView) host.findViewById(R.id.tv_viewer_count)).getText())
                && ImLocalStore.groupMembers("g1").contains("u1"));
        return controller;
    }
}
