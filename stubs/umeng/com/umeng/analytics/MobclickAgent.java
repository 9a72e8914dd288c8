/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics), which is not served here. It accepts
 * the page and event calls the app makes and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /** Starts the page session of the resumed activity; here nothing happens. */
    public static void onResume(Context context) {
    }

    /** Ends the page session of the paused activity; here nothing happens. */
    public static void onPause(Context context) {
    }

    /** Counts a custom event with its attributes; here nothing is sent. */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
