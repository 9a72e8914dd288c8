/*
 * Blends an orange-red glow into the image around each eye of a fixed standard face, strongest at
 * the eye centre and gone at a radius of 7% of the width.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 火眼金睛：两只眼睛（画面中央标准脸的位置，没有人脸检测）发出橙红的火光，越靠眼睛中心越亮
 */
public class FireEyeFilter extends AFilter {

    /**
     * glow falls from 1 at the eye to 0 at the radius, 50.4 px at 720 wide; max keeps the brighter
     * of the two eyes. The fire colour runs from (1, 0.35, 0) on dark pixels to (1, 0.85, 0) on
     * white, and replaces up to 85% of the original colour.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "// 没有人脸检测：眼睛按画面中央一张标准脸的位置\n"
            + "const vec2 leftEye = vec2(0.40, 0.58);\n"
            + "const vec2 rightEye = vec2(0.60, 0.58);\n"
            + "\n"
            + "float glow(vec2 pos, vec2 eye, float radius){\n"
            + "    return 1.0 - smoothstep(0.0, radius, distance(pos, eye));\n"
            + "}\n"
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    vec2 pos = textureCoordinate * vSize;\n"
            + "    float radius = vSize.x * 0.07;\n"
            + "    float g = max(glow(pos, leftEye * vSize, radius), glow(pos, rightEye * vSize, radius));\n"
            + "    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 fire = vec3(1.0, 0.35 + 0.5 * gray, 0.0);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, fire, g * 0.85), color.a);\n"
            + "}\n";

    public FireEyeFilter(Resources mRes) {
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
