/*
 * Returns a color with a random whole-degree hue and fixed saturation 0.6 and value 0.85.
 */
package com.seldeno.commonlib.widget.ball;

import android.graphics.Color;

import java.util.Random;

/**
 * 随机颜色：色相随机，饱和度和亮度固定，保证白色文字可读
 */
public class RandomColor {

    private final Random mRandom = new Random();

    public int randomColor() {
        float hue = mRandom.nextInt(360);
        return Color.HSVToColor(new float[]{hue, 0.6f, 0.85f});
    }
}
