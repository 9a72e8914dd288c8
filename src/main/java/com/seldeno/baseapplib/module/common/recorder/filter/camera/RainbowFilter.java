/*
 * Tints the frame with a hue that changes along the vertical texture coordinate, mixed at 30% over
 * the original colour.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 彩虹：从下到上叠一层色相渐变（红橙黄绿青蓝紫）
 */
public class RainbowFilter extends AFilter {

    /**
     * hue maps h around the colour wheel: 0 gives red, 1/3 green and 2/3 blue. y is scaled by 0.8
     * so that y = 1 stops at hue 0.8, a violet, instead of wrapping back to red.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "vec3 hue(float h){\n"
            + "    return clamp(abs(mod(h * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);\n"
            + "}\n"
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    vec3 rainbow = hue(textureCoordinate.y * 0.8);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, rainbow, 0.3), color.a);\n"
            + "}\n";

    public RainbowFilter(Resources mRes) {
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
