/*
 * Stand-in for Xiaomi's push SDK (MiPush, com.xiaomi.mipush.sdk), which is not served here.
 * It accepts the registration call the app makes and does nothing; no push channel is opened.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private MiPushClient() {
    }

    /** Registers the device with MiPush under the app's id and key; here nothing happens. */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
