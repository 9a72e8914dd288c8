/*
 * WebView that turns on JavaScript, DOM storage, wide viewport and overview mode in every
 * constructor, and can report long presses on page images. setOnImageLongClickListener installs a
 * long-click listener that asks the WebView what lies under the press and hands only image hits to
 * the callback.
 */
package com.seldeno.commonlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 通用 WebView：开启 JavaScript 和 DOM 存储，可监听网页图片的长按
 */
public class CustomWebView extends WebView {

    private OnImageClickListener mOnImageClickListener;

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * 长按网页里的图片时回调图片地址；长按其他内容不拦截
     */
    public void setOnImageLongClickListener(OnImageClickListener listener) {
        // The listener reads this field when the press happens, so setting null later silences the
        // callback while the long-click handler stays installed.
        mOnImageClickListener = listener;
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test describes what was under the touch that produced this long press.
                HitTestResult result = getHitTestResult();
                if (result == null || mOnImageClickListener == null) {
                    return false;
                }
                int type = result.getType();
                // Covers a plain image and an image inside a link; result.getExtra() is passed on
                // as the address. Returning false for anything else leaves the press to the
                // WebView's default handling.
                if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    mOnImageClickListener.onImageLongClicked(result.getExtra());
                    return true;
                }
                return false;
            }
        });
    }

    public interface OnImageClickListener {
        void onImageLongClicked(String imgUrl);
    }
}
