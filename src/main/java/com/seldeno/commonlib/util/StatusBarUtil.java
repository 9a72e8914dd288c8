/*
 * setColor first darkens the colour with calculateStatusColor, then picks a path by API level: 21
 * and up colours the window's bar directly, 19 to 20 adds or reuses a fake bar view in the decor
 * view, and lower levels do nothing.
 */
package com.seldeno.commonlib.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 状态栏着色。5.0 及以上直接设置状态栏颜色；4.4 上把状态栏设为半透明，
 * 再在其下面垫一个同高的色块，并让页面内容留出状态栏的高度。
 */
public class StatusBarUtil {

    /**
     * One id for the process, so a second setColor on the same activity finds the fake bar and
     * recolours it instead of adding another.
     */
    private static final int FAKE_STATUS_BAR_ID = View.generateViewId();

    private StatusBarUtil() {
    }

    /**
     * 设置状态栏颜色，不加半透明遮罩
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    /**
     * 设置状态栏颜色
     *
     * @param statusBarAlpha 叠加在颜色上的黑色遮罩透明度，0 ~ 255
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        int barColor = calculateStatusColor(color, statusBarAlpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A translucent status flag left from earlier would keep setStatusBarColor from
            // showing.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(barColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            View fakeStatusBar = decorView.findViewById(FAKE_STATUS_BAR_ID);
            if (fakeStatusBar == null) {
                fakeStatusBar = new View(activity);
                fakeStatusBar.setId(FAKE_STATUS_BAR_ID);
                fakeStatusBar.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
                decorView.addView(fakeStatusBar);
            }
            fakeStatusBar.setBackgroundColor(barColor);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content.getChildCount() > 0) {
                // Without this the page's first view would draw under the translucent bar and the
                // fake bar.
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system dimen is missing the fake bar gets zero height.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 颜色按 alpha 压暗：alpha 为 0 时不变，255 时为黑色
     */
    private static int calculateStatusColor(int color, int alpha) {
        // Example: red 200 with alpha 51 gives a = 0.8, and 200 × 0.8 + 0.5 = 160.5 truncates to
        // 160; the input colour's own alpha is replaced by 255.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, red, green, blue);
    }
}
