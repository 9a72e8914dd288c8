/* Stands in for com.pili.pldroid.player.IMediaController of the Pili (Qiniu) PLDroidPlayer SDK, which is not served here. */
package com.pili.pldroid.player;

import android.view.View;

/**
 * 播放控制条的接口：PLVideoView / PLVideoTextureView.setMediaController 接受它的实现。
 */
public interface IMediaController {

    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    void setEnabled(boolean enabled);

    void setAnchorView(View view);

    /**
     * 控制条操作播放器用的接口，时间单位毫秒。
     */
    interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();
    }
}
