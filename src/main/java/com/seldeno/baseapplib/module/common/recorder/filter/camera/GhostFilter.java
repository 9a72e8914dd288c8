/*
 * Blends a zoomed, fading copy of the frame over the frame itself. It is driven by a progress
 * uniform that the Java side recomputes from the uptime clock each time onSetExpandData runs, so
 * the ghost restarts every PERIOD milliseconds.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.os.SystemClock;

/**
 * 灵魂出窍：从画面中央放大出一个越来越淡的虚影，每 1.2 秒一次
 */
public class GhostFilter extends AFilter {

    /**
     * At progress p the ghost is enlarged 1 + 0.6p times about the centre and weighted 0.45(1 -
     * p). At p = 0.5 it is 1.3x and 22.5% opaque, and it fades to nothing as p nears 1.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "uniform float vProgress;\n"
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    float scale = 1.0 + vProgress * 0.6;\n"
            + "    vec4 ghost = pick(0.5 + (textureCoordinate - 0.5) / scale);\n"
            + "    gl_FragColor = mix(color, ghost, 0.45 * (1.0 - vProgress));\n"
            + "}\n";

    private static final long PERIOD = 1200;
    private int mHProgress;

    public GhostFilter(Resources mRes) {
        super(mRes);
    }

    @Override
    protected void onCreate() {
        createProgram(BASE_VERTEX, FRAGMENT);
        mHProgress = GLES20.glGetUniformLocation(mProgram, "vProgress");
    }

    @Override
    protected void onSizeChanged(int width, int height) {

    }

    @Override
    protected void onSetExpandData() {
        super.onSetExpandData();
        // uptimeMillis modulo 1200, divided by 1200, gives a progress in [0, 1); for example, 3000
        // ms gives 600 / 1200 = 0.5.
        GLES20.glUniform1f(mHProgress, (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD);
    }
}
