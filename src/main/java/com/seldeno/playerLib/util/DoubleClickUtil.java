/*
 * Debounces taps by remembering, per view id, the last time a tap was accepted.
 */
package com.seldeno.playerLib.util;

import android.util.SparseArray;
import android.view.View;

public class DoubleClickUtil {

    private static SparseArray<Long> viewClickTime = new SparseArray<>();

    public static boolean isFastDoubleClick(View v) {

        return isFastDoubleClick(v.getId(), 600);
    }

    /**
     * 频繁点击
     *
     * @param viewId
     * @param time
     * @return
     */
    public static boolean isFastDoubleClick(int viewId, int time) {
        Long lastClickTime = viewClickTime.get(viewId);
        if (lastClickTime != null) {
            long timeD = System.currentTimeMillis() - lastClickTime;
            // Example with a 600 ms window: taps at 1000 and 1400 give true and keep 1000; a tap
            // at 1700 gives false and stores 1700.
            if (0 < timeD && timeD < time) {
                return true;
            }
        }

        viewClickTime.put(viewId, System.currentTimeMillis());
        return false;
    }


}
