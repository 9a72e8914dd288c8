package com.seldeno.playerLib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.seldeno.playerLib.util.WebUtil;

/**
 * WebView that plays HTML5 video full size: it lives inside its own layout (getLayout), and when
 * the page asks for a custom view (a video going full screen) that view covers the page until
 * the page hides it again. Links open inside the view.
 */
public class HTML5WebView extends WebView {

    private FrameLayout mLayout;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public HTML5WebView(Context context) {
        super(context);
        mLayout = new FrameLayout(context);
        mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCustomViewContainer = new FrameLayout(context);
        mCustomViewContainer.setVisibility(GONE);
        mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebUtil.init(this);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.addView(view);
                mCustomViewContainer.setVisibility(VISIBLE);
                HTML5WebView.this.setVisibility(GONE);
            }

            @Override
            public void onHideCustomView() {
                if (mCustomView == null) {
                    return;
                }
                mCustomViewContainer.removeView(mCustomView);
                mCustomViewContainer.setVisibility(GONE);
                mCustomView = null;
                mCustomViewCallback.onCustomViewHidden();
                HTML5WebView.this.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * The layout holding this WebView and the full-size video container; add this to the screen,
     * not the WebView itself.
     */
    public View getLayout() {
        return mLayout;
    }
}
