/*
 * Starts an activity with custom enter and exit animation resources by wrapping them in
 * ActivityOptionsCompat and passing its bundle to ActivityCompat.startActivity.
 */
package com.seldeno.baseapplib.common.helpers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

public class ActivityHelper {

    public static void start(Context context, Intent intent, int enterAnimId, int exitAnimId) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, enterAnimId, exitAnimId);
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }
}
