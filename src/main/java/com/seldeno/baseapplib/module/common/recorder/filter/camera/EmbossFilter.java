/*
 * Makes an embossed grey image from the luminance difference between samples up-right and
 * down-left of each pixel, centred on mid grey.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 浮雕：右上与左下两点的亮度差加上中灰
 */
public class EmbossFilter extends AFilter {

    /**
     * Samples sit 2 pixels away on each axis; flat areas give 0.5, and a luminance difference of
     * 0.1 gives 0.1*2+0.5 = 0.7. Alpha is forced to 1.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    vec2 unit = 2.0 / vSize;\n"
            + "    vec3 upper = pick(textureCoordinate + unit).rgb;\n"
            + "    vec3 lower = pick(textureCoordinate - unit).rgb;\n"
            + "    float gray = dot(upper - lower, vec3(0.299, 0.587, 0.114)) * 2.0 + 0.5;\n"
            + "    gl_FragColor = vec4(vec3(clamp(gray, 0.0, 1.0)), 1.0);\n"
            + "}\n";

    public EmbossFilter(Resources mRes) {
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
