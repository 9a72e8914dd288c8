/*
 * Hardware video filter that outputs the Sobel gradient magnitude of the camera image's luminance
 * as gray, using the xStep and yStep uniforms to reach neighbouring pixels.
 */
package com.seldeno.zhiboapplib.module.stream.hardfilter;

import android.opengl.GLES20;

import me.lake.librestreaming.filter.hardvideofilter.OriginalHardVideoFilter;

/**
 * Sobel 边缘检测：对亮度求 3x3 Sobel 梯度，边缘亮、平坦处暗
 */
public class SobelEdgeDetectionHardVideoFilter extends OriginalHardVideoFilter {
    /**
     * Luminance uses the weights 0.299, 0.587 and 0.114. h weighs the bottom row against the top
     * row, and v weighs the right column against the left, each with its middle entry doubled. In
     * a flat region all samples are equal, so h and v are 0 and the pixel is black. Large
     * magnitudes are clamped to white by the framebuffer.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 vCamTextureCoord;\n"
            + "uniform sampler2D uCamTexture;\n"
            + "uniform float xStep;\n"
            + "uniform float yStep;\n"
            + "const vec3 W = vec3(0.299, 0.587, 0.114);\n"
            + "float lum(float dx, float dy){\n"
            + "    return dot(texture2D(uCamTexture, vCamTextureCoord + vec2(dx * xStep, dy * yStep)).rgb, W);\n"
            + "}\n"
            + "void main(){\n"
            + "    float tl = lum(-1.0, -1.0); float t = lum(0.0, -1.0); float tr = lum(1.0, -1.0);\n"
            + "    float l = lum(-1.0, 0.0); float r = lum(1.0, 0.0);\n"
            + "    float bl = lum(-1.0, 1.0); float b = lum(0.0, 1.0); float br = lum(1.0, 1.0);\n"
            + "    float h = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n"
            + "    float v = -bl - 2.0 * l - tl + br + 2.0 * r + tr;\n"
            + "    float mag = length(vec2(h, v));\n"
            + "    gl_FragColor = vec4(vec3(mag), 1.0);\n"
            + "}";

    private int xStepLoc;
    private int yStepLoc;

    public SobelEdgeDetectionHardVideoFilter() {
        super(null, FRAGMENT_SHADER);
    }

    @Override
    public void onInit(int VWidth, int VHeight) {
        super.onInit(VWidth, VHeight);
        xStepLoc = GLES20.glGetUniformLocation(glProgram, "xStep");
        yStepLoc = GLES20.glGetUniformLocation(glProgram, "yStep");
    }

    @Override
    protected void onPreDraw() {
        // One texel per step: at a width of 640, xStep is 1/640, so the kernel samples adjacent
        // pixels.
        GLES20.glUniform1f(xStepLoc, 1.0f / SIZE_WIDTH);
        GLES20.glUniform1f(yStepLoc, 1.0f / SIZE_HEIGHT);
    }
}
