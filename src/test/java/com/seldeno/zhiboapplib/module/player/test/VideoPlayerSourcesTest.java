/*
 * Exercises SuperVideoPlayer inside VideoPlayerActivity with a two-video list: the first video has
 * 480p and 720p files, the second only 480p. Each URL gets its own duration through system
 * properties, so getDuration shows which file is loaded: 5000 for the default, 8000 for the first
 * video's 720p and 3000 for the second's 480p. The tests start a movie from the play button and
 * switch videos from the source popup, load a list directly with a callback recorder and change
 * format mid-play, and check that the automatic format picks 720p on Wi-Fi. setUp sets the
 * properties and tearDown clears them.
 */
package com.seldeno.zhiboapplib.module.player.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seldeno.playerLib.SuperVideoPlayer;
import com.seldeno.playerLib.adapter.VideoCallbackAdapter;
import com.seldeno.playerLib.model.AdModel;
import com.seldeno.playerLib.model.Movie;
import com.seldeno.playerLib.model.Video;
import com.seldeno.playerLib.model.Volumn;
import com.seldeno.playerLib.view.MediaController;
import com.seldeno.testsupport.Views;
import com.seldeno.zhiboapplib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The on-demand player of playerLib (SuperVideoPlayer) in zhiboapplib's
 * VideoPlayerActivity, playing through the Pili stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerSourcesTest {

    /**
     * V1_480 has no property of its own, so it plays with the default 5000 ms duration.
     */
    private static final String V1_480 = "http://cdn.example/v1_480.mp4";
    private static final String V1_720 = "http://cdn.example/v1_720.mp4";
    private static final String V2_480 = "http://cdn.example/v2_480.mp4";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // This is the default for any URL without its own key; a per-URL key is "pili.duration."
        // followed by the full URL.
        System.setProperty("pili.duration", "5000");
        // tells the sources apart
        System.setProperty("pili.duration." + V1_720, "8000");
        System.setProperty("pili.duration." + V2_480, "3000");
    }

    @After
    public void tearDown() {
        // All three keys are cleared so that durations do not carry over into other tests in the
        // same JVM.
        System.clearProperty("pili.duration");
        System.clearProperty("pili.duration." + V1_720);
        System.clearProperty("pili.duration." + V2_480);
    }

    /**
     * The HLS URLs are the MP4 URLs plus ".m3u8". When uri720 is null, the 720p fields stay unset,
     * so the video offers only its 480p file.
     */
    private static Video video(String uuid, String title, String uri480, String uri720) {
        Video v = new Video();
        v.setUuid(uuid);
        v.setTitle(title);
        v.setUri480pmp4(uri480);
        v.setUri480phls(uri480 + ".m3u8");
        if (uri720 != null) {
            v.setUri720pmp4(uri720);
            v.setUri720phls(uri720 + ".m3u8");
        }
        return v;
    }

    /**
     * Returns a fresh mutable list on each call. Index 0 is "v-1" with both resolutions; index 1
     * is "v-2" with 480p only.
     */
    private static ArrayList<Video> videos() {
        return new ArrayList<>(Arrays.asList(video("v-1", "第一集", V1_480, V1_720),
                video("v-2", "第二集", V2_480, null)));
    }

    /**
     * Moves the main looper's clock forward by ms and runs whatever falls due; this is how
     * simulated playback time passes in these tests.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Opens the screen with a movie id and no URL, then confirms the mobile-data prompt. Nothing
     * plays yet when it returns; callers load videos themselves.
     */
    private VideoPlayerActivity open() {
        VideoPlayerActivity act = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.newIntent(app, null, "movie-1")).setup().get();
        // on a mobile network the screen asks first
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您当前使用移动网络，播放视频会消耗流量!", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return act;
    }

    private static MediaController controller(SuperVideoPlayer player) {
        return player.findViewById(R.id.controller);
    }

    private static String title(SuperVideoPlayer player) {
        return ((TextView) player.findViewById(R.id.txt_video_title)).getText().toString();
    }

    @Test
    public void movieStartsWithItsFirstVideoSwitchesToAnotherAndFinishes() {
        VideoPlayerActivity act = open();
        SuperVideoPlayer player = act.findViewById(R.id.video_player);
        // Each Volumn wraps one Video under the uuid "vol-" plus the video's uuid, in list order,
        // so the first volumn carries "v-1".
        Movie movie = new Movie();
        movie.setUuid("movie-1");
        ArrayList<Volumn> volumns = new ArrayList<>();
        for (Video v : videos()) {
            Volumn volumn = new Volumn();
            volumn.setUuid("vol-" + v.getUuid());
            volumn.setVideo(v);
            volumns.add(volumn);
        }
        movie.setVolumns(volumns);
        // what the screen's movie request answers; there is no ad service, so no ads
        act.setData(movie);
        player.setShowAd(false);

        act.findViewById(R.id.play_btn).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.play_btn).getVisibility());
        advance(200);
        assertTrue(player.getSuperVideoView().isPlaying());
        // automatic format on a mobile network: the 480p file
        assertEquals(5000, player.getSuperVideoView().getDuration());
        assertEquals("第一集", title(player));

        // the second video from the controller's list
        player.findViewById(R.id.txt_video_src).performClick();
        AdapterView<?> list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
        // Position 1 in the source grid is the second video. performItemClick needs a row view, so
        // getView builds one for that position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        advance(200);
        // The 3000 ms duration shows that v-2's 480p file was loaded. The test then presses
        // play/pause before checking that it plays.
        assertEquals(3000, player.getSuperVideoView().getDuration());
        player.findViewById(R.id.iv_video_play_pause).performClick();
        advance(200);
        assertTrue(player.getSuperVideoView().isPlaying());
        assertEquals("第二集", title(player));

        // Advancing the whole 3000 ms duration runs the second video to its end. Playback stops,
        // the controller moves to FINISH and the completion toast appears.
        advance(3000);
        assertFalse(player.getSuperVideoView().isPlaying());
        assertEquals(MediaController.PlayState.FINISH, controller(player).getPlayState());
        assertEquals("视频播放完成", ShadowToast.getTextOfLatestToast());
    }

    /** Records what the player reports. */
    private static class Recorder extends VideoCallbackAdapter {
        int starts;
        int finishes;
        /**
         * endAd starts out non-null, so a later assertNull shows that onPlayFinish ran and passed
         * a null AdModel.
         */
        AdModel endAd = new AdModel();

        @Override
        public void onPlayStart() {
            starts++;
        }

        @Override
        public void onPlayFinish(AdModel adModel) {
            finishes++;
            endAd = adModel;
        }
    }

    @Test
    public void listPlaysAtOnceWithoutAdsChangesFormatInPlaceAndReportsTheEnd() {
        VideoPlayerActivity act = open();
        SuperVideoPlayer player = act.findViewById(R.id.video_player);
        Recorder recorder = new Recorder();
        player.setVideoPlayCallback(recorder);
        player.setShowAd(false);
        // loadMultipleVideo(list, 0, 0) starts the first video at once, without a play-button
        // click. The 5000 ms duration shows the automatic format chose its 480p file on the mobile
        // network.
        player.loadMultipleVideo(videos(), 0, 0);
        advance(200);
        assertTrue(player.getSuperVideoView().isPlaying());
        assertEquals(5000, player.getSuperVideoView().getDuration());
        // Playing 2000 ms before the format change lets the position check after the switch show
        // that the new file resumed from there.
        advance(2000);

        // 高清 (the third format) goes on from where it was
        player.findViewById(R.id.txt_video_format).performClick();
        AdapterView<?> formats = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Three formats are offered for v-1. Index 2 is labelled 高清 and loads the 720p URL (8000
        // ms).
        assertEquals(3, formats.getAdapter().getCount());
        formats.performItemClick(formats.getAdapter().getView(2, null, formats), 2, 2);
        // Changing the format does not fire onPlayStart again, so starts is still 1.
        assertEquals(1, recorder.starts);
        advance(200);
        assertEquals(8000, player.getSuperVideoView().getDuration());
        assertTrue(player.getSuperVideoView().getCurrentPosition() >= 2000);
        assertEquals("高清", ((TextView) player.findViewById(R.id.txt_video_format)).getText().toString());

        // The 720p file resumed at about 2000 ms of 8000, so 6000 ms more runs it to the end and
        // fires onPlayFinish once.
        advance(6000);
        assertEquals(1, recorder.finishes);
        assertNull(recorder.endAd);
        assertEquals(MediaController.PlayState.FINISH, controller(player).getPlayState());

        // play again after the end: from the start
        player.findViewById(R.id.iv_video_play_pause).performClick();
        advance(200);
        assertTrue(player.getSuperVideoView().isPlaying());
        // Pressing play after FINISH restarts from the beginning, so after 200 ms the position is
        // under 1000 ms.
        assertTrue(player.getSuperVideoView().getCurrentPosition() < 1000);
    }

    @Test
    public void onWifiTheAutomaticFormatIsThe720pFile() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to connected Wi-Fi before the activity is built, which changes
        // both the prompt and the automatic format.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VideoPlayerActivity act = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.newIntent(app, null, "movie-1")).setup().get();
        // no question on Wi-Fi
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SuperVideoPlayer player = act.findViewById(R.id.video_player);
        player.setVideoPlayCallback(new Recorder());
        player.setShowAd(false);

        player.loadMultipleVideo(videos(), 0, 0);
        advance(200);
        // 8000 ms means v-1's 720p file was chosen, while the format label still reads 自动.
        assertEquals(8000, player.getSuperVideoView().getDuration());
        assertTrue(Views.shows(act, "自动"));
    }
}
