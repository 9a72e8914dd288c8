/*
 * Samples the inner circle from halfway toward the centre, which doubles its content, and paints a
 * ring wherever the distance is within 2 px of the radius.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 放大镜：画面中央的圆内放大两倍，圆边画一道白线
 */
public class MagFilter extends AFilter {

    /**
     * On a 1080x1920 frame the radius is 324 px, and a pixel 200 px right of centre samples the
     * point 100 px right of centre. The ring covers distances between 322 and 326 px and is
     * written last, so it overrides both branches.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    vec2 pos = textureCoordinate * vSize;\n"
            + "    vec2 center = vSize * 0.5;\n"
            + "    float radius = min(vSize.x, vSize.y) * 0.3;\n"
            + "    float d = distance(pos, center);\n"
            + "    if (d < radius) {\n"
            + "        gl_FragColor = pick((center + (pos - center) * 0.5) / vSize);\n"
            + "    } else {\n"
            + "        gl_FragColor = pick(textureCoordinate);\n"
            + "    }\n"
            + "    if (abs(d - radius) < 2.0) {\n"
            + "        gl_FragColor = vec4(1.0);\n"
            + "    }\n"
            + "}\n";

    public MagFilter(Resources mRes) {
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
