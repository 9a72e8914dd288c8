/*
 * Drives FeedPostService under Robolectric against the stub server held by ServerRule and checks
 * the requests it makes and the FeedStatusEvents it posts on the default EventBus. Each test
 * queues canned answers per path, builds a feed with param and a small local file with file, and
 * calls post, which starts the service and waits until an event with status 3 or more arrives. The
 * test then reads the request order from paths, the final status from last, and the feed CacheData
 * keeps for re-sending. onEvent fills the events list only between setUp registering this object
 * and tearDown unregistering it.
 */
package com.seldeno.baseapplib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.events.FeedStatusEvent;
import com.seldeno.baseapplib.postEntityParams.PostFeedParam;
import com.seldeno.testsupport.ServerRule;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** FeedPostService's rules: what it uploads in which order, and what a failure leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class FeedPostServiceTest {

    /**
     * Answers the service's requests from the queued answers; tests read back what it received
     * through requests() and last(path).
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every FeedStatusEvent received while registered, in arrival order; post and last read its
     * tail, so a test that posts twice must clear it in between.
     */
    private final List<FeedStatusEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(FeedStatusEvent event) {
        events.add(event);
    }

    /**
     * Registration has to come before any post, or post's wait would never see the events that end
     * it.
     */
    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes three bytes to a new file in the app's cache directory and returns its absolute path,
     * giving the service a real, non-empty local file to upload.
     */
    private String file(String name) throws IOException {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{9, 8, 7});
        }
        return f.getAbsolutePath();
    }

    /**
     * The fixed title is what the failure test later finds on the feed kept in CacheData.
     */
    private static PostFeedParam param(String type, String path) {
        PostFeedParam p = new PostFeedParam();
        p.setType(type);
        p.setTitle("第一条");
        p.setLocalPath(path);
        return p;
    }

    /**
     * Passes the feed as the "postFeedParam" extra and waits until the newest status is 3 or more,
     * which these tests treat as finished: 3 after a successful post, 4 after a failure. The
     * service is destroyed only after that wait.
     */
    private void post(PostFeedParam p) throws Exception {
        Intent intent = new Intent(app, FeedPostService.class).putExtra("postFeedParam", p);
        ServiceController<FeedPostService> service =
                Robolectric.buildService(FeedPostService.class, intent).create().startCommand(0, 1);
        ServerRule.waitUntil(() -> !events.isEmpty() && events.get(events.size() - 1).getStatus() >= 3);
        service.destroy();
    }

    /**
     * Paths of the requests the server recorded, in order, so a test can compare the whole call
     * sequence as one string such as "[file/upload, stream/create]".
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (StubServer.Request r : server.requests()) {
            paths.add(r.path);
        }
        return paths;
    }

    /**
     * Status of the newest event; it throws if no event has arrived.
     */
    private int last() {
        return events.get(events.size() - 1).getStatus();
    }

    @Test
    public void videoGoesUpThenItsFirstFrameAsCoverThenTheFeed() throws Exception {
        // A feed left from an earlier failure; the successful post below must clear it.
        CacheData.saveErrorFeed(param("PICTURE", "/old.jpg"));
        String video = file("v1.mp4");
        // Registers a frame at time 0 for this video, which the service uploads to img/upload and
        // then uses as the cover.
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        server.answer("file/upload", "{\"files\":[\"http://cdn/v1.mp4\"]}");
        server.answer("img/upload", "{\"images\":[\"http://cdn/v1.jpg\"]}");
        server.answer("stream/create", "{\"uuid\":\"s-1\"}");

        post(param("Normal", video));

        assertEquals(3, last());
        // The video goes up first, then the cover taken from its frame, and the feed is created
        // last with both returned URLs.
        assertEquals("[file/upload, img/upload, stream/create]", paths().toString());
        String body = server.last("stream/create").body;
        assertTrue(body, body.contains("\"playbackUri\":\"http://cdn/v1.mp4\"")
                && body.contains("\"cover\":\"http://cdn/v1.jpg\"")
                // no place chosen: the default one
                && body.contains("\"position\":\"中华人民共和国\""));
        // success drops the failed feed kept for re-sending
        assertNull(CacheData.getErrorFeed());
    }

    @Test
    public void videoWithoutFrameOrCoverIsPostedWithEmptyCover() throws Exception {
        // No frame is registered and img/upload gets no answer, so the service skips the image
        // upload and creates the feed with an empty cover.
        server.answer("file/upload", "{\"files\":[\"http://cdn/v2.mp4\"]}");
        server.answer("stream/create", "{\"uuid\":\"s-2\"}");

        post(param("Normal", file("v2.mp4")));

        assertEquals(3, last());
        assertEquals("[file/upload, stream/create]", paths().toString());
        assertTrue(server.last("stream/create").body.contains("\"cover\":\"\""));
    }

    @Test
    public void failedUploadOrPostKeepsTheFeedForResending() throws Exception {
        // The first post fails at the image upload, so stream/create is never called and the feed
        // is kept.
        server.answerEnvelope("img/upload", "{\"code\":500,\"msg\":\"上传失败\"}");
        post(param("PICTURE", file("p1.jpg")));
        assertEquals(4, last());
        assertEquals("第一条", CacheData.getErrorFeed().getTitle());
        assertEquals("[img/upload]", paths().toString());

        // Cleared so that post's wait and last() see only the second post's events.
        events.clear();
        server.answer("img/upload", "{\"images\":[\"http://cdn/p2.jpg\"]}");
        // This time the upload succeeds but the feed creation fails, and the kept feed is replaced
        // by the second one.
        server.answerEnvelope("stream/create", "{\"code\":20001,\"msg\":\"参数错误\"}");
        PostFeedParam second = param("PICTURE", file("p2.jpg"));
        second.setTitle("第二条");
        post(second);
        assertEquals(4, last());
        assertEquals("第二条", CacheData.getErrorFeed().getTitle());
    }

    @Test
    public void nothingToUploadFailsAtOnce() throws Exception {
        // An empty local path: no request is sent and exactly one failure event arrives, carrying
        // no stream info.
        post(param("PICTURE", ""));

        assertEquals(1, events.size());
        assertEquals(4, last());
        assertTrue(server.requests().isEmpty());
        assertFalse(events.get(0).getStreamInfo() != null);
    }
}
