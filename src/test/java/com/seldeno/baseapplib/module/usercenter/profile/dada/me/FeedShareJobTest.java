/*
 * Exercises the share sheet on one's own feed in the profile detail. The profile is served one
 * feed, and the row's share icon opens a dialog whose entries save the media to the album, share
 * to a platform, or report it. Saving writes a file into the system picture folder, named by the
 * MD5 of the media URL plus the file extension, then broadcasts a media scan. Saving the same
 * video a second time is refused with a toast. The @After step runs the main looper past the
 * dialog's closing delay so no dialog carries into the next test.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.util.MD5;
import com.seldeno.testsupport.Lists;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Sharing one's own feed from the profile: the share sheet (ShareGridDialog through
 * ShareUtils, ShareSDK stand-in with nobody signed in) and saving it to the album with the
 * watermark (EpMedia stand-in for videos).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedShareJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Signs in with a User built in code whose uuid is u-me, so feeds whose userId is u-me
        // count as the user's own.
        User me = new User();
        me.setUuid("u-me");
        me.setToken("tok-me");
        UserSession.login(me);
    }

    @After
    public void tearDown() {
        // the saving dialog goes 3 s after it reports success
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * Builds one feed as JSON. The wrapper uuid is the id prefixed with "sp-". Cover and
     * playbackUri both point at the server's /files/ path: media "v1.mp4" gives the domain plus
     * "/files/v1.mp4". The tests pair type Normal with video files and PICTURE with image files.
     */
    private String feed(String id, String type, String title, String media) {
        String url = server.domainWithoutSlash() + "/files/" + media;
        return "{\"uuid\":\"sp-" + id + "\",\"objectType\":\"Stream\",\"item\":{\"uuid\":\"" + id + "\","
                + "\"title\":\"" + title + "\",\"type\":\"" + type + "\",\"userId\":\"u-me\","
                + "\"cover\":\"" + url + "\",\"playbackUri\":\"" + url + "\"}}";
    }

    /**
     * Serves the feeds through home/list, opens u-me's detail and waits for the title "第一条". Every
     * caller must therefore use that title.
     */
    private DadaUserDetailAct openOwnProfile(String feeds) throws Exception {
        server.answer("home/list", "{\"list\":[" + feeds + "]}");
        final DadaUserDetailAct act = Robolectric.buildActivity(DadaUserDetailAct.class,
                DadaUserDetailAct.newIntent(app, "u-me")).setup().get();
        ServerRule.waitUntil(() -> Views.shows(act, "第一条"));
        return act;
    }

    /**
     * Lays out the latest dialog, then looks for the two-line success text in it.
     */
    private static boolean savedTipShown() {
        View root = Views.dialogView();
        Views.layout(root);
        return Views.findText(root, "保存成功\n可到系统相册查看") != null;
    }

    @Test
    public void videoIsSavedToTheAlbumWithWatermarkOnce() throws Exception {
        DadaUserDetailAct act = openOwnProfile(feed("f-1", "Normal", "第一条", "v1.mp4"));

        Lists.tapInRow(act, "第一条", R.id.iv_share_feed);
        // Opening the sheet already sends stream/share for the item's uuid, f-1, not for the "sp-"
        // wrapper.
        assertTrue(server.last("stream/share").body.contains("\"uuid\":\"f-1\""));
        Lists.tapInDialog("保存到相册");
        ServerRule.waitUntil(FeedShareJobTest::savedTipShown);

        assertTrue(savedTipShown());
        String url = server.domainWithoutSlash() + "/files/v1.mp4";
        // The expected file is the picture save path, then the MD5 of the full media URL, then
        // ".mp4".
        File saved = new File(DirectoryCons.SYSTEM_PIC_SAVE_PATH + MD5.getMd5(url) + ".mp4");
        assertTrue(saved.getPath(), saved.isFile());
        // The last broadcast must be a media scan of the saved file, given as a file: URI with the
        // same path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file", scan.getData().getScheme());
        assertEquals(saved.getPath(), scan.getData().getPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Past the delay, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Lists.tapInRow(act, "第一条", R.id.iv_share_feed);
        Lists.tapInDialog("保存到相册");
        ServerRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Saving the same video again is answered with a toast instead of a second save.
        assertEquals("你已经下载过这个视频了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureIsSavedWithWatermark() throws Exception {
        DadaUserDetailAct act = openOwnProfile(feed("f-2", "PICTURE", "第一条", "p2.jpg"));

        Lists.tapInRow(act, "第一条", R.id.iv_share_feed);
        Lists.tapInDialog("保存到相册");
        ServerRule.waitUntil(FeedShareJobTest::savedTipShown);

        String url = server.domainWithoutSlash() + "/files/p2.jpg";
        assertTrue(new File(DirectoryCons.SYSTEM_PIC_SAVE_PATH + MD5.getMd5(url) + ".jpg").isFile());
    }

    @Test
    public void sharingToAPlatformFailsWithNobodySignedInAndReportingIsSent() throws Exception {
        DadaUserDetailAct act = openOwnProfile(feed("f-3", "Normal", "第一条", "v3.mp4"));

        Lists.tapInRow(act, "第一条", R.id.iv_share_feed);
        Lists.tapInDialog("朋友圈");
        // With nobody signed in to the platform, sharing ends in the failure toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        Lists.tapInRow(act, "第一条", R.id.iv_share_feed);
        Lists.tapInDialog("举报");
        // Choosing a reason sends report/send naming the feed's owner, who here is the user
        // themselves.
        Views.clickInDialog("色情低俗");
        assertNotNull(server.last("report/send"));
        assertTrue(server.last("report/send").body.contains("\"toUserId\":\"u-me\""));
        ServerRule.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}
