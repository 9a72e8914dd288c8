package com.seldeno.baseapplib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

import com.seldeno.commonlib.UtilApp;

/**
 * 记录应用是否在前台：数着已 start 还没 stop 的 Activity。
 * 第一次 get() 时自动注册到 Application；那时已经在前台的 Activity 按进程状态算作一个。
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    private int refs;

    private Foreground() {
    }

    public static void init(Application app) {
        if (instance == null) {
            instance = new Foreground();
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            instance.refs = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 0;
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
