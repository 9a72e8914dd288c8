/*
 * Checks how the chosen resolution type becomes push settings. KsyLiveStream is initialised with a
 * StreamConfig and its KSYStreamer is read back for target size, bitrates, encode method and
 * camera facing, while StreamAppConfig's size list and saved choice are checked on their own. Each
 * push call builds a new KsyLiveStream, so cases share no pusher.
 */
package com.quaronia.streamlib.impl;

import static org.junit.Assert.assertEquals;

import com.ksyun.media.streamer.kit.KSYStreamer;
import com.quaronia.streamlib.constants.StreamConfig;
import com.quaronia.streamlib.constants.StreamConstants;
import com.seldeno.zhiboapplib.bean.StreamVideoSize;
import com.seldeno.zhiboapplib.common.config.StreamAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The push resolution and bitrate: StreamConfig's resolution type as KsyLiveStream applies it, and
 * StreamVideoSize's size, bitrate and frame rate by name (librestreaming).
 */
@RunWith(RobolectricTestRunner.class)
public class StreamResolutionRulesTest {

    /**
     * Initialises a new KsyLiveStream with the application context and returns its pusher so the
     * settings init applied can be read.
     */
    private static KSYStreamer push(StreamConfig config) {
        KsyLiveStream stream = new KsyLiveStream();
        stream.init(RuntimeEnvironment.getApplication(), config);
        return stream.getStreamPusher();
    }

    /**
     * Changes only the resolution type of a fresh config, so all other settings keep their
     * defaults.
     */
    private static KSYStreamer pushAt(int type) {
        StreamConfig config = StreamConfig.obtain();
        config.setVideoResolutionType(type);
        return push(config);
    }

    @Test
    public void resolutionTypePicksTheSizeAndBitrate() {
        // With no type set the pusher targets 540 x 960 with a maximum of 1,000,000 bps.
        KSYStreamer defaults = push(StreamConfig.obtain());
        assertEquals(540, defaults.getTargetWidth());
        assertEquals(960, defaults.getTargetHeight());
        assertEquals(1000 * 1000, defaults.getMaxVideoBitrate());

        KSYStreamer low = pushAt(StreamConstants.VIDEO_RESOLUTION_TYPE_360_640);
        assertEquals(360, low.getTargetWidth());
        assertEquals(640, low.getTargetHeight());
        assertEquals(600 * 1000, low.getInitVideoBitrate());
        assertEquals(800 * 1000, low.getMaxVideoBitrate());
        assertEquals(400 * 1000, low.getMinVideoBitrate());

        KSYStreamer high = pushAt(StreamConstants.VIDEO_RESOLUTION_TYPE_720_1280);
        assertEquals(720, high.getTargetWidth());
        assertEquals(1280, high.getTargetHeight());
        assertEquals(1500 * 1000, high.getMaxVideoBitrate());

        // 7 matches none of the named types and falls back to the default 540-wide, 1,000,000 bps
        // settings.
        KSYStreamer unknown = pushAt(7);
        assertEquals(540, unknown.getTargetWidth());
        assertEquals(1000 * 1000, unknown.getMaxVideoBitrate());
    }

    @Test
    public void encodeModeAndCameraComeFromTheConfig() {
        KSYStreamer hard = push(StreamConfig.obtain());
        // The default config gives encode method 2 and facing 1; SOFT plus the back camera gives 3
        // and 0.
        assertEquals(2, hard.getVideoEncodeMethod());
        assertEquals(1, hard.getCameraFacing());

        StreamConfig config = StreamConfig.obtain();
        config.setEncodeMode(StreamConfig.EncodeMode.SOFT);
        config.setFrontCamera(false);
        KSYStreamer soft = push(config);
        assertEquals(3, soft.getVideoEncodeMethod());
        assertEquals(0, soft.getCameraFacing());
    }

    @Test
    public void videoSizeNamesGiveSizeBitrateAndFrameRate() {
        List<StreamVideoSize> sizes = StreamAppConfig.getVideoSizeList();
        // These sizes are landscape, width first, and do not follow the type names: the 540_960
        // entry is 852 x 480. Bitrate bases differ: 512 * 1000 = 512,000 but 800 * 1024 = 819,200
        // and 1200 * 1024 = 1,228,800.
        int[][] expected = {
                // type, width, height, bitrate, fps
                {StreamConstants.VIDEO_RESOLUTION_TYPE_360_640, 640, 360, 512 * 1000, 24},
                {StreamConstants.VIDEO_RESOLUTION_TYPE_540_960, 852, 480, 800 * 1024, 24},
                {StreamConstants.VIDEO_RESOLUTION_TYPE_720_1280, 1280, 720, 1200 * 1024, 30},
        };
        // Exactly three entries, in the order of the rows above, since rows are matched by index.
        assertEquals(3, sizes.size());
        for (int i = 0; i < expected.length; i++) {
            StreamVideoSize size = sizes.get(i);
            assertEquals(size.getName(), expected[i][0], size.getVideoResolutionType());
            assertEquals(size.getName(), expected[i][1], size.getSize().getWidth());
            assertEquals(size.getName(), expected[i][2], size.getSize().getHeight());
            assertEquals(size.getName(), expected[i][3], size.getBitrate());
            assertEquals(size.getName(), expected[i][4], size.getFps());
        }
    }

    @Test
    public void chosenVideoSizeIsKeptAndStandardIsTheDefault() {
        // With nothing saved, the current size is the one named 标清.
        assertEquals("标清", StreamAppConfig.getVideoSize().getName());
        // Saving the third entry makes it current, checked both by name and by resolution type.
        StreamAppConfig.saveVideoSize(StreamAppConfig.getVideoSizeList().get(2));
        assertEquals("高清", StreamAppConfig.getVideoSize().getName());
        assertEquals(StreamConstants.VIDEO_RESOLUTION_TYPE_720_1280, StreamAppConfig.getVideoSize().getVideoResolutionType());
    }
}
