/*
 * Throttles repeated clicks by keeping, per view id in a static SparseArray, the time of the last
 * accepted click. A click within the limit of that time is reported as fast and does not update
 * the stored time, so the window is measured from the last accepted click.
 */
package com.seldeno.commonlib.util;

import android.util.SparseArray;
import android.view.View;

public class DoubleClickUtil {

    private static SparseArray<Long> viewClickTime = new SparseArray<>();

    public static boolean isFastDoubleClick(View v) {
        // Uses a 600 ms window; views that share an id share one entry.
        return isFastDoubleClick(v.getId(), 600);
    }

    public static boolean isFastDoubleClick(int vid, int limitTime) {
        Long lastClickTime = viewClickTime.get(vid);
        if (lastClickTime != null) {
            long now = System.currentTimeMillis();
            long elapsed = now - lastClickTime;
            // With limit 600 and an accepted click at 1000, a click at 1500 (elapsed 500) returns
            // true and keeps 1000; one at 1700 (elapsed 700) is accepted and stores 1700. An
            // elapsed time of 0 or less, as after a clock change, is accepted.
            if (0 < elapsed && elapsed < limitTime) {
                return true;
            }
        }
        viewClickTime.put(vid, System.currentTimeMillis());
        return false;
    }

}
