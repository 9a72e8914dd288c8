/*
 * Shrinks the areas around two fixed eye positions by pushing each sampling point away from the
 * eye centre, so content there is drawn smaller. The two warps run one after the other on the same
 * coordinate.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 小眼：两只眼睛（画面中央标准脸的位置，没有人脸检测）周围的圆内缩小
 */
public class SmallEyeFilter extends AFilter {

    /**
     * Inside radius R, the offset from the eye is scaled by 1 + 0.4(1 - d²/R²). The factor is 1.4
     * at the eye centre and 1 at the rim, so the edge joins smoothly. R depends on width only:
     * with width 1000, R is 90 px, and a point 45 px from the eye samples from 45 × 1.3 = 58.5 px.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "// 没有人脸检测：眼睛按画面中央一张标准脸的位置\n"
            + "const vec2 leftEye = vec2(0.40, 0.58);\n"
            + "const vec2 rightEye = vec2(0.60, 0.58);\n"
            + "\n"
            + "vec2 shrink(vec2 pos, vec2 eye, float radius, float ratio){\n"
            + "    float d = distance(pos, eye);\n"
            + "    if (d < radius) {\n"
            + "        float weight = 1.0 + (1.0 - d * d / (radius * radius)) * ratio;\n"
            + "        return eye + (pos - eye) * weight;\n"
            + "    }\n"
            + "    return pos;\n"
            + "}\n"
            + "void main(){\n"
            + "    vec2 pos = textureCoordinate * vSize;\n"
            + "    float radius = vSize.x * 0.09;\n"
            + "    pos = shrink(pos, leftEye * vSize, radius, 0.4);\n"
            + "    pos = shrink(pos, rightEye * vSize, radius, 0.4);\n"
            + "    gl_FragColor = pick(pos / vSize);\n"
            + "}\n";

    public SmallEyeFilter(Resources mRes) {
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
