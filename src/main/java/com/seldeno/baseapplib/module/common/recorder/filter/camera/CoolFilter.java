/*
 * Shifts colours toward blue by adding fixed amounts per channel and clamping to 0..1.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 冷色调：减红加蓝
 */
public class CoolFilter extends AFilter {

    /**
     * A mid grey (0.5, 0.5, 0.5) becomes (0.44, 0.52, 0.62); channels already near 0 or 1 are held
     * by the clamp.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + vec3(-0.06, 0.02, 0.12), 0.0, 1.0), color.a);\n"
            + "}\n";

    public CoolFilter(Resources mRes) {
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
