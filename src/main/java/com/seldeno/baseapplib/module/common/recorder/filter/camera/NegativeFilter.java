/*
 * Inverts the colour channels of every pixel while keeping its alpha.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 底片：颜色取反
 */
public class NegativeFilter extends AFilter {

    /**
     * Each channel becomes 1 minus itself, so (0.2, 0.5, 1.0) turns into (0.8, 0.5, 0.0).
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    gl_FragColor = vec4(1.0 - color.rgb, color.a);\n"
            + "}\n";

    public NegativeFilter(Resources mRes) {
        super(mRes);
    }

    @Override
    protected void onCreate() {
        createProgram(BASE_VERTEX, FRAGMENT);
    }

    @Override
    protected void onSizeChanged(int width, int height) {

    }
}
