/*
 * Hardware video filter that warps the camera texture with a radial fragment shader and paints
 * black wherever the warped coordinate leaves the texture.
 */
package com.seldeno.zhiboapplib.module.stream.hardfilter;

import me.lake.librestreaming.filter.hardvideofilter.OriginalHardVideoFilter;

/**
 * 鱼眼：以画面中心为圆心做桶形畸变，越靠边压缩越多
 */
public class FishEyeFilterHard extends OriginalHardVideoFilter {
    /**
     * Worked with strength 0.5: the center samples at half its distance from the middle, p = (0.5,
     * 0) samples at 0.3125, p = (1, 0) stays at the edge, and p = (1, 1) maps to coord 1.25, so
     * the corners turn black.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 vCamTextureCoord;\n"
            + "uniform sampler2D uCamTexture;\n"
            + "const float strength = 0.5;\n"
            + "void main(){\n"
            + "    vec2 p = vCamTextureCoord * 2.0 - 1.0;\n"
            + "    float r = length(p);\n"
            + "    vec2 q = p * (1.0 - strength + strength * r * r);\n"
            + "    vec2 coord = q * 0.5 + 0.5;\n"
            + "    if (coord.x < 0.0 || coord.x > 1.0 || coord.y < 0.0 || coord.y > 1.0) {\n"
            + "        gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "    } else {\n"
            + "        gl_FragColor = texture2D(uCamTexture, coord);\n"
            + "    }\n"
            + "}";

    public FishEyeFilterHard() {
        super(null, FRAGMENT_SHADER);
    }
}
