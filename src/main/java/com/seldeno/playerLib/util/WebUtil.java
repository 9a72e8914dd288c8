/*
 * Applies one fixed set of WebView settings: JavaScript, image loading, white background, focus
 * and inside-overlay scrollbars.
 */
package com.seldeno.playerLib.util;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebUtil {

    public static void init(WebView mWebView){
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.setBackgroundColor(Color.WHITE);
        // The cache is cleared and then set to LOAD_NO_CACHE, so pages are fetched from the
        // network each time.
        mWebView.clearCache(true);
        mWebView.setFocusable(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.refreshDrawableState();
    }
}
