// Stands in for the Tencent QQ open SDK's com.tencent.open.utils.Global (not served): holds the
// application context the SDK was set up with and gives its package name.
package com.tencent.open.utils;

import android.content.Context;

public class Global {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * "" until a context is set.
     */
    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }
}
