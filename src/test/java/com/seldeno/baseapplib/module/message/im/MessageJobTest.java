/*
 * Runs the start-up path of a logged-in user and then opens the message centre. Once its ignore
 * view is clicked, the splash logs into IM as the user's uuid, starts the main screen and asks the
 * server for message counts. Two texts then received from a peer show in one conversation row,
 * with the peer's nickname, the newer text and an unread count of 2.
 */
package com.seldeno.baseapplib.module.message.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.im.TextMessage;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.live.MainVpAct;
import com.seldeno.live.module.start.SplashAct;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;
import com.tencent.imsdk.ImLocalStore;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A logged-in user starts the app, the splash logs into IM; a message from someone else then
 * shows in the message centre as a conversation with its name, text and unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void splashLogsIntoImAndMessageCentreShowsUnreadConversation() throws Exception {
        // The uuid is the identity the splash is expected to log into IM with.
        User user = new User();
        user.setUuid("tim-me");
        user.setUserSig("sig-tim");
        UserSession.login(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        splash.findViewById(com.seldeno.live.R.id.ll_ignore).performClick();
        assertEquals("tim-me", TIMManager.getInstance().getLoginUser());
        assertEquals(MainVpAct.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(server.last("user/chat/messageCount"));

        // The profile gives the peer the nickname that the row shows instead of its id.
        ImLocalStore.setProfile("tim-friend", "小美", "");
        ImLocalStore.receive(TIMConversationType.C2C, "tim-friend", "tim-friend", new TextMessage("在吗").getMessage());
        // This text is received second, so it becomes the conversation's last message.
        ImLocalStore.receive(TIMConversationType.C2C, "tim-friend", "tim-friend", new TextMessage("晚上一起吃饭").getMessage());

        MessageCenterAct centre = Robolectric.buildActivity(MessageCenterAct.class,
                MessageCenterAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = centre.findViewById(R.id.recycle_list);
        // The conversation list fills asynchronously, so each poll lays the list out first so that
        // rows exist before they are counted.
        ServerRule.waitUntil(() -> {
            Views.layout(list);
            return list.getChildCount() > 0;
        });
        View row = list.getChildAt(0);
        assertEquals("小美", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("晚上一起吃饭", ((TextView) row.findViewById(R.id.last_message)).getText().toString());
        TextView unread = row.findViewById(R.id.unread_num);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // Both received messages count as unread, since the chat was never opened.
        assertEquals("2", unread.getText().toString());
    }
}
