/*
 * Turns the camera image into pure black and white by thresholding its luminance at one half,
 * keeping the original alpha.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 黑白二值：亮度过半为白，否则为黑
 */
public class BinaryFilter extends AFilter {

    /**
     * step returns 1 when gray is at least 0.5, so a pixel with luminance 0.5 becomes white and
     * 0.49 becomes black.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(vec3(step(0.5, gray)), color.a);\n"
            + "}\n";

    public BinaryFilter(Resources mRes) {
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
