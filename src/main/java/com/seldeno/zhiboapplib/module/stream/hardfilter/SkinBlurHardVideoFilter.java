/*
 * Hardware video filter that runs a caller-supplied fragment shader and feeds it per-frame xStep
 * and yStep uniforms sized from the frame dimensions.
 */
package com.seldeno.zhiboapplib.module.stream.hardfilter;

import android.opengl.GLES20;

import me.lake.librestreaming.filter.hardvideofilter.OriginalHardVideoFilter;

/**
 * 磨皮：片元着色器由调用方给出(raw/skinblurgl)，按颜色相近程度对周围像素加权平均。
 * 着色器用 xStep、yStep 两个 uniform 表示一次采样的纹理步长。
 */
public class SkinBlurHardVideoFilter extends OriginalHardVideoFilter {
    /**
     * 采样步长，单位像素
     */
    private static final float STEP_SCALE = 2.0f;
    private int xStepLoc;
    private int yStepLoc;

    public SkinBlurHardVideoFilter(String fragmentShader) {
        super(null, fragmentShader);
    }

    @Override
    public void onInit(int VWidth, int VHeight) {
        super.onInit(VWidth, VHeight);
        // A shader without these uniforms yields location -1, and GL ignores uniform writes to
        // location -1.
        xStepLoc = GLES20.glGetUniformLocation(glProgram, "xStep");
        yStepLoc = GLES20.glGetUniformLocation(glProgram, "yStep");
    }

    @Override
    protected void onPreDraw() {
        // With SIZE_WIDTH at 720, xStep is 2/720, about 0.0028 in texture units, which is two
        // pixels.
        GLES20.glUniform1f(xStepLoc, STEP_SCALE / SIZE_WIDTH);
        GLES20.glUniform1f(yStepLoc, STEP_SCALE / SIZE_HEIGHT);
    }
}
