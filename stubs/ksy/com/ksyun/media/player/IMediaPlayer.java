/*
 * Stands in for com.ksyun.media.player.IMediaPlayer of the KSY media player SDK, which is not
 * served here: the player interface and its listeners.
 */
package com.ksyun.media.player;

public interface IMediaPlayer {

    boolean isPlaying();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
