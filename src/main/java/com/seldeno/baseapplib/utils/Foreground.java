/*
 * Tracks whether any activity of the app is visible by counting onActivityStarted calls against
 * onActivityStopped calls. One instance is registered with the Application through init, and get
 * creates it from the app context if init was never called. The other lifecycle callbacks exist
 * only because the interface requires them, and they do nothing.
 */
package com.seldeno.baseapplib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.seldeno.commonlib.UtilApp;

/**
 * 记录应用是否在前台：数着已 start 还没 stop 的 Activity。
 * App 启动时 init，从零开始数(进程状态靠不住：刚启动、还没有 Activity 时也可能报前台)。
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    private final Application app;
    private int refs;

    private Foreground(Application app) {
        this.app = app;
    }

    /** 每个 Application 注册一次 */
    public static void init(Application app) {
        // Registers again only for a different Application, so repeated init with the same app
        // cannot add a second callback that would count each start twice.
        if (instance == null || instance.app != app) {
            instance = new Foreground(app);
            app.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static Foreground get() {
        if (instance == null) {
            init((Application) UtilApp.sAppContext.getApplicationContext());
        }
        return instance;
    }

    public boolean isForeground() {
        return refs > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        refs++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Held at zero so a stop without a matching start, e.g. for an activity started before
        // registration, cannot push the count negative.
        if (refs > 0) {
            refs--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
