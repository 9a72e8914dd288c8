package com.seldeno.playerLib.newsip;

import android.content.Context;
import android.util.AttributeSet;

/**
 * NiceVideoPlayer that stays out of NiceVideoPlayerManager: starting it does not release the
 * manager's current player, and the manager's suspend/resume/release do not reach it. The screen
 * that owns it pauses, restarts and releases it itself.
 */
public class SelfControlVideoPlayer extends NiceVideoPlayer {

    public SelfControlVideoPlayer(Context context) {
        super(context);
    }

    public SelfControlVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void becomeCurrent() {
    }
}
