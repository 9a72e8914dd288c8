/*
 * Static helpers that write each message to the Android log under the fixed tag "DMLog", at error,
 * info, debug or verbose level.
 */
package com.seldeno.zhiboapplib.widget.danmuview.util;

import android.util.Log;

public final class DMLog {
    public static final boolean isClose = false;

    private DMLog() {
    }

    public static void e(String log) {
        Log.e("DMLog", log);
    }

    public static void i(String log) {
        Log.i("DMLog", log);
    }


    public static void d(String log) {
        Log.d("DMLog", log);
    }

    public static void v(String log) {
        Log.v("DMLog", log);
    }
}
