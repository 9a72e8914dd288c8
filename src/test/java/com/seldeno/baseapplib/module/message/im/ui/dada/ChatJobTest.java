/*
 * Walks a one-to-one chat through sending, receiving, recalling and blocking, against the local IM
 * store and a stub server. After IM login the chat title shows the peer's nickname. A sent text
 * becomes the conversation's last message, clears the input and shows in the list; a received one
 * shows in the list and leaves nothing unread. Recalling the sent message marks it revoked and
 * shows the recall notice, and blocking adds the peer to the store's black list and posts it to
 * the server.
 */
package com.seldeno.baseapplib.module.message.im.ui.dada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.im.TextMessage;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;
import com.tencent.imsdk.ImLocalStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * In a one-to-one chat the user sends a text (shown in the list, kept in the IM store),
 * receives one, recalls his own and blocks the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void sendReceiveRecallAndBlock() throws Exception {
        // The test goes on without waiting for the login callbacks.
        MessageLoginService.login(RuntimeEnvironment.getApplication(), "tim-me", "sig", new MessageLoginService.LoginHandler() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // Sets the nickname that the chat title is expected to show.
        ImLocalStore.setProfile("tim-peer", "阿强", "");

        DadaChatActivity chat = Robolectric.buildActivity(DadaChatActivity.class,
                DadaChatActivity.newIntent(RuntimeEnvironment.getApplication(), "tim-peer", TIMConversationType.C2C))
                .setup().get();
        assertNotNull(Views.findText(chat.getTitleBar(), "阿强"));

        EditText input = chat.findViewById(R.id.input);
        input.setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "tim-peer");
        TIMMessage sent = conversation.getLastMsg();
        assertTrue(sent.isSelf());
        assertEquals("你好", ((TIMTextElem) sent.getElement(0)).getText());
        assertEquals("", input.getText().toString());
        ListView list = chat.findViewById(R.id.list);
        Screens.idle();
        assertNotNull(Views.findText(list, "你好"));

        ImLocalStore.receive(TIMConversationType.C2C, "tim-peer", "tim-peer", new TextMessage("我在").getMessage());
        Screens.idle();
        assertNotNull(Views.findText(list, "我在"));
        // A message that arrives while the chat is open is read at once.
        assertEquals(0, conversation.getUnreadMessageNum());

        // Row 0 is the sent message, the first one in the list.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Views.clickInDialog("撤回");
        assertEquals(TIMMessageStatus.HasRevoked, sent.status());
        Screens.idle();
        assertNotNull(Views.findText(list, "你撤回了一条消息"));

        Views.clickTitleAction(chat.getTitleBar(), 0);
        Views.clickInDialog("屏蔽/加黑");
        // Holds the ImLocalStore class lock while reading the black list, so the read does not
        // interleave with code synchronized on that class.
        synchronized (ImLocalStore.class) {
            assertTrue(ImLocalStore.blackList().contains("tim-peer"));
        }
        // The block also goes to the server with the peer's id.
        StubServer.Request black = server.last("user/relation/black");
        assertTrue(black.body, black.body.contains("tim-peer"));
        assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
    }
}
