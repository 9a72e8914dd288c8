/*
 * Bulges a centred circle, whose diameter is the frame's shorter side, outward by remapping each
 * sampling point in a fragment shader that is compiled when the filter is created.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 鱼眼：以画面中央为圆心、短边为直径的圆内向外鼓起，越靠中心放得越大
 */
public class FishEyeFilter extends AFilter {

    /**
     * Coordinates are scaled so that the circle has radius 1. Inside the circle, p is multiplied
     * by 0.3 + 0.7r, so a point at r = 0.5 samples from r = 0.325. At r = 1 the point maps to
     * itself, which keeps the rim continuous with the untouched outside.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    float radius = min(vSize.x, vSize.y) * 0.5;\n"
            + "    // 以圆的半径为 1 的坐标\n"
            + "    vec2 p = (textureCoordinate - 0.5) * vSize / radius;\n"
            + "    float r = length(p);\n"
            + "    if (r < 1.0) {\n"
            + "        p = p * mix(1.0, r, 0.7);\n"
            + "    }\n"
            + "    gl_FragColor = pick(p * radius / vSize + 0.5);\n"
            + "}\n";

    public FishEyeFilter(Resources mRes) {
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
