/*
 * Plays one raw audio resource at a time through a single static MediaPlayer shared by all
 * callers. create starts a track or switches to another. stop releases the player only while it
 * plays, and destroy releases it in any state.
 */
package com.seldeno.baseapplib.common.helpers;

import android.content.Context;
import android.media.MediaPlayer;

import com.seldeno.commonlib.util.CommonOtherUtils;

public class MediaHelper {

    /**
     * Null until create runs, and set back to null after a release.
     */
    private static MediaPlayer sMediaPlayer;
    /**
     * Resource id the current player was built from, compared in create to decide whether to reuse
     * it.
     */
    private static int sCurrentRawId;

    public static void create(Context context, int id) {
        if (CommonOtherUtils.contextUseful(context)) {
            // A different id releases the old player first. The same id keeps it, so calling
            // create twice with one id does not restart a track that is still playing.
            if (sMediaPlayer != null && sCurrentRawId != id) {
                sMediaPlayer.stop();
                sMediaPlayer.reset();
                sMediaPlayer.release();
                sMediaPlayer = null;
            }
            if (sMediaPlayer == null) {
                sMediaPlayer = MediaPlayer.create(context, id);
                sCurrentRawId = id;
            }
            if (!sMediaPlayer.isPlaying()) {
                sMediaPlayer.start();
            }
        }
    }

    public static void stop() {
        // A paused or finished player is kept rather than released; destroy releases it in any
        // state.
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.stop();
            sMediaPlayer.reset();
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
    }

    public static void destroy() {
        if (sMediaPlayer != null) {
            try {
                sMediaPlayer.stop();
            } catch (IllegalStateException e) {
                // the player may be in a state where stop is not allowed
            }

            try {
                sMediaPlayer.reset();
                sMediaPlayer.release();
                sMediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }
}
