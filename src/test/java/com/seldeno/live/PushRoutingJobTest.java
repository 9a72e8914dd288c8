/*
 * Checks that a one-to-one chat message received while logged in becomes a system notification,
 * and that tapping the notification leads to the right screen. Each test first logs the app user
 * and the IM layer in. A helper then injects a message from a second user into the local IM store,
 * lets the looper run and returns the single notification showing. The tap intent is read back
 * from the notification's pending intent and either started fresh or handed to an already stopped
 * MainAct through newIntent.
 */
package com.seldeno.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.module.usercenter.games.InteractionTabInTitleAct;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.zhiboapplib.module.player.StreamingPlayerAct;
import com.tencent.imsdk.ImLocalStore;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Push routing: a chat message arriving while the app is in the background becomes a
 * notification (PushUtil); tapping it opens MainAct, which opens the message screen, or for a
 * pushed live, task or bid the screen it is about.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both the app user u1 and the IM login must be in place before any message arrives; the IM
     * login reports back through a callback, so its completion is polled.
     */
    @Before
    public void logIn() throws Exception {
        User user = UserSession.login("{\"uuid\":\"u1\",\"token\":\"t\",\"userSig\":\"sig\","
                + "\"profile\":{\"nickname\":\"小哒\",\"avatar\":\"a\"}}");
        // A one-element array lets the anonymous handler set a flag that the enclosing method and
        // the wait lambda can read.
        final boolean[] done = {false};
        MessageLoginService.login(app, "u1", "sig", new MessageLoginService.LoginHandler() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        ServerRule.waitUntil(() -> done[0]);
        assertTrue(done[0]);
        // Gives u2 a nickname in the local store; the notification title is expected to show that
        // nickname rather than the id.
        ImLocalStore.setProfile("u2", "小美", "");
    }

    /** u2 sends a text (with the custom part the server adds to pushes, if any). */
    private Notification receive(String text, String ext) throws Exception {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        if (ext != null) {
            TIMCustomElem custom = new TIMCustomElem();
            // The custom element carries the push extras as UTF-8 bytes; the routing cases in the
            // second test differ only in this payload.
            custom.setExt(ext.getBytes(StandardCharsets.UTF_8));
            msg.addElement(custom);
        }
        ImLocalStore.receive(TIMConversationType.C2C, "u2", "u2", msg);
        Screens.run(100);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must be showing after each message, so the four pushes in a row
        // in the second test also require that each new push leaves only one notification up.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static Intent tap(Notification n) {
        // The content intent is a PendingIntent; the shadow exposes the Intent it wraps without
        // sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void backgroundMessageNotifiesAndItsTapOpensTheMessageScreen() throws Exception {
        Notification n = receive("晚上好", null);
        assertEquals("小美", shadowOf(n).getContentTitle().toString());
        assertEquals("晚上好", shadowOf(n).getContentText().toString());

        Intent tap = tap(n);
        // The tap goes to MainAct first, not straight to the message screen, and starting MainAct
        // is then expected to forward there.
        assertEquals(MainAct.class.getName(), tap.getComponent().getClassName());
        Screens.start(tap);
        assertEquals(MessageCenterAct.class.getName(), Screens.nextScreen().getComponent().getClassName());
    }

    @Test
    public void pushAboutALiveATaskOrABidOpensItsScreenInTheRunningMainAct() throws Exception {
        // MainAct is created, then paused and stopped, so it is running but in the background when
        // the pushes arrive.
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class, MainAct.newIntent(app)).setup();
        main.pause().stop();
        Screens.startedScreens();

        // Each push is handed to the existing MainAct through onNewIntent instead of starting a
        // new instance.
        main.newIntent(tap(receive("开播了", "{\"messageSource\":\"StreamCreate\",\"streamInfo\":"
                + "{\"uuid\":\"s1\",\"playUri\":\"rtmp://127.0.0.1/live/s1\",\"title\":\"夜宵\",\"user\":{\"uuid\":\"u2\"}}}")));
        Intent player = Screens.nextScreen();
        assertEquals(StreamingPlayerAct.class.getName(), player.getComponent().getClassName());
        assertEquals("夜宵", player.getStringExtra("title"));

        // The creator u2 is not the logged-in user, and the task screen is expected with type 0
        // and position 1.
        main.newIntent(tap(receive("有新任务", "{\"messageSource\":\"BonusTask\",\"interaction\":{\"creator\":\"u2\"}}")));
        Intent task = Screens.nextScreen();
        assertEquals(InteractionTabInTitleAct.class.getName(), task.getComponent().getClassName());
        assertEquals(0, task.getIntExtra("type", -1));
        assertEquals(1, task.getIntExtra("position", -1));

        // Here the creator is u1, the logged-in user, and the expected type and position flip to 1
        // and 0.
        main.newIntent(tap(receive("有人投标", "{\"messageSource\":\"Bid\",\"interaction\":{\"creator\":\"u1\"}}")));
        Intent bid = Screens.nextScreen();
        assertEquals(1, bid.getIntExtra("type", -1));
        assertEquals(0, bid.getIntExtra("position", -1));

        // A Chat source with no other data leads to the message screen, as a plain message does.
        main.newIntent(tap(receive("你好", "{\"messageSource\":\"Chat\"}")));
        assertEquals(MessageCenterAct.class.getName(), Screens.nextScreen().getComponent().getClassName());
    }
}
