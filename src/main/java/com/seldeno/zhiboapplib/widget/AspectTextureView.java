/*
 * Subclass of the librestreaming AspectTextureView that adds no behavior, only the code and XML
 * constructors.
 */
package com.seldeno.zhiboapplib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 直播预览用的按宽高比量尺寸的 TextureView，即 librestreaming 的 AspectTextureView
 */
public class AspectTextureView extends me.lake.librestreaming.widget.AspectTextureView {

    public AspectTextureView(Context context) {
        super(context);
    }

    public AspectTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
