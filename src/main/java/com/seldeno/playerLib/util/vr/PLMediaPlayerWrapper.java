package com.seldeno.playerLib.util.vr;

import android.content.Context;
import android.util.Log;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

/**
 * Holds one PLMediaPlayer for the 360° player and walks it through its states: openRemoteFile
 * gives it the address, prepare() prepares it, and it starts playing by itself once prepared
 * (then the prepared listener is told). onPause/onResume pause and resume it, stop() stops it
 * (prepare() again plays it anew) and onDestroy releases it. It is also the MediaPlayerControl
 * a playback control bar drives.
 */
public class PLMediaPlayerWrapper implements IMediaController.MediaPlayerControl {

    private static final String TAG = "PLMediaPlayerWrapper";

    private static final int STATUS_ERROR = -1;
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PREPARING = 1;
    private static final int STATUS_PREPARED = 2;
    private static final int STATUS_STARTED = 3;
    private static final int STATUS_PAUSED = 4;
    private static final int STATUS_STOPPED = 5;

    private PLMediaPlayer mPlayer;
    private PLMediaPlayer.OnPreparedListener mPreparedListener;
    private int mStatus = STATUS_IDLE;

    /**
     * Makes a new player (releasing the one before, if any).
     *
     * @param isStream true for a live stream, false for playback of a recording
     */
    public void init(Context context, boolean isStream) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, isStream ? 1 : 0);
        options.setInteger("mediacodec", 0);
        mStatus = STATUS_IDLE;
        mPlayer = new PLMediaPlayer(context, options);
        mPlayer.setOnPreparedListener(mOnPreparedListener);
    }

    public PLMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void setPreparedListener(PLMediaPlayer.OnPreparedListener preparedListener) {
        mPreparedListener = preparedListener;
    }

    /**
     * Gives the player a new address; a player that already had one is reset first.
     */
    public void openRemoteFile(String url) {
        if (mPlayer == null) {
            return;
        }
        if (mStatus != STATUS_IDLE) {
            mPlayer.reset();
            mStatus = STATUS_IDLE;
        }
        try {
            mPlayer.setDataSource(url);
        } catch (IOException e) {
            Log.e(TAG, "openRemoteFile: " + url, e);
            mStatus = STATUS_ERROR;
        }
    }

    public void prepare() {
        if (mPlayer == null) {
            return;
        }
        if (mStatus == STATUS_IDLE || mStatus == STATUS_STOPPED) {
            mPlayer.prepareAsync();
            mStatus = STATUS_PREPARING;
        }
    }

    public void stop() {
        if (mPlayer == null) {
            return;
        }
        if (mStatus == STATUS_STARTED || mStatus == STATUS_PAUSED) {
            mPlayer.stop();
            mStatus = STATUS_STOPPED;
        }
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        start();
    }

    public void onDestroy() {
        stop();
        if (mPlayer != null) {
            mPlayer.setSurface(null);
            mPlayer.release();
        }
        mPlayer = null;
    }

    private final PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            mStatus = STATUS_PREPARED;
            start();
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared(mp);
            }
        }
    };

    @Override
    public void start() {
        if (mPlayer == null) {
            return;
        }
        if (mStatus == STATUS_PREPARED || mStatus == STATUS_PAUSED) {
            mPlayer.start();
            mStatus = STATUS_STARTED;
        }
    }

    @Override
    public void pause() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying() && mStatus == STATUS_STARTED) {
            mPlayer.pause();
            mStatus = STATUS_PAUSED;
        }
    }

    @Override
    public long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        if (mPlayer != null) {
            mPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Buffering is not tracked: 100 once prepared.
     */
    @Override
    public int getBufferPercentage() {
        return mStatus >= STATUS_PREPARED && mStatus != STATUS_STOPPED ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return getDuration() > 0;
    }

    @Override
    public boolean canSeekForward() {
        return getDuration() > 0;
    }
}
