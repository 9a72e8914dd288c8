/*
 * Draws a crayon look: colours are cut to six levels and washed toward white, and luminance edges
 * found with a 3x3 Sobel operator are darkened like strokes.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 蜡笔：颜色分成几档并调淡，边缘（Sobel 算子）画成深色笔触
 */
public class CrayonFilter extends AFilter {

    /**
     * Neighbours are 1.5 pixels away; gx and gy are the horizontal and vertical Sobel sums, and
     * edge scales their length by 1.5 and clamps to 1. A channel of 0.47 quantizes to
     * floor(2.85)/5 = 0.4, then the wash gives 0.4*0.7+0.3 = 0.58. A full edge darkens by 80%, and
     * alpha is forced to 1.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "float lum(vec2 p){\n"
            + "    return dot(pick(p).rgb, vec3(0.299, 0.587, 0.114));\n"
            + "}\n"
            + "void main(){\n"
            + "    vec2 u = 1.5 / vSize;\n"
            + "    vec2 p = textureCoordinate;\n"
            + "    float tl = lum(p + vec2(-u.x, u.y));\n"
            + "    float t = lum(p + vec2(0.0, u.y));\n"
            + "    float tr = lum(p + u);\n"
            + "    float l = lum(p - vec2(u.x, 0.0));\n"
            + "    float r = lum(p + vec2(u.x, 0.0));\n"
            + "    float bl = lum(p - u);\n"
            + "    float b = lum(p - vec2(0.0, u.y));\n"
            + "    float br = lum(p + vec2(u.x, -u.y));\n"
            + "    float gx = tr + 2.0 * r + br - tl - 2.0 * l - bl;\n"
            + "    float gy = tl + 2.0 * t + tr - bl - 2.0 * b - br;\n"
            + "    float edge = clamp(length(vec2(gx, gy)) * 1.5, 0.0, 1.0);\n"
            + "    vec3 color = floor(pick(p).rgb * 5.0 + 0.5) / 5.0;\n"
            + "    color = mix(color, vec3(1.0), 0.3);\n"
            + "    gl_FragColor = vec4(color * (1.0 - edge * 0.8), 1.0);\n"
            + "}\n";

    public CrayonFilter(Resources mRes) {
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
