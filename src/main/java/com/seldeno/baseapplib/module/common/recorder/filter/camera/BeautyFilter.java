/*
 * Smooths skin while keeping edges: each pixel is averaged with 25 samples, 4 pixels apart, each
 * weighted by how close its colour is to the centre's, then the result is brightened a little.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 美颜：和周围颜色相近的点一起平均（磨皮，保留边缘），再稍微提亮
 */
public class BeautyFilter extends AFilter {

    /**
     * Offsets span ±8 pixels; a sample whose colour distance is 0.25 or more gets weight 0, so
     * edges stay sharp. The centre counts twice (initial sum and x=y=0). Brightening maps 0.5 to
     * 0.5*1.06+0.04 = 0.57.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    vec2 unit = 4.0 / vSize;\n"
            + "    vec3 sum = color.rgb;\n"
            + "    float weight = 1.0;\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            vec3 s = pick(textureCoordinate + vec2(float(x), float(y)) * unit).rgb;\n"
            + "            float w = 1.0 - clamp(distance(s, color.rgb) * 4.0, 0.0, 1.0);\n"
            + "            sum += s * w;\n"
            + "            weight += w;\n"
            + "        }\n"
            + "    }\n"
            + "    vec3 smoothColor = sum / weight;\n"
            + "    gl_FragColor = vec4(clamp(smoothColor * 1.06 + 0.04, 0.0, 1.0), color.a);\n"
            + "}\n";

    public BeautyFilter(Resources mRes) {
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
