/*
 * Stands in for com.pili.pldroid.player.widget.PLVideoView of the Pili (Qiniu) PLDroidPlayer SDK,
 * which is not served here: a SurfaceView-based video view that plays through the PLMediaPlayer
 * stand-in (see PLBaseVideoView) and draws nothing.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends PLBaseVideoView {

    private SurfaceView mSurfaceView;

    public PLVideoView(Context context) {
        super(context);
        init(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    protected void attachDisplay(PLMediaPlayer mediaPlayer) {
        mediaPlayer.setDisplay(mSurfaceView.getHolder());
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }
}
