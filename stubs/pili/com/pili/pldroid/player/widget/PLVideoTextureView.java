/*
 * Stands in for com.pili.pldroid.player.widget.PLVideoTextureView of the Pili (Qiniu)
 * PLDroidPlayer SDK, which is not served here: a TextureView-based video view that plays through
 * the PLMediaPlayer stand-in (see PLBaseVideoView) and draws nothing.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;

public class PLVideoTextureView extends PLBaseVideoView {

    public PLVideoTextureView(Context context) {
        super(context);
        init(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        addView(new TextureView(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
