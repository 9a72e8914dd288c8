/*
 * Produces either a warm tint or a faded, yellowish look from one shader, choosing per draw by the
 * value of getFlag(), which is uploaded as a float uniform.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;
import android.opengl.GLES20;

/**
 * 暖色调：加红黄减蓝；flag 为 2 时是怀旧：褪色并偏黄
 */
public class WarmFilter extends AFilter {

    /**
     * Warm adds (0.12, 0.06, -0.06) to the channels. The faded look keeps 40% of the colour's
     * distance from grey, scales red by 1.1 and blue by 0.78, then lifts all channels by 0.05.
     * Testing vFlag > 1.5 means a flag of 2 or more picks the faded look, and 1 or less picks
     * warm.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "uniform float vFlag;\n"
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    vec3 warm = clamp(color.rgb + vec3(0.12, 0.06, -0.06), 0.0, 1.0);\n"
            + "    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 old = clamp(mix(vec3(gray), color.rgb, 0.4) * vec3(1.1, 1.0, 0.78) + 0.05, 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(vFlag > 1.5 ? old : warm, color.a);\n"
            + "}\n";

    private int mHFlag;

    public WarmFilter(Resources mRes) {
        super(mRes);
    }

    @Override
    protected void onCreate() {
        createProgram(BASE_VERTEX, FRAGMENT);
        mHFlag = GLES20.glGetUniformLocation(mProgram, "vFlag");
    }

    @Override
    protected void onSizeChanged(int width, int height) {

    }

    @Override
    protected void onSetExpandData() {
        super.onSetExpandData();
        GLES20.glUniform1f(mHFlag, getFlag());
    }
}
