/*
 * Feeds one C2C conversation with one message of each kind through ImLocalStore, opens
 * DadaChatActivity on that peer, and checks which messages the list adapter holds, in what order,
 * and what text their rows show. The messages are received before the screen opens, so the list is
 * built from what is already stored. A typing notice received while the chat is open must leave
 * the list at seven items and show in the title bar until three seconds of main-looper time pass,
 * after which the peer's nickname is back. The helpers make small temporary files for the media
 * messages and wrap raw bytes as custom elements, and every message goes to the same conversation.
 */
package com.seldeno.baseapplib.module.message.im.ui.dada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.im.CustomMessage;
import com.seldeno.baseapplib.beans.im.FileMessage;
import com.seldeno.baseapplib.beans.im.GroupTipMessage;
import com.seldeno.baseapplib.beans.im.ImageMessage;
import com.seldeno.baseapplib.beans.im.MessageFactory;
import com.seldeno.baseapplib.beans.im.TextMessage;
import com.seldeno.baseapplib.beans.im.VideoMessage;
import com.seldeno.baseapplib.beans.im.VoiceMessage;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;
import com.tencent.imsdk.ImLocalStore;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which IM messages the chat list shows, and as what (MessageFactory): text and faces, voice,
 * image, file, video and product cards show; typing notices, unreadable custom data and unknown
 * elements do not; a typing notice shows in the title for a while instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTypesTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Gives each media message a real file on disk; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void chatListShowsEachKindOfMessage() throws Exception {
        // Logs the IM side in as tim-me before anything is received; both callbacks are empty, so
        // the test neither waits for nor checks the login outcome.
        MessageLoginService.login(RuntimeEnvironment.getApplication(), "tim-me", "sig", new MessageLoginService.LoginHandler() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // Registers the peer's nickname, which the title shows again once the typing notice runs
        // out.
        ImLocalStore.setProfile("tim-types", "小芳", "");
        // The order of the receive calls is the order the list must show; the expected list
        // further down is this sequence with the typing notice, the bad custom data and the
        // unknown element removed.
        receive(new TextMessage("文字消息").getMessage());
        // A message holding only a face element is still shown as a TextMessage, which is why
        // TextMessage appears twice in the expected list and the face text is found as plain row
        // text.
        TIMMessage face = new TIMMessage();
        TIMFaceElem faceElem = new TIMFaceElem();
        faceElem.setData("[微笑]".getBytes(StandardCharsets.UTF_8));
        face.addElement(faceElem);
        receive(face);
        // A voice message of 5 seconds; its row shows the length as 5''.
        receive(new VoiceMessage(5, file("voice.amr")).getMessage());
        receive(new ImageMessage(file("pic.jpg")).getMessage());
        receive(new FileMessage(file("合同.pdf")).getMessage());
        receive(new VideoMessage(file("clip.mp4")).getMessage());
        // Custom data that parses as JSON with uuid, name and price becomes a product card
        // (CustomMessage), and its name is checked in the rows.
        receive(custom("{\"uuid\":\"p-1\",\"name\":\"好物\",\"priceRMB\":9.9}"));
        // A typing notice received before the chat opens must not become a list item.
        receive(new CustomMessage(CustomMessage.Type.TYPING).getMessage());
        // Custom data that is not JSON is dropped from the list instead of being shown.
        receive(custom("not json"));
        TIMMessage unknown = new TIMMessage();
        // A bare TIMElem matches no known kind of message, so it is dropped too.
        unknown.addElement(new TIMElem());
        receive(unknown);
        Screens.idle();

        // Opens the chat for the same peer id and conversation type that receive uses; any other
        // pair would show a different, empty conversation.
        DadaChatActivity chat = Robolectric.buildActivity(DadaChatActivity.class,
                DadaChatActivity.newIntent(RuntimeEnvironment.getApplication(), "tim-types", TIMConversationType.C2C))
                .setup().get();
        Screens.idle();
        ListView list = chat.findViewById(R.id.list);
        List<Class<?>> shown = new ArrayList<>();
        // Records the runtime class of each adapter item, so the assertion checks both which
        // messages are shown and in what order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(list.getAdapter().getItem(i).getClass());
        }
        assertEquals(Arrays.<Class<?>>asList(TextMessage.class, TextMessage.class, VoiceMessage.class,
                ImageMessage.class, FileMessage.class, VideoMessage.class, CustomMessage.class), shown);
        // A ListView only creates its row views during layout, so the text lookups below need this
        // call first.
        Views.layout(list);
        assertNotNull(Views.findText(list, "文字消息"));
        assertNotNull(Views.findText(list, "[微笑]"));
        assertNotNull(Views.findText(list, "5''"));
        // The file row shows a fixed prefix followed by the temp file's name, so the name given to
        // file() shows up here.
        assertNotNull(Views.findText(list, "[文件]合同.pdf"));
        assertNotNull(Views.findText(list, "好物"));

        // typing while the chat is open: only the title says so, for 3 s
        ImLocalStore.receive(TIMConversationType.C2C, "tim-types", "tim-types",
                new CustomMessage(CustomMessage.Type.TYPING).getMessage());
        Screens.idle();
        // Still seven items, so the typing notice received with the chat open was not added to the
        // list.
        assertEquals(7, list.getAdapter().getCount());
        assertNotNull(Views.findText(chat.getTitleBar(), "对方正在输入…"));
        // Moves the main looper clock forward by 3 s, the time the notice stays in the title;
        // after that the title shows the nickname set earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(Views.findText(chat.getTitleBar(), "对方正在输入…"));
        assertNotNull(Views.findText(chat.getTitleBar(), "小芳"));

        TIMMessage tips = new TIMMessage();
        // A Join tip in group g-1, made by tim-me and naming tim-types; it is checked directly
        // through MessageFactory, without the list.
        tips.addElement(new TIMGroupTipsElem(TIMGroupTipsType.Join, "g-1", "tim-me", Arrays.asList("tim-types")));
        assertTrue(MessageFactory.getMessage(tips, 0) instanceof GroupTipMessage);
    }

    /**
     * Creates the named file in the temp folder, writes three bytes so the file exists and is not
     * empty, and returns the absolute path the message constructors take.
     */
    private String file(String name) throws Exception {
        File f = folder.newFile(name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f.getAbsolutePath();
    }

    /**
     * Wraps the string's UTF-8 bytes in one custom element, so the test can hand MessageFactory
     * any data, malformed data included.
     */
    private static TIMMessage custom(String data) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        msg.addElement(elem);
        return msg;
    }

    /**
     * Delivers into the C2C conversation with peer tim-types, and with tim-types as the sender
     * too, so every message counts as incoming from that peer.
     */
    private static void receive(TIMMessage msg) {
        ImLocalStore.receive(TIMConversationType.C2C, "tim-types", "tim-types", msg);
    }
}
