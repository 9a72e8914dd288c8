/*
 * Stand-in for Huawei's push SDK (HMS push agent, com.huawei.android.pushagent.api), which is not
 * served here. It accepts the token request the app makes and does nothing; no token arrives.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    private PushManager() {
    }

    /** Asks the push agent for a device token; here nothing happens. */
    public static void requestToken(Context context) {
    }
}
