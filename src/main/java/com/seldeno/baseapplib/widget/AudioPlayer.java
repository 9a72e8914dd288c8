/*
 * Drives one MediaPlayer, created when first needed, through the four states kept in mState.
 * processPlayRequest loads a URI and prepares it asynchronously, then onPrepared calls resume,
 * which takes audio focus and starts playback. Pause, stop, completion and errors move the state
 * back and notify listeners. Focus changes lower the volume or pause. Each notification loops over
 * a copy of the listener list, so a callback that adds a listener does not break the loop.
 */
package com.seldeno.baseapplib.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.seldeno.commonlib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局唯一的音频播放器（音乐试听、语音消息）。每次播放带一个 playId 标识是哪一条，
 * 状态变化通过 PlayListener 通知所有监听者。页面在创建时调用 onCreate，销毁时调用 onDestroy，
 * onDestroy 会停止播放、释放播放器并清空监听。
 */
public class AudioPlayer implements MusicFocusable, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Volume used while another app holds transient focus that allows ducking; resume and a
     * regained focus restore 1.0.
     */
    private static final float DUCK_VOLUME = 0.1f;

    private enum State {
        STOPPED, PREPARING, PLAYING, PAUSED
    }

    private static AudioPlayer sInstance;

    private final AudioManager mAudioManager;
    private final List<PlayListener> mListeners = new ArrayList<>();
    private MediaPlayer mPlayer;
    private State mState = State.STOPPED;
    /**
     * Tag chosen by the caller, compared with equals to decide whether a request resumes the
     * paused item.
     */
    private Object mPlayId;
    /**
     * Kept after a stop so processTogglePlaybackRequest can replay the last URI.
     */
    private String mUri;

    private final AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK lowers the volume, both other losses pause, and
            // any other code is ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                onGainedAudioFocus();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                onLostAudioFocus(true);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                onLostAudioFocus(false);
            }
        }
    };

    private AudioPlayer(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used so the lifelong singleton does not keep the first
            // caller's activity.
            sInstance = new AudioPlayer(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * 页面创建时调用，准备好播放器。
     */
    public void onCreate() {
        createPlayerIfNeeded();
    }

    /**
     * 页面销毁时调用：停止播放、释放播放器、清空监听。
     */
    public void onDestroy() {
        // Stopping first means listeners still get onStopped before the list is cleared. A later
        // onCreate or play request creates a new player.
        processStopRequest();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mListeners.clear();
    }

    /**
     * 已加过的同一个监听不会重复添加。
     */
    public void addPlayListener(PlayListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * 播放 uri。playId 与当前暂停中的是同一条时继续播放，否则停掉当前的再从头播放新的。
     */
    public void processPlayRequest(Object playId, String uri) {
        // E.g. with item 5 paused, processPlayRequest(5, uri) resumes from the paused position
        // without reloading, whatever uri is passed. processPlayRequest(6, uri2) first stops item
        // 5.
        if (mState == State.PAUSED && equalsId(playId, mPlayId)) {
            resume();
            return;
        }
        if (mState != State.STOPPED) {
            // Stopping a playing or preparing item notifies listeners with the old playId before
            // mPlayId is replaced.
            processStopRequest();
        }
        mPlayId = playId;
        mUri = uri;
        createPlayerIfNeeded();
        try {
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(uri);
            // The state is set before prepareAsync so that onPrepared, which acts only in
            // PREPARING, starts playback. A stop in between moves the state away, and the prepared
            // callback is then ignored.
            mState = State.PREPARING;
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("AudioPlayer: " + e.getMessage());
            mState = State.STOPPED;
            notifyError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * 播放中则暂停，暂停中则继续，已停止时重新播放上一次的 uri。
     */
    public void processTogglePlaybackRequest() {
        if (mState == State.PLAYING) {
            pause();
        } else if (mState == State.PAUSED) {
            resume();
        } else if (mState == State.STOPPED && mUri != null) {
            processPlayRequest(mPlayId, mUri);
        }
    }

    public void processStopRequest() {
        if (mState == State.STOPPED) {
            return;
        }
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // 准备中的播放器不能 stop，reset 即可
            }
            // reset brings the player back to idle in every case, so the next setDataSource is
            // accepted.
            mPlayer.reset();
        }
        mState = State.STOPPED;
        // Focus is given up on every stop, so other apps can resume their audio.
        abandonFocus();
        // Listeners get the playId and uri of the stopped item. Both stay stored, so
        // getCurrentPlayId still returns that id.
        for (PlayListener listener : new ArrayList<>(mListeners)) {
            listener.onStopped(mPlayId, mUri);
        }
    }

    public boolean isPlaying() {
        return mState == State.PLAYING;
    }

    /**
     * 当前（或最近一次）播放的 playId，没有播放过时为 null。
     */
    public String getCurrentPlayId() {
        // Returns the caller's id as text, e.g. an Integer 5 becomes "5".
        return mPlayId == null ? null : mPlayId.toString();
    }

    private void pause() {
        mPlayer.pause();
        mState = State.PAUSED;
        for (PlayListener listener : new ArrayList<>(mListeners)) {
            listener.onPaused(mPlayId, mUri);
        }
    }

    /**
     * Focus is requested without checking the result. The volume goes back to full in case ducking
     * lowered it.
     */
    private void resume() {
        requestFocus();
        mPlayer.setVolume(1f, 1f);
        mPlayer.start();
        mState = State.PLAYING;
        for (PlayListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayed(mPlayId, mUri);
        }
    }

    private void createPlayerIfNeeded() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        }
    }

    private void notifyError(String error) {
        for (PlayListener listener : new ArrayList<>(mListeners)) {
            listener.onError(mPlayId, error);
        }
    }

    private void requestFocus() {
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mFocusChangeListener);
        }
    }

    private static boolean equalsId(Object a, Object b) {
        // Null-aware equality, so two null ids count as the same item.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a prepare that finishes after the request was stopped.
        if (mState == State.PREPARING) {
            resume();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion keeps mPlayId and mUri, so a later toggle replays the same item from the
        // start.
        mState = State.STOPPED;
        abandonFocus();
        for (PlayListener listener : new ArrayList<>(mListeners)) {
            listener.onStopped(mPlayId, mUri);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        mState = State.STOPPED;
        mp.reset();
        abandonFocus();
        notifyError("播放出错(" + what + "," + extra + ")");
        return true;
    }

    @Override
    public void onGainedAudioFocus() {
        if (mPlayer != null && mState == State.PLAYING) {
            mPlayer.setVolume(1f, 1f);
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        // Focus changes matter only while playing; paused, preparing or stopped playback is left
        // alone.
        if (mPlayer == null || mState != State.PLAYING) {
            return;
        }
        if (canDuck) {
            mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        } else {
            // A full or transient loss pauses and listeners get onPaused. A later AUDIOFOCUS_GAIN
            // only restores the volume while playing, so it does not resume.
            pause();
        }
    }

    /**
     * 播放状态回调，playId 是 processPlayRequest 传入的标识。
     */
    public interface PlayListener {
        void onPlayed(Object playId, String uri);

        void onPaused(Object playId, String uri);

        void onStopped(Object playId, String uri);

        void onError(Object playId, String error);
    }

    /**
     * 各回调为空实现，只需覆写关心的方法。
     */
    public static class SimplePlayListener implements PlayListener {
        @Override
        public void onPlayed(Object playId, String uri) {
        }

        @Override
        public void onPaused(Object playId, String uri) {
        }

        @Override
        public void onStopped(Object playId, String uri) {
        }

        @Override
        public void onError(Object playId, String error) {
        }
    }
}
