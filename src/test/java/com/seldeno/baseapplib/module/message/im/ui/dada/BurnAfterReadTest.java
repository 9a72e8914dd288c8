/*
 * Checks how burn times and reply counts flow from the server into IM state and the screens. Each
 * case logs in through the login service while the stub server answers the message-count request
 * with a global burn time, a minimum reply count and optional per-peer entries. It then waits
 * until that global burn time is in effect. Messages go straight into the local IM store with a
 * chosen age, and the chat, the message centre and the burn-time menus are checked against them.
 */
package com.seldeno.baseapplib.module.message.im.ui.dada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.im.TextMessage;
import com.seldeno.baseapplib.common.helpers.im.IMMessageHelper;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;
import com.tencent.imsdk.ImLocalStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import stubserver.StubServer;

/**
 * Burn after read: read messages older than the burn time are dropped from the chat and the IM
 * store, the message list marks such conversations; burn times and reply counts come from the
 * server and are set from the chat and the message list.
 */
@RunWith(RobolectricTestRunner.class)
public class BurnAfterReadTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void chatDropsReadMessagesOlderThanItsBurnTime() throws Exception {
        // The global burn time is 5 minutes; the chat below is given 10 through its intent
        // instead.
        loginIm(5);
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "tim-burn");
        receive("tim-burn", "读过的旧消息", 12);
        // Marks the message received so far as read; the next one stays unread.
        new TIMConversationExt(c).setReadMessage(null, null);
        receive("tim-burn", "没读的旧消息", 12);

        // Both messages are 12 minutes old, past the 10-minute limit, but only the read one is
        // burned.
        ActivityController<DadaChatActivity> controller = Robolectric.buildActivity(DadaChatActivity.class,
                DadaChatActivity.newIntent(RuntimeEnvironment.getApplication(), "tim-burn", TIMConversationType.C2C)
                        .putExtra("overtimeMinutes", 10)).setup();
        DadaChatActivity chat = controller.get();
        Screens.idle();
        ListView list = chat.findViewById(R.id.list);
        assertNull(Views.findText(list, "读过的旧消息"));
        assertNotNull(Views.findText(list, "没读的旧消息"));
        // The burned message is also removed from the IM store, which leaves one.
        assertEquals(1, stored(c).size());

        // leaving marks the rest read; without a burn time (-1) it is kept all the same
        controller.pause().stop().destroy();
        // Destroying the chat marked the remaining message as read.
        assertEquals(0, c.getUnreadMessageNum());
        // Without the extra the chat has no burn time, so the now-read 12-minute-old message
        // survives even though the global time is 5.
        chat = Robolectric.buildActivity(DadaChatActivity.class,
                DadaChatActivity.newIntent(RuntimeEnvironment.getApplication(), "tim-burn", TIMConversationType.C2C))
                .setup().get();
        Screens.idle();
        assertNotNull(Views.findText((ListView) chat.findViewById(R.id.list), "没读的旧消息"));
    }

    @Test
    public void messageListMarksBurnedConversationAndHandsCountsToChat() throws Exception {
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "tim-list");
        receive("tim-list", "昨晚的话", 11);
        new TIMConversationExt(c).setReadMessage(null, null);
        // This peer gets its own 10-minute burn time and a reply count of 3; the global values are
        // 60 minutes and 15.
        loginIm("{\"minReplyCount\":15,\"burnTime\":60,"
                + "\"list\":[{\"userId\":\"tim-list\",\"replyCount\":3,\"burnTime\":10}]}", 60);
        StubServer.Request count = server.last("user/chat/messageCount");
        // The count request names the peer that already has a conversation.
        assertTrue(count.body, count.body.contains("tim-list"));

        MessageCenterAct centre = Robolectric.buildActivity(MessageCenterAct.class,
                MessageCenterAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = centre.findViewById(R.id.recycle_list);
        ServerRule.waitUntil(() -> {
            Views.layout(list);
            return list.getChildCount() > 0;
        });
        TextView last = list.getChildAt(0).findViewById(R.id.last_message);
        // 11 minutes exceeds the peer's 10, though not the global 60, so the row shows the burned
        // text.
        assertEquals("聊天记录已焚毁", last.getText().toString());

        list.getChildAt(0).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(DadaChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("tim-list", open.getStringExtra("identify"));
        // The chat is handed the peer's burn time, its reply count and the minimum reply count as
        // the total.
        assertEquals(10, open.getIntExtra("overtimeMinutes", -1));
        assertEquals(3, open.getIntExtra("replyCount", -1));
        assertEquals(15, open.getIntExtra("totalCount", -1));
    }

    @Test
    public void burnTimeIsSetPerChatAndForAllChats() throws Exception {
        // A global burn time of 0 shows further down as no automatic burning.
        loginIm(0);
        DadaChatActivity chat = Robolectric.buildActivity(DadaChatActivity.class,
                DadaChatActivity.newIntent(RuntimeEnvironment.getApplication(), "tim-set", TIMConversationType.C2C))
                .setup().get();
        // Title action 0 opens the burn-time menu; its first choice applies to this peer only.
        Views.clickTitleAction(chat.getTitleBar(), 0);
        Views.clickInDialog("对他单独对话");
        Views.clickInDialog("1小时");
        StubServer.Request set = server.last("user/setting/setValue");
        // One hour is sent as 60 minutes, with the peer id as the name.
        assertTrue(set.body, set.body.contains("\"type\":\"ChatBurnTime\"") && set.body.contains("\"name\":\"tim-set\"")
                && set.body.contains("\"value\":\"60\""));
        ServerRule.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The per-peer value is stored only after the server accepts it, hence the wait for the
        // toast.
        assertEquals(60, burnTimeOf("tim-set"));
        Views.clickTitleAction(chat.getTitleBar(), 0);
        assertNotNull(Views.findText(dialogRoot(), "设置阅后即焚时间(当前：1小时)"));

        // refused by the server: nothing changes
        server.answerEnvelope("user/setting/setValue", "{\"code\":1,\"msg\":\"no\"}");
        Views.clickInDialog("对他单独对话");
        Views.clickInDialog("10分钟");
        ServerRule.waitUntil(() -> "设置失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置失败，请重试", ShadowToast.getTextOfLatestToast());
        // A refused request keeps the previous value of 60.
        assertEquals(60, burnTimeOf("tim-set"));

        server.answerEnvelope("user/setting/setValue", "{\"code\":0,\"msg\":\"\",\"data\":{}}");
        MessageCenterAct centre = Robolectric.buildActivity(MessageCenterAct.class,
                MessageCenterAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Screens.idle();
        Views.clickTitleAction((TitleBar) centre.findViewById(R.id.title_bar), 0);
        // The message centre's menu sets the time for all chats.
        Views.clickInDialog("设置阅后即焚时间(当前：不自动焚毁)");
        Views.clickInDialog("6小时");
        // Six hours is 360 minutes, and the global value changes once the answer arrives.
        ServerRule.waitUntil(() -> IMMessageHelper.getBurnTime() == 360);
        assertEquals(360, IMMessageHelper.getBurnTime());
        set = server.last("user/setting/setValue");
        // The all-chats request carries an empty name.
        assertTrue(set.body, set.body.contains("\"name\":\"\"") && set.body.contains("\"value\":\"360\""));
    }

    @Test
    public void chatCountsRepliesAndAvatarClearsWithThem() throws Exception {
        loginIm(30);
        // Starts from 3 replies out of a total of 20.
        DadaChatActivity chat = Robolectric.buildActivity(DadaChatActivity.class,
                DadaChatActivity.newIntent(RuntimeEnvironment.getApplication(), "tim-reply", TIMConversationType.C2C)
                        .putExtra("replyCount", 3).putExtra("totalCount", 20)).setup().get();
        ((TextView) chat.findViewById(R.id.input)).setText("回你一句");
        chat.findViewById(R.id.btn_send).performClick();
        // Sending counts as a reply (3 to 4), and so does a received message (4 to 5).
        assertEquals(4, replyCountOf("tim-reply"));
        receive("tim-reply", "又来一句", 0);
        assertEquals(5, replyCountOf("tim-reply"));

        // The value falls as replies near the total: 10 with none, 7 with 5 of 20, and 0 at 20 of
        // 20.
        assertEquals(10, IMMessageHelper.getAvatarPix(0, 20));
        assertEquals(7, IMMessageHelper.getAvatarPix(5, 20));
        assertEquals(0, IMMessageHelper.getAvatarPix(20, 20));
    }

    private void loginIm(int burnTime) throws Exception {
        // Minimum reply count 20, with no per-peer entries.
        loginIm("{\"minReplyCount\":20,\"burnTime\":" + burnTime + "}", burnTime);
    }

    /**
     * Logs into IM as the app does; the server answers the reply counts of all chats with json,
     * whose burnTime becomes the global one.
     */
    private void loginIm(String json, int burnTime) throws Exception {
        // The answer is set before login, because login requests the counts.
        server.answer("user/chat/messageCount", json);
        MessageLoginService.login(RuntimeEnvironment.getApplication(), "tim-me", "sig", new MessageLoginService.LoginHandler() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // The counts arrive asynchronously, so the test waits until the global burn time equals
        // the expected value.
        ServerRule.waitUntil(() -> IMMessageHelper.getBurnTime() == burnTime);
        assertEquals(burnTime, IMMessageHelper.getBurnTime());
    }

    /** peer sent text minutesAgo */
    private static void receive(String peer, String text, int minutesAgo) {
        // Timestamps are in seconds, so the age is minutes times 60 back from now.
        ImLocalStore.receive(TIMConversationType.C2C, peer, peer, new TextMessage(text).getMessage(),
                System.currentTimeMillis() / 1000 - minutesAgo * 60);
        // Lets the screens handle the new message before the test goes on.
        Screens.idle();
    }

    private static List<TIMMessage> stored(TIMConversation c) {
        List<TIMMessage> out = new ArrayList<>();
        // The list is returned right after the call, so the callback has to run within getMessage
        // for the list to hold anything.
        c.getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                out.addAll(messages);
            }
        });
        return out;
    }

    private static int burnTimeOf(String peer) {
        return countOf(peer, IMMessageHelper::getUserBurnTime);
    }

    private static int replyCountOf(String peer) {
        return countOf(peer, IMMessageHelper::getUserReplyCount);
    }

    /** The count that getter hands its listener at once for peer; -1 if none. */
    private static int countOf(String peer, BiConsumer<String, IMMessageHelper.OnReplyCountListener> getter) {
        // An array lets the anonymous listener write the result. It stays -1 if the listener is
        // not called at once or reports an error.
        int[] got = {-1};
        getter.accept(peer, new IMMessageHelper.OnReplyCountListener() {
            @Override
            public void onReplyCountGet(int count, int totalCount) {
                got[0] = count;
            }

            @Override
            public void onError(String msg) {
            }
        });
        return got[0];
    }

    private static android.view.View dialogRoot() {
        // Runs pending tasks so that the dialog is showing before it is looked up.
        Screens.idle();
        return Views.dialogView();
    }
}
