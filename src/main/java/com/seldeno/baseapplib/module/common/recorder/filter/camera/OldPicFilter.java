/*
 * Old-photo color filter that builds its GL program from a shared vertex shader and an asset
 * fragment shader.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * <p>
 * 老照片效果
 */
public class OldPicFilter extends AFilter {

    public OldPicFilter(Resources mRes) {
        super(mRes);
    }

    @Override
    protected void onCreate() {
        createProgramByAssetsFile("shader/no_filter_vertex.sh", "shader/color/oldpic_fragment.frag");
    }

    /**
     * Nothing here depends on the output size, so resizes need no work.
     */
    @Override
    protected void onSizeChanged(int width, int height) {

    }
}
