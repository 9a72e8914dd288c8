/*
 * Holds process-wide app state in one lazily created instance reached through getInst. init
 * records the main and about activity class names, which the getters return. The
 * isStartDownService and isFeedUpload flags can be read or changed at any time.
 */
package com.seldeno.baseapplib;

import android.content.Context;

import com.seldeno.baseapplib.net.HttpUtils;
import com.seldeno.commonlib.UtilApp;

public class BaseApp {

    /**
     * Private, so getInst is the only way to reach the instance.
     */
    private BaseApp() {
    }

    /**
     * Call once at startup, before the activity names are read; it also passes the debug flag on
     * to UtilApp and HttpUtils.
     */
    public void init(Context appContext, boolean isDebug, String debugTag, String mainActivityClassName, String aboutActivityClassName) {
        this.mainActivityClassName = mainActivityClassName;
        this.aboutActivityClassName = aboutActivityClassName;
        UtilApp.init(appContext, isDebug);
        HttpUtils.init(debugTag, isDebug);
    }

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isStartDownService = false;
    private boolean isFeedUpload = false;
    /**
     * Both class names stay null until init runs, and they are returned exactly as passed.
     */
    private String mainActivityClassName;
    private String aboutActivityClassName;

    /**
     * The holder class is loaded, and the instance built, only on the first call, and JVM class
     * initialization ensures there is a single instance even with concurrent callers.
     */
    public static BaseApp getInst() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isStartDownService() {
        return isStartDownService;
    }

    public void setStartDownService(boolean startDownService) {
        isStartDownService = startDownService;
    }

    public String getMainActivityClassName() {
        return mainActivityClassName;
    }

    public String getAboutActivityClassName() {
        return aboutActivityClassName;
    }

    public boolean isFeedUpload() {
        return isFeedUpload;
    }

    public void setFeedUpload(boolean feedUpload) {
        isFeedUpload = feedUpload;
    }

    /**
     * Singleton helper
     */
    private static class InstanceHolder {
        public static final BaseApp INSTANCE = new BaseApp();
    }

}
