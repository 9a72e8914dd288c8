/*
 * One process-wide source of random praise visuals. It is created lazily by the holder class on
 * the first getInst call, and JVM class initialization makes that happen only once.
 */
package com.seldeno.zhiboapplib.common.config;

import android.graphics.Color;

import com.seldeno.zhiboapplib.R;

import java.util.Random;

public class PraiseConfig {

    private Random mRandom;
    private int[] mPraiseDrawables;

    private PraiseConfig() {
        mPraiseDrawables = new int[]{R.drawable.ic_zan_01, R.drawable.ic_zan_02, R.drawable.ic_zan_03};
        mRandom = new Random();
    }

    public static PraiseConfig getInst() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final PraiseConfig INSTANCE = new PraiseConfig();
    }

    public int randomDrawable() {
        // Uniform pick among the three ic_zan drawables.
        return mPraiseDrawables[mRandom.nextInt(mPraiseDrawables.length)];
    }

    public int randomColor() {
        // nextInt(255) yields 0 to 254, so each channel tops out at 254.
        int r = mRandom.nextInt(255);
        int g = mRandom.nextInt(255);
        int b = mRandom.nextInt(255);
        return Color.rgb(r, g, b);
    }
}
