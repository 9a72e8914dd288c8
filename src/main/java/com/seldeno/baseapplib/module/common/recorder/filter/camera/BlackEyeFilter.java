/*
 * Darkens a ring around each eye of a fixed standard face in the middle of the frame, leaving the
 * eye itself and the area farther out unchanged.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 大眼圈：两只眼睛（画面中央标准脸的位置，没有人脸检测）外面一圈变暗
 */
public class BlackEyeFilter extends AFilter {

    /**
     * The ring is 0 inside 0.5r, full from 0.8r to r, and fades out by 1.3r; with a 720-pixel
     * width r is 57.6 px. The outer edges reach 0.104 of the width from each eye and the eyes are
     * 0.2 apart, so the rings can overlap; max keeps that overlap from darkening twice. Full ring
     * strength cuts brightness by 65%.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "// 没有人脸检测：眼睛按画面中央一张标准脸的位置\n"
            + "const vec2 leftEye = vec2(0.40, 0.58);\n"
            + "const vec2 rightEye = vec2(0.60, 0.58);\n"
            + "\n"
            + "float ring(vec2 pos, vec2 eye, float radius){\n"
            + "    float d = distance(pos, eye);\n"
            + "    return smoothstep(radius * 0.5, radius * 0.8, d) * (1.0 - smoothstep(radius, radius * 1.3, d));\n"
            + "}\n"
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    vec2 pos = textureCoordinate * vSize;\n"
            + "    float radius = vSize.x * 0.08;\n"
            + "    float dark = max(ring(pos, leftEye * vSize, radius), ring(pos, rightEye * vSize, radius));\n"
            + "    gl_FragColor = vec4(color.rgb * (1.0 - 0.65 * dark), color.a);\n"
            + "}\n";

    public BlackEyeFilter(Resources mRes) {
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
