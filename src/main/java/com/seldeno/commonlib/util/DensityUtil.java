/*
 * Every method reads DisplayMetrics fresh through metrics(), so nothing is cached between calls.
 */
package com.seldeno.commonlib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.seldeno.commonlib.UtilApp;

/**
 * 尺寸换算与屏幕宽高。不传 Context 的方法用 UtilApp.sAppContext，
 * 它还没设置时用系统 Resources。
 */
public class DensityUtil {

    private DensityUtil() {
    }

    private static DisplayMetrics metrics() {
        Resources resources = UtilApp.sAppContext != null
                ? UtilApp.sAppContext.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.0, cast to 28.
        return (int) (dpValue * metrics().density + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static float getWidthInPx() {
        return metrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static float getHeightInPx() {
        return metrics().heightPixels;
    }
}
