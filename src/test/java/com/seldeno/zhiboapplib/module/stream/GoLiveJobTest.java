/*
 * Walks a host from PreLiveAct to the end of a CloudStreamAct broadcast against ServerRule's
 * answers, with location permissions granted and the map location set through amap.* system
 * properties. The first test fills every pre-live setting: title, category from the tree, uploaded
 * cover, private price and description, and resolution. It checks that they all reach
 * stream/createStream, then builds CloudStreamAct from the started intent and checks pushing,
 * chat, the host's reply and closing. The second test swaps in a Camera shadow whose open always
 * throws. tearDown clears the location properties.
 */
package com.seldeno.zhiboapplib.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ksyun.media.streamer.kit.KSYStreamer;
import com.quaronia.streamlib.i.IStream;
import com.seldeno.baseapplib.beans.Configs;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.commonlib.ui.ImageCropAct;
import com.seldeno.testsupport.ImMessages;
import com.seldeno.testsupport.Phone;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.R;
import com.tencent.imsdk.ImLocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Going live: PreLiveAct creates the stream on the server and opens CloudStreamAct. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveJobTest {
    /**
     * HOST and VIEWER are JSON fragments spliced into server answers and IM extras;
     * HostRoomToolsTest reuses HOST.
     */
    static final String HOST = "\"user\":{\"uuid\":\"u1\",\"profile\":{\"nickname\":\"小明\",\"avatar\":\"a.png\"}}";
    static final String VIEWER = "\"userInfo\":{\"uuid\":\"v1\",\"nickname\":\"小红\",\"avatar\":\"b.png\"}";

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @Before
    public void setUp() {
        UserSession.login("u1", "小明");
        Phone.twoCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // These four properties supply the position. The address appears in tv_location, and the
        // address and latitude both appear in the createStream body.
        System.setProperty("amap.latitude", "39.9");
        System.setProperty("amap.longitude", "116.4");
        System.setProperty("amap.city", "北京市");
        System.setProperty("amap.address", "北京市东城区长安街1号");
    }

    @After
    public void tearDown() {
        for (String key : new String[]{"amap.latitude", "amap.longitude", "amap.city", "amap.address"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void hostSetsUpTheStreamGoesLiveChatsAndEnds() throws Exception {
        Configs configs = new Configs();
        configs.setResolution("1");
        CacheData.saveConfig(configs);
        server.answer("category/getTreeByTag", "{\"categoryList\":[{\"uuid\":\"c1\",\"name\":\"生活\","
                + "\"childList\":[{\"uuid\":\"c11\",\"name\":\"美食\"}]}]}");
        server.answer("img/upload", "{\"images\":[\"http://127.0.0.1:1/cover.png\"]}");
        server.answer("stream/createStream", "{\"uuid\":\"s1\",\"title\":\"晚间美食\",\"price\":30,"
                + "\"publishUri\":\"rtmp://127.0.0.1/live/s1\",\"playUri\":\"rtmp://127.0.0.1/play/s1\"," + HOST + "}");
        server.answer("stream/inroom", "{\"groupId\":\"g1\",\"onLineCount\":3,\"praiseCount\":5," + HOST + "}");

        Activity pre = Robolectric.buildActivity(PreLiveAct.class,
                PreLiveAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView location = pre.findViewById(R.id.tv_location);
        // The location fills in asynchronously, so the test waits for the address text before
        // asserting.
        ServerRule.waitUntil(() -> "北京市东城区长安街1号".contentEquals(location.getText()));
        assertEquals("北京市东城区长安街1号", location.getText().toString());
        // With no title typed, the hint is the logged-in nickname 小明 followed by 的直播.
        assertEquals("小明的直播", ((EditText) pre.findViewById(R.id.et_title)).getHint().toString());
        ((EditText) pre.findViewById(R.id.et_title)).setText("晚间美食");

        // category, from the tree the server gives
        assertNotNull(server.last("category/getTreeByTag"));
        pre.findViewById(R.id.tv_category).performClick();
        ServerRule.waitUntil(() -> Views.shows(Views.dialogView(), "确定"));
        // Confirming without moving the picker selects 美食, the only child of the only category;
        // createStream later carries its id c11.
        Views.findText(Views.dialogView(), "确定").performClick();
        assertEquals("美食", ((TextView) pre.findViewById(R.id.tv_category)).getText().toString());

        // cover: album, crop, upload
        pre.findViewById(R.id.iv_room_pic).performClick();
        Views.findText(Views.dialogView(), "相册").performClick();
        // The cover flow is chained through activity results: the picked photo goes to
        // ImageCropAct, and the cropped result triggers img/upload, whose returned URL becomes the
        // cover field.
        Intent pick = shadowOf(pre).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(pre).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(files.newFile("photo.jpg"))));
        Intent crop = shadowOf(pre).getNextStartedActivity();
        assertEquals(ImageCropAct.class.getName(), crop.getComponent().getClassName());
        shadowOf(pre).receiveResult(crop, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(files.newFile("cropped.jpg"))));
        assertNotNull(server.last("img/upload"));

        // privacy: 30 绿币 with a description, chosen in SecretSettingAct
        pre.findViewById(R.id.tv_privacy).performClick();
        Intent secretIntent = shadowOf(pre).getNextStartedActivity();
        // SecretSettingAct is built from the exact intent PreLiveAct started. Its result is fed
        // back with that same intent so PreLiveAct can match it to its request.
        Activity secret = Robolectric.buildActivity(SecretSettingAct.class, secretIntent).setup().get();
        secret.findViewById(R.id.ll_price).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("30");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ((TextView) secret.findViewById(R.id.et_article_tip)).setText("今晚做红烧肉");
        secret.onBackPressed();
        assertTrue(secret.isFinishing());
        shadowOf(pre).receiveResult(secretIntent, shadowOf(secret).getResultCode(), shadowOf(secret).getResultIntent());
        // The price label is the entered 30 followed by 绿币.
        assertEquals("30绿币", ((TextView) pre.findViewById(R.id.tv_privacy)).getText().toString());

        // resolution
        pre.findViewById(R.id.tv_video_size).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("高清", ((TextView) pre.findViewById(R.id.tv_video_size)).getText().toString());

        // start, confirming the use of mobile data
        pre.findViewById(R.id.btn_start_streaming).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the positive button on the mobile-data question leads to stream/createStream, and
        // every chosen setting is checked as a field of its body.
        String create = server.last("stream/createStream").body;
        for (String field : new String[]{"\"title\":\"晚间美食\"", "\"categoryId\":\"c11\"",
                "\"cover\":\"http://127.0.0.1:1/cover.png\"", "\"price\":\"30\"", "\"description\":\"今晚做红烧肉\"",
                "\"position\":\"北京市东城区长安街1号\"", "\"latitude\":\"39.9\""}) {
            assertTrue(create, create.contains(field));
        }
        // CloudStreamAct starts only after createStream answers, so the test waits for it;
        // PreLiveAct is finishing by then.
        ServerRule.waitUntil(() -> shadowOf(pre).peekNextStartedActivity() != null);
        Intent live = shadowOf(pre).getNextStartedActivity();
        assertEquals(CloudStreamAct.class.getName(), live.getComponent().getClassName());
        assertTrue(pre.isFinishing());

        // live: pushes to the publish address at 720p and joins the chat room
        CloudStreamAct host = Robolectric.buildActivity(CloudStreamAct.class, live).setup().get();
        // Joining the chat group follows the stream/inroom answer, whose groupId is g1.
        ServerRule.waitUntil(() -> ImLocalStore.groupMembers("g1").contains("u1"));
        // The pusher is read from the private field mStreamPusher; its KSYStreamer exposes
        // recording state, URL and target height.
        KSYStreamer streamer = (KSYStreamer) ((IStream) ReflectionHelpers.getField(host, "mStreamPusher")).getStreamPusher();
        assertTrue(streamer.isRecording());
        assertEquals("rtmp://127.0.0.1/live/s1", streamer.getUrl());
        assertEquals(1280, streamer.getTargetHeight());
        assertEquals("小明", ((TextView) host.findViewById(R.id.tv_live_name)).getText().toString());
        // The viewer count shows onLineCount from the inroom answer.
        assertEquals("3", ((TextView) host.findViewById(R.id.tv_viewer_count)).getText().toString());

        // a viewer's chat line and barrage
        receive("{\"messageSource\":\"Group\",\"groupId\":\"g1\",\"text\":\"你好主播\"," + VIEWER + "}");
        receive("{\"messageSource\":\"Barrage\",\"groupId\":\"g1\",\"text\":\"666\"," + VIEWER + "}");
        // A Group message goes to the chat list as nickname, " :  " and text; a Barrage message
        // goes to the danmu view.
        ServerRule.waitUntil(() -> Views.allText(host.findViewById(R.id.sv_danmu)).contains("666"));
        assertTrue(Views.allText(host.findViewById(R.id.recycleGroupChat)).contains("小红 :  你好主播"));
        assertTrue(Views.allText(host.findViewById(R.id.sv_danmu)).contains("666"));

        // the host replies
        host.findViewById(R.id.tv_show_msg_input).performClick();
        ((EditText) host.findViewById(R.id.et_msg_content)).setText("谢谢");
        host.findViewById(R.id.tv_send_msg).performClick();
        String sent = server.last("message/sendGroupMsg").body;
        // The reply is sent through message/sendGroupMsg with the room's group id g1.
        assertTrue(sent, sent.contains("\"groupId\":\"g1\"") && sent.contains("谢谢"));

        // stop: the server closes the stream and the summary shows the counts
        host.findViewById(R.id.iv_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String close = server.last("stream/closeConnect").body;
        // Confirming the close sends stream/closeConnect with type 1 and uuid s1, stops recording
        // and leaves g1.
        assertTrue(close, close.contains("\"type\":\"1\"") && close.contains("\"uuid\":\"s1\""));
        assertFalse(streamer.isRecording());
        assertFalse(ImLocalStore.groupMembers("g1").contains("u1"));
        String summary = Views.allText(Views.dialogView());
        // The summary shows 3, then the viewers label, then 5; these are onLineCount and
        // praiseCount from the inroom answer.
        assertTrue(summary, summary.contains("直播已结束\n3\n观看人数\n5"));
        Views.dialogView().findViewById(R.id.tv_go_back).performClick();
        assertTrue(host.isFinishing());
    }

    /** Another app holds the camera: the screen says so and closes, even as its surface changes size. */
    @Test
    @Config(shadows = CameraInUse.class)
    public void cameraInUseClosesTheScreenWithoutCrashing() {
        PreLiveAct pre = Robolectric.buildActivity(PreLiveAct.class,
                PreLiveAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        SurfaceHolder holder = ((SurfaceView) pre.findViewById(R.id.surfaceView)).getHolder();
        // The surface callbacks are called directly after the camera failed to open. The screen
        // must already be finishing and must survive the size change.
        pre.surfaceCreated(holder);
        pre.surfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        assertTrue(pre.isFinishing());
        assertEquals("请检查并开启相机权限", ShadowToast.getTextOfLatestToast());
    }

    /** Camera.open as it fails while another app holds the camera. */
    @Implements(Camera.class)
    public static class CameraInUse extends ShadowCamera {
        /**
         * Every open(int) call throws, as Camera.open does when another app holds the camera.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** A viewer's message reaches the room group over IM. */
    private static void receive(String ext) throws Exception {
        // Delivers ext as a custom message from v1 into group g1.
        ImMessages.receiveCustomInGroup("g1", "v1", ext);
    }
}
