/*
 * Base activity that shows one web page under a title bar, with a progress bar and a close button.
 * initViewsAndEvents finds the views, runs initTitle, initWebView and the subclass hook
 * initAfterWebView in that order, and only then loads mLoadUrl, by POST when getPostData returns
 * bytes and by GET otherwise. The WebView clients keep http and https links inside the page, hand
 * other schemes to the system, drive the progress bar and title, and report page start and finish
 * to onPageStart and the OnLoadListener. Back first walks the page history, and onDestroy detaches
 * and destroys the WebView.
 */
package com.seldeno.commonlib.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.seldeno.commonlib.R;
import com.seldeno.commonlib.widget.CustomWebView;
import com.seldeno.commonlib.widget.TitleBar;

/**
 * 网页界面基类：标题栏（返回、关闭）、加载进度条和 WebView。
 * <p>
 * 启动参数：title 标题，url 要加载的地址，code 页面类型，subtitle 副标题，userId 用户 id。
 * onCreate 中依次 initTitle、设置 WebView、initAfterWebView，最后加载 url；getPostData
 * 不为 null 时以 POST 方式提交这些数据。
 */
public abstract class BaseWebActivity extends BaseAct {

    protected CustomWebView mWebView;
    protected TitleBar mWebViewTitleBar;
    /** 标题栏上的“关闭”，点击直接结束页面，默认隐藏 */
    protected View mCloseWebView;
    protected ProgressBar mProgressBar;

    protected String mDefaultTitle;
    protected String mSubTitle;
    protected String mCode;
    protected String mUserId;
    protected String mLoadUrl;

    private OnLoadListener mOnLoadListener;
    private ProgressDialog mProgressDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.util_lib_act_base_web;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // Each extra is null when the intent does not carry it; a null or empty url means nothing
        // is loaded here.
        mDefaultTitle = intent.getStringExtra("title");
        mLoadUrl = intent.getStringExtra("url");
        mCode = intent.getStringExtra("code");
        mSubTitle = intent.getStringExtra("subtitle");
        mUserId = intent.getStringExtra("userId");
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mWebViewTitleBar = findById(R.id.title_bar_web);
        mCloseWebView = findById(R.id.tv_close_web);
        mProgressBar = findById(R.id.pb_web);
        mWebView = findById(R.id.web_view);

        mCloseWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initTitle();
        initWebView();
        initAfterWebView();

        // Loading comes last, so everything set up in initAfterWebView is in place before the
        // first page starts.
        if (!TextUtils.isEmpty(mLoadUrl)) {
            byte[] postData = getPostData();
            if (postData != null) {
                mWebView.postUrl(mLoadUrl, postData);
            } else {
                mWebView.loadUrl(mLoadUrl);
            }
        }
    }

    /**
     * 设置标题栏：默认显示 title，返回键先回退网页历史，没有历史时结束页面。
     */
    protected void initTitle() {
        mWebViewTitleBar.setTitle(mDefaultTitle);
        mWebViewTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the title's back button also steps
                // back in the page history first.
                onBackPressed();
            }
        });
    }

    /**
     * WebView 设置完成、加载 url 之前调用，子类在这里加 JS 接口等。
     */
    protected void initAfterWebView() {
    }

    /**
     * 要 POST 提交的数据，返回 null 时用 GET 加载。
     */
    protected byte[] getPostData() {
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on; the wide viewport with overview mode fits wide pages
        // to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself; other schemes open
                // through an ACTION_VIEW intent and return true so the WebView does not try them,
                // with a message when no app can handle one.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // tel:、weixin: 等交给系统中能处理的应用
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    showMsg("没有可以打开该链接的应用");
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onPageStart(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnLoadListener != null) {
                    mOnLoadListener.onFinish();
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides once loading reaches 100 and reappears whenever a later load
                // reports less.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 没有传入标题时显示网页自己的标题
                if (TextUtils.isEmpty(mDefaultTitle)) {
                    mWebViewTitleBar.setTitle(title);
                }
            }
        });
    }

    /**
     * 网页开始加载时调用，子类可按 url 调整状态。
     */
    protected void onPageStart(String url) {
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示不可取消的加载对话框，已显示时只更新文字。
     */
    public void showDialog(String msg) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // The dialog is kept and reused, and the user cannot dismiss it, so each show needs a
            // matching hideDialog.
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pausing and resuming are forwarded to the WebView together with the activity.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, and the WebView is taken out of
        // its parent before destroy so the layout no longer holds it.
        hideDialog();
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 网页加载完成的回调。
     */
    public interface OnLoadListener {
        void onFinish();
    }
}
