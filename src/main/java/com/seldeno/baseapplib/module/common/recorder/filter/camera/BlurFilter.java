/*
 * Blurs the image by averaging a 5x5 grid of samples spaced 3 pixels apart around each pixel,
 * covering ±6 pixels.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 模糊：周围 5x5 个点（间隔 3 像素）取平均
 */
public class BlurFilter extends AFilter {

    /**
     * All 25 samples have equal weight, and alpha is averaged along with colour.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    vec2 unit = 3.0 / vSize;\n"
            + "    vec4 sum = vec4(0.0);\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            sum += pick(textureCoordinate + vec2(float(x), float(y)) * unit);\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = sum / 25.0;\n"
            + "}\n";

    public BlurFilter(Resources mRes) {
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
