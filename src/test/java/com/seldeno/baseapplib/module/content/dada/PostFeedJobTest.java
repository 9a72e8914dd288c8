/*
 * Drives PostFeedAct for picture and video feeds and checks what it hands on. The test registers
 * itself on the default EventBus to record every FeedStatusEvent, logs a user in, grants the
 * location permissions and sets the amap properties the screen reads as its location. In the
 * picture test the main screen is running, so submitting starts FeedPostService. The service is
 * then built by hand, uploads the image and creates the stream, and posts events whose last one
 * has status 3. The other tests read the first recorded event's PostFeedParam right after
 * submitting.
 */
package com.seldeno.baseapplib.module.content.dada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.events.FeedStatusEvent;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.module.content.address.AddressSelectAct;
import com.seldeno.baseapplib.module.content.dada.music.MusicChooseAct;
import com.seldeno.baseapplib.postEntityParams.PostFeedParam;
import com.seldeno.baseapplib.service.FeedPostService;
import com.seldeno.live.MainVpAct;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The post screen (PostFeedAct, as the camera opens it) takes caption, address and music;
 * submitting it inside the 趣哒哒 main screen has FeedPostService upload the picture and post the
 * feed to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostFeedJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in by onEvent, in the order EventBus delivers; the tests index into it, so that order
     * matters.
     */
    private final List<FeedStatusEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(FeedStatusEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        User user = new User();
        user.setUuid("u-feed");
        user.setToken("tok-feed");
        UserSession.login(user);
        // The location permissions let the screen locate itself. The amap properties supply that
        // location, which shows up later in the picker intent and in the posted latitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("amap.latitude", "39.93");
        System.setProperty("amap.longitude", "116.45");
        System.setProperty("amap.city", "北京市");
    }

    @After
    public void tearDown() {
        // The default EventBus is a single shared instance, so a registration left behind would
        // keep collecting into this instance's list after the test.
        EventBus.getDefault().unregister(this);
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.city");
    }

    /**
     * Writes four bytes to a file in the app cache, so the path given to the screen names a real,
     * non-empty file.
     */
    private File capture(String name) throws IOException {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return f;
    }

    /**
     * Sets an address and music on a picture, submits it, and runs the upload service. The image
     * upload must come before the stream/create request, and the create body must carry the
     * trimmed title, the address, the located latitude, the music id, and the uploaded image URL
     * as cover.
     */
    @Test
    public void pictureWithAddressAndMusicIsUploadedAndPosted() throws Exception {
        server.answer("img/upload", "{\"images\":[\"http://img/feed-1.jpg\"]}");
        server.answer("stream/create", "{\"uuid\":\"feed-1\",\"title\":\"周末去爬山\"}");
        // Only built, never used directly. The service intent checked below is started while this
        // screen is running.
        Robolectric.buildActivity(MainVpAct.class, MainVpAct.newIntent(app)).setup();
        String photo = capture("photo_1.jpg").getAbsolutePath();

        PostFeedAct act = Robolectric.buildActivity(PostFeedAct.class,
                PostFeedAct.newIntent(app, "PICTURE", photo, null)).setup().get();
        Screens.idle();

        // address: the picker opens at the located place, its choice shows on the screen
        act.findViewById(R.id.tv_address).performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(AddressSelectAct.class.getName(), pick.getComponent().getClassName());
        // The doubles are compared within 1e-6, because the located position reaches the picker as
        // doubles read from the string properties.
        assertEquals(39.93, pick.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(116.45, pick.getDoubleExtra("longitude", 0), 1e-6);
        // receiveResult delivers the picker's answer to the screen as onActivityResult would. The
        // chosen text replaces the address hint, and the delete button appears.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("result", "北京市朝阳区三里屯").putExtra("position", 3));
        assertEquals("北京市朝阳区三里屯", ((TextView) act.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_delete_address).getVisibility());

        // music
        act.findViewById(R.id.iv_choose_music).performClick();
        Intent music = shadowOf(act).getNextStartedActivity();
        assertEquals(MusicChooseAct.class.getName(), music.getComponent().getClassName());
        assertTrue(music.getBooleanExtra("showLabel", false));
        shadowOf(act).receiveResult(music, Activity.RESULT_OK, new Intent().putExtra("musicId", "m-7")
                .putExtra("musicName", "夏天的风").putExtra("musicUrl", "http://music/7.mp3")
                .putExtra("musicCover", "http://img/m7.jpg"));
        assertEquals("夏天的风", ((TextView) act.findViewById(R.id.tv_music_title)).getText().toString());

        ((EditText) act.findViewById(R.id.et_content)).setText("  周末去爬山 ");
        act.findViewById(R.id.btn_submit).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        // the main screen hands the feed to the upload service
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FeedPostService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1. The service only runs here, once
        // create has been called on it.
        Robolectric.buildService(FeedPostService.class, service).create().startCommand(0, 1);
        // Waits on the last event rather than any event, so an earlier status cannot satisfy the
        // check before the post is done.
        ServerRule.waitUntil(() -> !events.isEmpty() && events.get(events.size() - 1).getStatus() == 3);

        StubServer.Request upload = server.last("img/upload");
        assertTrue(upload.body, upload.body.contains("filename=\""));
        StubServer.Request post = server.last("stream/create");
        assertTrue(server.requests().indexOf(post) > server.requests().indexOf(upload));
        assertTrue(post.body, post.body.contains("\"type\":\"PICTURE\"")
                && post.body.contains("\"title\":\"周末去爬山\"")
                && post.body.contains("\"position\":\"北京市朝阳区三里屯\"")
                && post.body.contains("\"latitude\":\"39.93\"")
                && post.body.contains("\"backgroundMusicId\":\"m-7\"")
                && post.body.contains("\"cover\":\"http://img/feed-1.jpg\""));
        FeedStatusEvent done = events.get(events.size() - 1);
        assertEquals("feed-1", done.getStreamInfo().getUuid());
        // The event at index 1 has status 1. Status 0 is the submit event, as the next test's
        // first event shows.
        assertEquals(1, events.get(1).getStatus());
    }

    /**
     * Deleting the address restores the original hint and hides the delete button. A result at
     * position 0 also leaves the hint in place. The submitted param then has an empty position and
     * an empty title but keeps the located latitude.
     */
    @Test
    public void clearingTheAddressAndTheNoPlaceRowLeaveNoPosition() throws Exception {
        PostFeedAct act = Robolectric.buildActivity(PostFeedAct.class,
                PostFeedAct.newIntent(app, "PICTURE", capture("p2.jpg").getAbsolutePath(), null)).setup().get();
        Screens.idle();
        TextView address = act.findViewById(R.id.tv_address);
        String tip = address.getText().toString();

        Thread.sleep(650); // DoubleClickUtil's real-time guard, after the previous test's tap
        act.findViewById(R.id.tv_address).performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("result", "北京市东城区").putExtra("position", 1));
        act.findViewById(R.id.iv_delete_address).performClick();
        assertEquals(tip, address.getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.iv_delete_address).getVisibility());

        // Position 0 is the picker's no-place row, so its text is not shown and no position is
        // kept.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("result", "火星").putExtra("position", 0));
        assertEquals(tip, address.getText().toString());

        act.findViewById(R.id.btn_submit).performClick();
        // The first recorded event is raised on submit with status 0, and it already carries the
        // full param.
        PostFeedParam param = events.get(0).getFeedParam();
        assertEquals(0, events.get(0).getStatus());
        assertEquals("", param.getPosition());
        assertEquals("39.93", param.getLatitude());
        assertEquals("", param.getTitle());
    }

    /**
     * Choosing music with a musicLocalPath makes the screen mix that file into the video, showing
     * a dialog while it works. The submitted param then points at the mixed output.mp4 rather than
     * the captured video.
     */
    @Test
    public void videoWithChosenMusicSubmitsTheMixedFile() throws Exception {
        String video = capture("video_1.mp4").getAbsolutePath();
        PostFeedAct act = Robolectric.buildActivity(PostFeedAct.class,
                PostFeedAct.newIntent(app, "Normal", video, null)).setup().get();
        String music = capture("m9.mp3").getAbsolutePath();

        act.findViewById(R.id.tv_music_title).performClick();
        Intent choose = shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("musicId", "m-9")
                .putExtra("musicName", "雨").putExtra("musicUrl", "http://music/9.mp3")
                .putExtra("musicCover", "http://img/m9.jpg").putExtra("musicLocalPath", music));
        // the mixing dialog goes once the music is mixed in
        ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // Joined by plain concatenation, so the test expects the feed cache directory path to end
        // with a separator.
        File mixed = new File(DirHelper.getCacheFilePath(app, "feed") + "output.mp4");
        assertTrue(mixed.isFile());

        act.findViewById(R.id.btn_submit).performClick();
        PostFeedParam param = events.get(0).getFeedParam();
        assertEquals("Normal", param.getType());
        assertEquals("m-9", param.getBackgroundMusicId());
        assertEquals(mixed.getAbsolutePath(), param.getLocalPath());
    }
}
