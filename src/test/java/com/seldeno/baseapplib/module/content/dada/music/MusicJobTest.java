/*
 * Tests the music chooser and the music detail screen against the ServerRule, which also serves
 * the song file, so a download shows up as a recorded request. setUp registers the song URL with
 * ShadowMediaPlayer at 200000 ms so that previews can play. tearDown stops the shared AudioPlayer
 * so playback does not carry into the next test. The music helper builds one song's JSON from an
 * id and a status, and every test waits for text from the server before checking what the screens
 * start or return.
 */
package com.seldeno.baseapplib.module.content.dada.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.module.common.recorder.CameraRecordAct;
import com.seldeno.baseapplib.widget.AudioPlayer;
import com.seldeno.testsupport.Lists;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Choosing background music (MusicChooseAct) and shooting with a song (MusicDetailAct). */
@RunWith(RobolectricTestRunner.class)
public class MusicJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built in setUp from the server's domain, so fetching the song goes to the rule and is
     * recorded like any API call.
     */
    private String musicUrl;

    @Before
    public void setUp() {
        musicUrl = server.domainWithoutSlash() + "/files/summer.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(musicUrl), new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    @After
    public void tearDown() {
        // the player is shared by the screens: stop it as they do when they close
        AudioPlayer.getInstance(app).onDestroy();
    }

    /**
     * status is inserted raw, not quoted. The tests use 0 for a song that can be shot and 1 for
     * one shown as removed. A duration of 200000 ms is 200 s, which the detail page shows as
     * 03:20.
     */
    private String music(String id, String status) {
        return "{\"uuid\":\"" + id + "\",\"name\":\"summer\",\"showName\":\"夏天的风\",\"singer\":\"温岚\","
                + "\"musicUrl\":\"" + musicUrl + "\",\"cover\":\"http://img/m1.jpg\",\"duration\":200000,"
                + "\"creator\":\"小明\",\"usedTimes\":12,\"status\":" + status + "}";
    }

    /**
     * The hot answer fills both the label list and the song list. Tapping a row plays a preview,
     * and tapping "use" downloads the file and finishes. The result carries the name field as
     * musicName (not showName), the URL, and the local path of the downloaded file.
     */
    @Test
    public void choosingASongReturnsItWithTheDownloadedFile() throws Exception {
        server.answer("content/music/hot", "{\"labelList\":[{\"uuid\":\"l-1\",\"name\":\"流行\"}],"
                + "\"musicList\":[" + music("m-1", "0") + "]}");
        final MusicChooseAct act = Robolectric.buildActivity(MusicChooseAct.class,
                MusicChooseAct.newIntent(app, true)).setup().get();
        ServerRule.waitUntil(() -> Views.shows(act, "夏天的风"));
        assertTrue(Views.shows(act, "流行"));
        assertTrue(Views.shows(act, "上传人： 小明"));

        // tapping the row plays the song as a preview
        Lists.tapInRow(act, "夏天的风", 0);
        ServerRule.waitUntil(() -> AudioPlayer.getInstance(act).isPlaying());
        assertTrue(AudioPlayer.getInstance(act).isPlaying());

        Lists.tapInRow(act, "夏天的风", R.id.tv_select_use);
        ServerRule.waitUntil(act::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Intent result = shadowOf(act).getResultIntent();
        assertEquals("m-1", result.getStringExtra("musicId"));
        assertEquals("summer", result.getStringExtra("musicName"));
        assertEquals(musicUrl, result.getStringExtra("musicUrl"));
        assertTrue(new File(result.getStringExtra("musicLocalPath")).isFile());
        // The recorded path has no leading slash, and this request is what proves the file was
        // fetched from the server.
        assertEquals("files/summer.mp3", server.last("files/summer.mp3").path);
    }

    /**
     * Tapping a label starts another chooser with showLabel false, and that chooser asks
     * content/music/list for the label's id. When the label screen returns a choice, this screen
     * passes it on unchanged as its own result and finishes.
     */
    @Test
    public void aLabelOpensItsListAndItsChoiceIsPassedBack() throws Exception {
        server.answer("content/music/hot", "{\"labelList\":[{\"uuid\":\"l-1\",\"name\":\"流行\"}],\"musicList\":[]}");
        server.answer("content/music/list", "{\"list\":[" + music("m-1", "0") + "]}");
        final MusicChooseAct act = Robolectric.buildActivity(MusicChooseAct.class,
                MusicChooseAct.newIntent(app, true)).setup().get();
        ServerRule.waitUntil(() -> Views.shows(act, "流行"));

        Lists.tapInRow(act, "流行", 0);
        Intent label = shadowOf(act).getNextStartedActivity();
        assertEquals(MusicChooseAct.class.getName(), label.getComponent().getClassName());
        assertFalse(label.getBooleanExtra("showLabel", true));

        // Robolectric records the started intent but does not launch it, so the label screen is
        // built from that intent here.
        final MusicChooseAct list = Robolectric.buildActivity(MusicChooseAct.class, label).setup().get();
        ServerRule.waitUntil(() -> Views.shows(list, "夏天的风"));
        assertTrue(Views.shows(list, "流行"));
        assertTrue(server.last("content/music/list").body.contains("\"labelId\":\"l-1\""));

        // the label list's choice comes back and is handed on unchanged
        shadowOf(act).receiveResult(label, Activity.RESULT_OK, new Intent().putExtra("musicId", "m-1")
                .putExtra("musicName", "summer").putExtra("musicUrl", musicUrl)
                .putExtra("musicCover", "c").putExtra("musicLocalPath", "/x/summer.mp3"));
        // Lets the pending result handling run before the check on finishing.
        Screens.idle();
        assertTrue(act.isFinishing());
        assertEquals("/x/summer.mp3", shadowOf(act).getResultIntent().getStringExtra("musicLocalPath"));
    }

    /**
     * The detail request carries the song's uuid. The page shows the singer, 200000 ms as 03:20,
     * and the use count of 12, and it starts playing the song by itself. Its record button opens
     * CameraRecordAct with the id, the showName as musicName, the URL and the cover.
     */
    @Test
    public void songPageShowsTheSongAndShootsWithIt() throws Exception {
        server.answer("content/music/detail", "{\"music\":" + music("m-5", "0") + "}");
        final MusicDetailAct act = Robolectric.buildActivity(MusicDetailAct.class,
                MusicDetailAct.newIntent(app, "m-5")).setup().get();
        ServerRule.waitUntil(() -> Views.shows(act, "夏天的风"));
        assertTrue(server.last("content/music/detail").body.contains("\"uuid\":\"m-5\""));
        assertEquals("温岚", ((TextView) act.findViewById(R.id.tv_music_singer)).getText().toString());
        assertEquals("03:20", ((TextView) act.findViewById(R.id.tv_music_duration)).getText().toString());
        assertEquals("12 人使用过", ((TextView) act.findViewById(R.id.tv_music_used)).getText().toString());
        ServerRule.waitUntil(() -> AudioPlayer.getInstance(act).isPlaying());
        assertTrue(AudioPlayer.getInstance(act).isPlaying());

        act.findViewById(R.id.fl_start_record).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it once it is there.
        ServerRule.waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent shoot = shadowOf(act).getNextStartedActivity();
        assertEquals(CameraRecordAct.class.getName(), shoot.getComponent().getClassName());
        assertEquals("m-5", shoot.getStringExtra("musicId"));
        assertEquals("夏天的风", shoot.getStringExtra("musicName"));
        assertEquals(musicUrl, shoot.getStringExtra("musicUrl"));
        assertEquals("http://img/m1.jpg", shoot.getStringExtra("musicCover"));
    }

    /**
     * Status 1 shows the removed-song text and disables the record button. An empty detail answer
     * instead finishes the page, with an error toast.
     */
    @Test
    public void removedSongCannotBeShotAndAMissingOneClosesThePage() throws Exception {
        server.answer("content/music/detail", "{\"music\":" + music("m-6", "1") + "}");
        final MusicDetailAct off = Robolectric.buildActivity(MusicDetailAct.class,
                MusicDetailAct.newIntent(app, "m-6")).setup().get();
        ServerRule.waitUntil(() -> Views.shows(off, "音乐已下架"));
        assertFalse(off.findViewById(R.id.fl_start_record).isEnabled());

        // A new answer for the same path takes effect for the next screen's request, so the second
        // page gets an answer with no music.
        server.answer("content/music/detail", "{}");
        final MusicDetailAct missing = Robolectric.buildActivity(MusicDetailAct.class,
                MusicDetailAct.newIntent(app, "m-2")).setup().get();
        ServerRule.waitUntil(missing::isFinishing);
        assertTrue(missing.isFinishing());
        assertEquals("获取音乐信息出错", ShadowToast.getTextOfLatestToast());
    }
}
