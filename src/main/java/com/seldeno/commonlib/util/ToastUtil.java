/*
 * Shows toasts through one Toast kept in a static field, so a new message reuses it and replaces
 * its text. Every public overload except showTaost funnels into show(gravity, msg, duration),
 * which ignores null or empty messages, creates the Toast from UtilApp.sAppContext on first use,
 * and sets the gravity with a vertical offset of DensityUtil.dip2px(16f). showTaost instead makes
 * a fresh Toast each call and, off the thread named "main", posts it through the Activity's
 * runOnUiThread.
 */
package com.seldeno.commonlib.util;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.seldeno.commonlib.UtilApp;

/**
 * 重复使用变为单例
 */
public class ToastUtil {

    /**
     * Created lazily by show(gravity, msg, duration) and reused by every later call through it.
     */
    private static Toast mToast;

    private ToastUtil() {
    }

    private static void show(@StringRes int id, int duration) {
        show(UtilApp.sAppContext.getResources().getString(id), duration);
    }

    private static void show(int gravity, String msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                mToast = Toast.makeText(UtilApp.sAppContext, msg, duration);
            } else {
                mToast.setText(msg);
            }
            // Gravity is set on every call, so a reused Toast takes the gravity of the latest
            // call.
            mToast.setGravity(gravity, 0, DensityUtil.dip2px(16f));
            mToast.show();
        }
    }

    private static void show(String msg, int duration) {
        show(Gravity.BOTTOM, msg, duration);
    }

    public static void showShort(@StringRes int id) {
        // An id of 0 or below shows nothing, since such ids are never resolved.
        if (id > 0) showShort(UtilApp.sAppContext.getResources().getString(id));
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(@StringRes int id) {
        show(UtilApp.sAppContext.getString(id), Toast.LENGTH_LONG);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLong(int gravity, String msg) {
        show(gravity, msg, Toast.LENGTH_LONG);
    }

    public static void showTaost(final Activity ctx, final String s) {
        if (!TextUtils.isEmpty(s)) {
            // The UI thread is detected by its name; the direct path uses the application context,
            // while the posted Runnable uses the Activity.
            if ("main".equals(Thread.currentThread().getName())) {
                Toast.makeText(ctx.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
            } else {
                ctx.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public static void showShort(int gravity, String msg) {
        show(gravity, msg, Toast.LENGTH_SHORT);
    }

}
