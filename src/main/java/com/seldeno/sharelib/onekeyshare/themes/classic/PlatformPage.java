/*
 * Shows a bottom dialog with a grid of share cells and a cancel row. The cells are registered
 * platforms whose names are not hidden, followed by the custom logos. show records the activity
 * and its requested orientation before onCreate builds the dialog. Subclasses supply the adapter,
 * whose line size sets the column count, and can request a fixed orientation. Every dismissal,
 * whether from cancel, a cell click or the back key, restores the saved orientation.
 */
package com.seldeno.sharelib.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.sharelib.onekeyshare.CustomerLogo;
import com.seldeno.sharelib.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 经典主题的平台页：底部弹出，格子里是未隐藏的平台和自定义图标，下面一个取消按钮。
 * 横竖屏子类各自锁定方向并给出对应的适配器；关闭后恢复原来的方向设置。
 */
public abstract class PlatformPage {

    protected final OnekeyShareThemeImpl impl;
    protected Activity activity;
    /**
     * Set only in onCreate; the click handlers dereference it, so they must not run before the
     * page is shown.
     */
    private Dialog dialog;
    private int oldOrientation;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    public void show(Activity activity) {
        this.activity = activity;
        // Saved before onCreate so the dismiss listener restores the setting from before this
        // page, not one requested by a subclass.
        oldOrientation = activity.getRequestedOrientation();
        onCreate();
    }

    public void onCreate() {
        PlatformPageAdapter adapter = newAdapter(collectCells());

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        GridView gridView = new GridView(activity);
        // The column count comes from the adapter's line size; for example, 4 gives rows of four
        // cells.
        gridView.setNumColumns(adapter.getLineSize());
        gridView.setAdapter(adapter);
        // dp(10) at a density of 2.0 gives 20 pixels of padding on each side.
        int padding = dp(10);
        gridView.setPadding(padding, padding, padding, padding);
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setTextColor(0xFF333333);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackgroundColor(0xFFF4F4F4);
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and wrapped height keep the sheet pinned along the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.setRequestedOrientation(oldOrientation);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** 已注册且未隐藏的平台在前，自定义图标在后 */
    private ArrayList<Object> collectCells() {
        ArrayList<Object> cells = new ArrayList<>();
        HashMap<String, String> hidden = impl.getHiddenPlatforms();
        for (Platform platform : ShareSDK.getPlatformList()) {
            // A null hidden map shows every platform; a hidden key equal to a platform's name
            // drops just that platform.
            if (hidden == null || !hidden.containsKey(platform.getName())) {
                cells.add(platform);
            }
        }
        if (impl.getCustomerLogos() != null) {
            cells.addAll(impl.getCustomerLogos());
        }
        return cells;
    }

    protected void requestLandscapeOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void requestPortraitOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** 横竖屏各自的格子适配器 */
    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> platformsAndHiddenPlatforms);

    /** 点了平台格子：关闭本页，分享到该平台 */
    public void onPlatformClick(Platform platform) {
        // The dialog closes whether or not the share succeeds, and the dismiss listener restores
        // the orientation.
        dialog.dismiss();
        impl.shareTo(platform);
    }

    /** 点了自定义图标：关闭本页，交给图标自己的点击事件 */
    public void performCustomLogoClick(View view, CustomerLogo logo) {
        dialog.dismiss();
        // A logo without a listener just closes the page.
        if (logo.listener != null) {
            logo.listener.onClick(view);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    private int dp(float value) {
        // Scales by screen density and truncates: 48 at density 1.5 gives 72, and 10 at density
        // 1.75 gives 17.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
