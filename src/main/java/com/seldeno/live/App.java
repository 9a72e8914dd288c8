package com.seldeno.live;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.BuildConfig;

/**
 * 应用入口: 初始化 BaseApp(主页和关于页的类名) 和图片加载。
 */
public class App extends Application {

    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        BaseApp.getInst().init(sAppContext, BuildConfig.DEBUG, "live",
                "com.seldeno.live.MainAct", "com.seldeno.live.module.other.AboutAppAct");
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
