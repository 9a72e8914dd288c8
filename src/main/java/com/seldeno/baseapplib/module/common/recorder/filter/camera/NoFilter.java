/*
 * Compiles NO_FILTER_FRAGMENT with the base vertex shader and adds nothing else; CameraRenderer
 * uses this filter until another is set.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 原图，不加效果
 */
public class NoFilter extends AFilter {

    public NoFilter(Resources mRes) {
        super(mRes);
    }

    @Override
    protected void onCreate() {
        createProgram(BASE_VERTEX, NO_FILTER_FRAGMENT);
    }

    @Override
    protected void onSizeChanged(int width, int height) {

    }
}
