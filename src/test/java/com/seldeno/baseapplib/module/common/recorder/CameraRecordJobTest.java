/*
 * Drives the camera screen under Robolectric, where the cameras ShadowCamera has registered are
 * the only cameras, and checks where each capture goes. A photo or a video opens PostFeedAct with
 * its extras, photo-only mode returns the picture as the activity result, and having no camera
 * closes the screen with a toast. Each test registers its cameras with addCamera before it builds
 * the activity, because setUp empties the shadow's camera list and the screen reads that list
 * during setup. The last test checks FilterFactory directly against every item of the filter menu
 * resource.
 */
package com.seldeno.baseapplib.module.common.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.module.common.recorder.filter.camera.BeautyFilter;
import com.seldeno.baseapplib.module.common.recorder.filter.camera.FilterFactory;
import com.seldeno.baseapplib.module.common.recorder.filter.camera.NoFilter;
import com.seldeno.baseapplib.module.common.recorder.filter.camera.WarmFilter;
import com.seldeno.baseapplib.module.content.dada.PostFeedAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The camera screen (Robolectric's camera shadow is the device) hands its capture on. */
@RunWith(RobolectricTestRunner.class)
public class CameraRecordJobTest {

    /**
     * Used in the music test both as the ShadowMediaPlayer data source and as the musicUrl extra,
     * so the screen's player looks up exactly the media info registered for it.
     */
    private static final String MUSIC_URL = "http://127.0.0.1/music/summer.mp3";

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Gives every camera an orientation of 90, so the tests vary only the id and which way the
     * camera faces.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * ShadowCamera keeps camera infos in static state, so without this clear an earlier test's
     * cameras would carry over, and withoutCameraTheScreenCloses would find one.
     */
    @Before
    public void setUp() {
        ShadowCamera.clearCameraInfo();
    }

    /**
     * findViewById infers TextView from the return type, so an id that belongs to another view
     * class fails here with ClassCastException.
     */
    private static TextView text(Activity act, int id) {
        return act.findViewById(id);
    }

    /**
     * With two cameras the switch button is shown. Picking the beauty item relabels the filter
     * button, switching moves from the back camera (id 0) to the front one (id 1), and the photo
     * goes to PostFeedAct as a PICTURE with no music, which finishes the camera screen.
     */
    @Test
    public void filterThenPhotoOpensPostFeedWithThePicture() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        CameraRecordAct act = Robolectric.buildActivity(CameraRecordAct.class,
                CameraRecordAct.newIntent(app)).setup().get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_switch_camera).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_record).getVisibility());

        act.findViewById(R.id.tv_filter).performClick();
        // The shadow keeps the latest PopupMenu, so the test can call the menu's listener
        // directly, the same way a tap on the item would.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        shadowOf(menu).getOnMenuItemClickListener()
                .onMenuItemClick(menu.getMenu().findItem(R.id.menu_camera_beauty));
        assertEquals("美颜", text(act, R.id.tv_filter).getText().toString());

        act.findViewById(R.id.tv_switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        act.findViewById(R.id.tv_take_photo).performClick();

        // getNextStartedActivity removes the intent it returns, so a second call would not return
        // this one again.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(PostFeedAct.class.getName(), next.getComponent().getClassName());
        assertEquals("PICTURE", next.getStringExtra("feedType"));
        // The uri extra is a file path, and the file must already exist on disk by the time
        // PostFeedAct is started.
        assertTrue(new File(next.getStringExtra("uri")).isFile());
        // This screen was opened without music extras, so there are none to pass on.
        assertNull(next.getStringExtra("backgroundMusicId"));
        assertTrue(act.isFinishing());
    }

    /**
     * A single camera hides the switch button. The music extras set the name label, and two taps
     * on record start and then stop a video. The video's .mp4 path goes to PostFeedAct with feed
     * type Normal, and all four music extras are carried through unchanged.
     */
    @Test
    public void recordingWithMusicOpensPostFeedWithVideoAndMusic() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // Without this entry the shadow player has no media info for the URL. Here 30000 is the
        // duration in milliseconds and 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC_URL),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        CameraRecordAct act = Robolectric.buildActivity(CameraRecordAct.class,
                CameraRecordAct.newIntent(app, "m-1", "夏天的风", "http://img/c.jpg", MUSIC_URL)).setup().get();
        // one camera: no switching
        assertEquals(View.GONE, act.findViewById(R.id.tv_switch_camera).getVisibility());
        assertEquals("夏天的风", text(act, R.id.tv_music_name).getText().toString());

        TextView record = text(act, R.id.tv_record);
        record.performClick();
        // While recording, the record button shows its stop text and the photo button is hidden,
        // so no photo can be taken in the middle of a video.
        assertEquals("停止", record.getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.tv_take_photo).getVisibility());
        // The second tap stops the recording, and stopping is what triggers the handoff checked
        // below.
        record.performClick();

        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(PostFeedAct.class.getName(), next.getComponent().getClassName());
        assertEquals("Normal", next.getStringExtra("feedType"));
        assertTrue(next.getStringExtra("uri").endsWith(".mp4"));
        assertEquals("m-1", next.getStringExtra("backgroundMusicId"));
        assertEquals(MUSIC_URL, next.getStringExtra("backgroundMusicUrl"));
        assertEquals("夏天的风", next.getStringExtra("backgroundMusicName"));
        assertEquals("http://img/c.jpg", next.getStringExtra("backgroundMusicCover"));
    }

    /**
     * TYPE_PHOTO hides the record button. The photo comes back through setResult under the avatar
     * extra, and no further activity is started.
     */
    @Test
    public void photoOnlyModeReturnsThePictureAsResult() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        CameraRecordAct act = Robolectric.buildActivity(CameraRecordAct.class,
                CameraRecordAct.newIntent(app, CameraRecordAct.TYPE_PHOTO)).setup().get();
        assertEquals(View.GONE, act.findViewById(R.id.tv_record).getVisibility());

        act.findViewById(R.id.tv_take_photo).performClick();

        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(new File(shadowOf(act).getResultIntent().getStringExtra("avatar")).isFile());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    /**
     * setUp cleared every camera info, so the screen finds no camera and finishes during setup,
     * leaving its no-camera toast behind.
     */
    @Test
    public void withoutCameraTheScreenCloses() {
        CameraRecordAct act = Robolectric.buildActivity(CameraRecordAct.class,
                CameraRecordAct.newIntent(app)).setup().get();
        assertTrue(act.isFinishing());
        assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Inflates the real filter menu into a throwaway PopupMenu's Menu and checks that every item
     * id maps to a non-null filter. Each item's title is used as the failure message, so a missing
     * mapping names its item. An id from outside the menu (tv_filter) falls back to NoFilter, and
     * the default item must not give WarmFilter.
     */
    @Test
    public void everyFilterMenuItemGivesItsFilter() {
        Menu menu = new PopupMenu(app, new View(app)).getMenu();
        new android.view.MenuInflater(app).inflate(R.menu.base_lib_menu_camera_filter, menu);
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(menu.getItem(i).getTitle().toString(),
                    FilterFactory.getFilter(app.getResources(), menu.getItem(i).getItemId()) != null);
        }
        assertTrue(FilterFactory.getFilter(app.getResources(), R.id.menu_camera_beauty) instanceof BeautyFilter);
        assertTrue(FilterFactory.getFilter(app.getResources(), R.id.menu_camera_huaijiu) instanceof WarmFilter);
        assertTrue(FilterFactory.getFilter(app.getResources(), R.id.tv_filter) instanceof NoFilter);
        assertFalse(FilterFactory.getFilter(app.getResources(), R.id.menu_camera_default) instanceof WarmFilter);
    }
}
