/*
 * Wraps one MediaPlayer that is created with the class and shared through getInstance. play resets
 * it and prepares the new file descriptor synchronously, so the caller waits for prepare. A single
 * EventListener hears about each stop: before every new play, on completion, and on an explicit
 * stop of a playing player. getDuration works on its own, reading metadata with a fresh
 * MediaMetadataRetriever.
 */
package com.seldeno.baseapplib.utils;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 聊天里播放语音的播放器，全局一个。新的播放会先停掉上一个（并通知它的监听）。
 */
public class MediaUtil {

    private static final String TAG = "MediaUtil";

    private static MediaUtil instance = new MediaUtil();

    private final MediaPlayer player;
    private EventListener eventListener;

    private MediaUtil() {
        player = new MediaPlayer();
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * 播放结束或被下一次播放打断时回调
     */
    public void setEventListener(final EventListener eventListener) {
        // Setting a listener also replaces the completion listener, so only the latest listener
        // hears any stop.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                eventListener.onStop();
            }
        });
        this.eventListener = eventListener;
    }

    public void play(FileInputStream inputStream) {
        try {
            if (eventListener != null) {
                // onStop is sent even when nothing was playing, so a listener can get it
                // repeatedly.
                eventListener.onStop();
            }
            // reset returns the player to idle, so setDataSource is accepted whatever state the
            // previous playback left it in.
            player.reset();
            // Only the stream's descriptor is used; the stream is not closed here.
            player.setDataSource(inputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "play error:" + e);
        }
    }

    public void stop() {
        // Only a playing player is stopped, so a paused or finished one produces no onStop.
        if (player.isPlaying()) {
            player.stop();
            if (eventListener != null) {
                eventListener.onStop();
            }
        }
    }

    /**
     * 音视频文件的时长，单位毫秒；读不出时为 0
     */
    public long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes back as a decimal string in milliseconds. A missing value gives
            // 0, and an unparseable one throws NumberFormatException, a RuntimeException caught
            // below.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            Log.e(TAG, "get duration error:" + e);
            return 0;
        } finally {
            try {
                // release is wrapped so an exception there cannot replace the value being
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public interface EventListener {
        void onStop();
    }
}
