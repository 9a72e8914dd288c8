/*
 * Hardware video filter that brightens each color channel through a log curve and keeps the alpha.
 */
package com.seldeno.zhiboapplib.module.stream.hardfilter;

import me.lake.librestreaming.filter.hardvideofilter.OriginalHardVideoFilter;

/**
 * 美白：用对数曲线提亮，暗部提得多、亮部提得少
 */
public class WhiteningHardVideoFilter extends OriginalHardVideoFilter {
    /**
     * With beta 3, 0 stays 0, 1 stays 1, and 0.5 becomes log 2 / log 3, about 0.63.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 vCamTextureCoord;\n"
            + "uniform sampler2D uCamTexture;\n"
            + "const float beta = 3.0;\n"
            + "void main(){\n"
            + "    vec4 color = texture2D(uCamTexture, vCamTextureCoord);\n"
            + "    vec3 white = log(color.rgb * (beta - 1.0) + 1.0) / log(beta);\n"
            + "    gl_FragColor = vec4(white, color.a);\n"
            + "}";

    public WhiteningHardVideoFilter() {
        super(null, FRAGMENT_SHADER);
    }
}
