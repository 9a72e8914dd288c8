/*
 * Shows, toggles and hides the soft keyboard through InputMethodManager. Both show methods go
 * through show, which posts the focus and show request to the view's queue so they run on the UI
 * thread once the view is attached. Hiding needs a window token, taken from a view or from an
 * Activity.
 */
package com.seldeno.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class InputMethodUtils {

    private InputMethodUtils() {
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 让输入框获得焦点并弹出软键盘。可在非主线程调用，实际操作会 post 到 view 所在线程。
     */
    public static void showInputMethod(final View view) {
        show(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 同 showInputMethod，但强制弹出
     */
    public static void showInputMethodForce(final View view) {
        show(view, InputMethodManager.SHOW_FORCED);
    }

    private static void show(final View view, final int flags) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // The view must have focus first, or showSoftInput does nothing.
                view.requestFocus();
                imm(view.getContext()).showSoftInput(view, flags);
            }
        });
    }

    /**
     * 切换软键盘：显示着就隐藏，隐藏着就显示
     */
    public static void toggleInputMethod(Context context) {
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
        imm(context).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏 view 所在窗口的软键盘
     */
    public static void hide(View view) {
        imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏 activity 的软键盘
     */
    public static void hide(Activity activity) {
        // With nothing focused, the decor view still supplies the window token.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
