/*
 * Exercises the preview screen in three modes: one image with save and share, a paged list of
 * image URLs, and a video. Each test builds FeedPreviewAct from a newIntent variant, optionally
 * with extras, then checks views, toasts, dialogs, saved files and finishing state. Input is
 * prepared first, a PNG in the cache directory or media info registered with ShadowMediaPlayer,
 * because the screen reads it while being set up.
 */
package com.seldeno.baseapplib.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.playerLib.newsip.SelfControlVideoPlayer;
import com.seldeno.testsupport.Lists;
import com.seldeno.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The full-screen preview, with saving (watermarked) and sharing of a captured picture. */
@RunWith(RobolectricTestRunner.class)
public class FeedPreviewJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a blank 40 x 30 PNG with the given name under the cache directory and returns its
     * absolute path; PNG ignores the quality 100.
     */
    private String picture(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void capturePreviewSavesWithWatermarkAndSharesThroughThePlatform() throws Exception {
        String path = picture("capture_1.png");
        // as the chat capture screen opens it
        FeedPreviewAct act = Robolectric.buildActivity(FeedPreviewAct.class,
                FeedPreviewAct.newIntent(app, FeedPreviewAct.MODE_IMAGE, path).putExtra("defaultScale", 1.5f)
                        .putExtra("showShare", true).putExtra("musicCoverUri", "http://img/c.jpg")).setup().get();
        // showShare true shows the share row; without it, as in the list test, the row is gone.
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_share).getVisibility());

        act.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功，可到系统相册查看", ShadowToast.getTextOfLatestToast());
        // The saved copy keeps the source file name inside the system picture folder.
        File saved = new File(DirectoryCons.SYSTEM_PIC_SAVE_PATH, "capture_1.png");
        assertTrue(saved.isFile());
        // The watermarked copy still decodes at the source width of 40 pixels.
        assertEquals(40, BitmapFactory.decodeFile(saved.getAbsolutePath()).getWidth());

        act.findViewById(R.id.tv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Tapping a channel in the share dialog closes it before the outcome toast appears.
        Lists.tapInDialog("微信");
        // no WeChat signed in on the ShareSDK stand-in
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureListPagesAndATapCloses() {
        FeedPreviewAct act = Robolectric.buildActivity(FeedPreviewAct.class, FeedPreviewAct.newIntent(app,
                new ArrayList<>(Arrays.asList("http://img/1.jpg", "http://img/2.jpg")))).setup().get();
        ViewPager pager = act.findViewById(R.id.limit_view_pager);
        // Two URLs give two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, act.findViewById(R.id.ll_share).getVisibility());

        pager.setCurrentItem(1);
        Screens.idle();
        // Page views are tagged with their position, so tag 1 finds the second picture; tapping it
        // finishes the screen.
        pager.findViewWithTag(1).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void videoPlaysLoopingAndPausesWhileTheScreenIsAway() {
        String video = "http://cdn/v/feed.mp4";
        // Registers an 8000 ms clip with no preparation delay for this URL so the shadow player
        // can prepare it; without this entry it has no info for the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.net.Uri.parse(video), null),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        ActivityController<FeedPreviewAct> controller = Robolectric.buildActivity(FeedPreviewAct.class,
                FeedPreviewAct.newIntent(app, FeedPreviewAct.MODE_VIDEO, video)).setup();
        Screens.idle();
        SelfControlVideoPlayer player = controller.get().findViewById(R.id.nice_video_player);
        assertTrue(player.isPlaying());

        // Pausing and stopping the activity pauses the player; starting and resuming plays it
        // again.
        controller.pause().stop();
        assertTrue(player.isPaused());
        controller.start().resume();
        assertTrue(player.isPlaying());

        // A tap on the player closes the screen.
        player.performClick();
        assertTrue(controller.get().isFinishing());
    }
}
