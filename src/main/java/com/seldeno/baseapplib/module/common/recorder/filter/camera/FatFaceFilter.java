/*
 * Widens the cheek area of a fixed standard face by squeezing sample points horizontally toward a
 * centre inside a circle, so the image there spreads outward.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 胖脸：画面中央标准脸（没有人脸检测）的脸颊一带横向撑开
 */
public class FatFaceFilter extends AFilter {

    /**
     * The circle's radius is a quarter of the width, 180 px at 720 wide. Only x moves: at the
     * centre weight is 0.65, about 1.54x horizontal stretch, and it reaches 1 at the rim, so the
     * edge is seamless.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "const vec2 faceCenter = vec2(0.5, 0.46);\n"
            + "void main(){\n"
            + "    vec2 pos = textureCoordinate * vSize;\n"
            + "    vec2 center = faceCenter * vSize;\n"
            + "    float radius = vSize.x * 0.25;\n"
            + "    float d = distance(pos, center);\n"
            + "    if (d < radius) {\n"
            + "        float weight = 1.0 - (1.0 - d * d / (radius * radius)) * 0.35;\n"
            + "        pos.x = center.x + (pos.x - center.x) * weight;\n"
            + "    }\n"
            + "    gl_FragColor = pick(pos / vSize);\n"
            + "}\n";

    public FatFaceFilter(Resources mRes) {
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
