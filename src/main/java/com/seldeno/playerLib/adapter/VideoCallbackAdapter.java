/*
 * Do-nothing implementation of SuperVideoPlayer.VideoPlayCallbackImpl in which every method has an
 * empty body, so a caller can subclass it and override only the callbacks it needs.
 */
package com.seldeno.playerLib.adapter;

import com.seldeno.playerLib.SuperVideoPlayer;
import com.seldeno.playerLib.model.AdModel;
import com.seldeno.playerLib.model.Movie;
import com.seldeno.playerLib.model.Video;
import com.seldeno.playerLib.model.Volumn;

public class VideoCallbackAdapter implements SuperVideoPlayer.VideoPlayCallbackImpl {

    @Override
    public void onCloseVideo() {

    }

    @Override
    public void onSwitchPageType() {

    }

    @Override
    public void onPlayPause(AdModel adModel) {

    }

    @Override
    public void onPlayFinish(AdModel adModel) {

    }

    @Override
    public void onPageFinish() {

    }

    @Override
    public void showShare() {

    }

    @Override
    public void onDownload(Movie movie, Volumn volumn, Video video, boolean isSingleDown) {

    }

    @Override
    public void onError(int what, int extra) {

    }

    @Override
    public void onLandLocked(boolean landLocked) {

    }

    /**
     * Empty, so progress reports with duration, position and buffering percentage are dropped
     * unless a subclass overrides this method.
     */
    @Override
    public void onPlayProcess(Volumn volumn, int duration, int position, int bufferingPercentage, AdModel adModel) {

    }

    @Override
    public void onPrepared(String volumnDes, String dateStr) {

    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onAdDetail(String targeturl) {

    }
}
