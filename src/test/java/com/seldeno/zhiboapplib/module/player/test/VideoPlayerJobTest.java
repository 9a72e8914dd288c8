/*
 * Drives VideoPlayerActivity, opened with one video URL, through the mobile-data warning, a manual
 * start and a back press. Accepting the warning leaves the video stopped with the play button
 * shown. Playback starts only after the button click plus one prepare delay of main-looper time;
 * the button then hides, the player shows and the ad player stays hidden.
 */
package com.seldeno.zhiboapplib.module.player.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.pili.pldroid.player.PLMediaPlayer;
import com.seldeno.playerLib.SuperVideoPlayer;
import com.seldeno.zhiboapplib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** VideoPlayerActivity plays its video URL through SuperVideoPlayer (Pili stand-in). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobTest {

    @Test
    public void videoPlaysFromThePlayButtonAfterTheDataWarning() {
        // newIntent takes the video URL second; the third argument, null here, is the id that
        // VideoPlayerSourcesTest fills with "movie-1".
        VideoPlayerActivity act = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.newIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1/v/1.mp4", null))
                .setup().get();
        SuperVideoPlayer player = act.findViewById(R.id.video_player);
        View playBtn = act.findViewById(R.id.play_btn);

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains("移动网络"));
        // Confirming the warning must not start playback by itself; the asserts below check that
        // the video stays stopped until the play button is pressed.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(player.getSuperVideoView().isPlaying());
        assertEquals(View.VISIBLE, playBtn.getVisibility());

        playBtn.performClick();
        // The player reports playing only once the main looper has run for
        // PLMediaPlayer.PREPARE_DELAY milliseconds, so isPlaying is checked after this idle and
        // not right after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PLMediaPlayer.PREPARE_DELAY));
        assertTrue(player.getSuperVideoView().isPlaying());
        assertEquals(View.GONE, playBtn.getVisibility());
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.ad_player).getVisibility());

        // Back while playing finishes the screen directly, with no confirmation step.
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
