package com.seldeno.commonlib.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * View 的常用操作
 */
public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * 给多个 view 设置同一个点击监听
     */
    public static void setOnViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 给多个 view 设置同一个可见性
     *
     * @param visibility View.VISIBLE / View.INVISIBLE / View.GONE
     */
    public static void setVisible(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 按下时变暗，抬起或取消时恢复。不消费触摸事件，点击照常触发。
     *
     * @param strong true 按下时透明度 0.5，false 为 0.7
     */
    public static void addTouchLight(View view, final boolean strong) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(strong ? 0.5f : 0.7f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
