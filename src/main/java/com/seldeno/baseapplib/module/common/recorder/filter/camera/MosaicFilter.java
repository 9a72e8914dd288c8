/*
 * Pixelates the frame by snapping every sampling coordinate to the centre of its fixed-size block.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

/**
 * 马赛克：每 20x20 像素的方块取方块中心的颜色
 */
public class MosaicFilter extends AFilter {

    /**
     * The block is 20 px expressed in normalised units. On a width of 400, x = 0.13 falls in block
     * floor(0.13 / 0.05) = 2 and samples x = 0.125.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    vec2 block = 20.0 / vSize;\n"
            + "    vec2 p = (floor(textureCoordinate / block) + 0.5) * block;\n"
            + "    gl_FragColor = pick(p);\n"
            + "}\n";

    public MosaicFilter(Resources mRes) {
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
