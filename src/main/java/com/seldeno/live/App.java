package com.seldeno.live;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.BuildConfig;
import com.seldeno.baseapplib.utils.Foreground;

/**
 * 应用入口: 初始化 BaseApp(主页和关于页的类名)、图片加载和前后台记录。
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
        // 推送通知只在后台时弹出：从启动起数着前台的 Activity
        Foreground.init(this);
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
