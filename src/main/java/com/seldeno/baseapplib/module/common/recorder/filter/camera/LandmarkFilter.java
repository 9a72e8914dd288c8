/*
 * Draws fixed markers over the camera image: a ring of 20 green dots tracing an ellipse at the
 * centre, and red dots at the points of FACE_POINTS. Those points are uploaded as a uniform array
 * each time onSetExpandData runs, and the shader reads them as normalised coordinates that it
 * scales by vSize.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;
import android.opengl.GLES20;

/**
 * 人脸关键点：在画面中央标准脸（没有人脸检测）的脸部轮廓上画绿点，五个关键点上画红点
 */
public class LandmarkFilter extends AFilter {

    /**
     * In dot5, step(size, d) is 0 while d < size, so each point paints pixels within 5 px, and max
     * keeps any hit. The outline places 20 dots 2π/20 apart. The y radius is multiplied by
     * width/height before scaling by vSize, so both pixel radii depend on width only: a width of
     * 720 gives 122.4 by 100.8 px whatever the height. Outline dots have a 4 px radius, and red is
     * mixed last so it covers green where they overlap.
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
            + "const vec2 faceCenter = vec2(0.5, 0.5);\n"
            + "const vec2 faceRadius = vec2(0.17, 0.14);\n"
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            + "    vec2 pos = textureCoordinate * vSize;\n"
            + "    float outline = 0.0;\n"
            + "    for (int i = 0; i < 20; i++) {\n"
            + "        float a = float(i) * 6.2831853 / 20.0;\n"
            + "        vec2 p = (faceCenter + vec2(cos(a) * faceRadius.x, sin(a) * faceRadius.y * vSize.x / vSize.y)) * vSize;\n"
            + "        outline = max(outline, 1.0 - step(4.0, distance(pos, p)));\n"
            + "    }\n"
            + "    color = mix(color, vec4(0.0, 1.0, 0.0, 1.0), outline);\n"
            + "    gl_FragColor = mix(color, vec4(1.0, 0.0, 0.0, 1.0), dot5(pos, 5.0));\n"
            + "}\n";

    private int mHPoints;

    public LandmarkFilter(Resources mRes) {
        super(mRes);
    }

    @Override
    protected void onCreate() {
        createProgram(BASE_VERTEX, FRAGMENT);
        mHPoints = GLES20.glGetUniformLocation(mProgram, "vPoints");
    }

    @Override
    protected void onSizeChanged(int width, int height) {

    }

    @Override
    protected void onSetExpandData() {
        super.onSetExpandData();
        // Each pair of floats fills one vec2 of vPoints, so the count passed is half the array
        // length.
        GLES20.glUniform2fv(mHPoints, FACE_POINTS.length / 2, FACE_POINTS, 0);
    }
}
