/*
 * Makes colours more vivid by pushing each pixel away from its grey value and then stretching the
 * contrast around mid-grey.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 鲜艳：提高饱和度和对比度
 */
public class FlushFilter extends AFilter {

    /**
     * A mix factor of 1.6 extrapolates past the original colour, 60% further from its luminance
     * grey. Contrast is then scaled by 1.1 around 0.5, so 0.9 becomes 0.94, and clamp keeps every
     * channel inside 0..1.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 vivid = mix(vec3(gray), color.rgb, 1.6);\n"
            + "    vivid = (vivid - 0.5) * 1.1 + 0.5;\n"
            + "    gl_FragColor = vec4(clamp(vivid, 0.0, 1.0), color.a);\n"
            + "}\n";

    public FlushFilter(Resources mRes) {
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
