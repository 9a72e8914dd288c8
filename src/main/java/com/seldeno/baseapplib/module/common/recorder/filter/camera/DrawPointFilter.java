/*
 * Paints solid red dots 6 pixels in radius over the five key points of a fixed standard face,
 * passing the points to the shader as a uniform array on each draw.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;
import android.opengl.GLES20;

/**
 * 画点：在五个人脸关键点（画面中央标准脸的位置，没有人脸检测）上画红点
 */
public class DrawPointFilter extends AFilter {

    /**
     * step(size, d) is 1 once d reaches 6 pixels, so hit is 1 strictly inside any dot and 0
     * elsewhere, giving hard-edged dots with no blending at their rim.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "// 没有人脸检测：五个关键点（两眼、鼻尖、两个嘴角）按画面中央一张标准脸的位置\n"
            + "uniform vec2 vPoints[5];\n"
            + "float dot5(vec2 pos, float size){\n"
            + "    float hit = 0.0;\n"
            + "    for (int i = 0; i < 5; i++) {\n"
            + "        hit = max(hit, 1.0 - step(size, distance(pos, vPoints[i] * vSize)));\n"
            + "    }\n"
            + "    return hit;\n"
            + "}\n"
            + "\n"
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    float hit = dot5(textureCoordinate * vSize, 6.0);\n"
            + "    gl_FragColor = mix(color, vec4(1.0, 0.0, 0.0, 1.0), hit);\n"
            + "}\n";

    /**
     * Location of vPoints, looked up in onCreate once the program exists.
     */
    private int mHPoints;

    public DrawPointFilter(Resources mRes) {
        super(mRes);
    }

    @Override
    protected void onCreate() {
        createProgram(BASE_VERTEX, FRAGMENT);
        // Must follow createProgram, because the lookup needs the linked program id.
        mHPoints = GLES20.glGetUniformLocation(mProgram, "vPoints");
    }

    @Override
    protected void onSizeChanged(int width, int height) {

    }

    @Override
    protected void onSetExpandData() {
        // The base call uploads the matrix and size first; FACE_POINTS holds ten floats, so five
        // vec2 values fill vPoints[5].
        super.onSetExpandData();
        GLES20.glUniform2fv(mHPoints, FACE_POINTS.length / 2, FACE_POINTS, 0);
    }
}
