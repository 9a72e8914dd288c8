/*
 * Renders a ScrollView's whole content, including the part scrolled out of view, into a
 * white-backed bitmap by drawing the view onto a canvas sized to its children.
 */
package com.seldeno.baseapplib.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

/**
 * 截图工具：把 ScrollView 的全部内容（包括屏幕外的部分）画到一张位图上。
 */
public class CaptureUtil {

    /**
     * 截取 ScrollView 的完整内容，高度为所有子 View 高度之和，底色为白色。
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        // A ScrollView holds a single child, so this sum is that child's full height, not the
        // visible height.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // RGB_565 has no alpha channel, so the white fill shows through. The view must already be
        // laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }
}
