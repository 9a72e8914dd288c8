/*
 * Mirrors the left half onto the right by folding every sampling x above 0.5 back across the
 * middle.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 镜像：右半边是左半边沿中线的翻转
 */
public class MirrorFilter extends AFilter {

    /**
     * For example, x = 0.8 samples from 0.2, while x up to 0.5 is left as it is, so the left half
     * shows unchanged.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    vec2 p = textureCoordinate;\n"
            + "    if (p.x > 0.5) {\n"
            + "        p.x = 1.0 - p.x;\n"
            + "    }\n"
            + "    gl_FragColor = pick(p);\n"
            + "}\n";

    public MirrorFilter(Resources mRes) {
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
