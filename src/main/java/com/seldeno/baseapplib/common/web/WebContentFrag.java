/*
 * Shows web pages in a pull-to-refresh WebView, adds the signed-in user's identity to each page
 * URL, and lets the pages call native code for chat, profile, sharing and payment. The factory
 * methods build the start URL with configUrl, handleArgs records its host in mAppHosts, and every
 * page start sets mBridgeAllowed from that set; the chat, share and pay bridge methods check that
 * flag, and localStorage injection checks the host. A payment request runs from payByApp through
 * getVirtualCoin to either cashPay and pay for WeChat, or virtualPay and showPswInput for balance.
 * Most payment outcomes end in startPayStatus, which loads a result page. onActivityResult
 * finishes file-chooser uploads and records identity or trade-password setup, and the visibility
 * callbacks pause and resume the WebView in matched pairs.
 */
package com.seldeno.baseapplib.common.web;

import aegis.seldeno.paylib.ConstantKeys;
import aegis.seldeno.paylib.OnPayListener;
import aegis.seldeno.paylib.PayAgent;
import aegis.seldeno.paylib.PayInfo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.beans.Configs;
import com.seldeno.baseapplib.beans.OrderInfo;
import com.seldeno.baseapplib.beans.PayResult;
import com.seldeno.baseapplib.beans.ShareObject;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.common.helpers.dialog.EditDialogHelper;
import com.seldeno.baseapplib.common.utils.DialogHelper;
import com.seldeno.baseapplib.module.message.im.ui.ChatActivity;
import com.seldeno.baseapplib.module.usercenter.pay.cash.CashApplyFirstStepAct;
import com.seldeno.baseapplib.module.usercenter.pay.password.PayPasswordSettingAct;
import com.seldeno.baseapplib.module.usercenter.profile.BindMobileAct;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.baseapplib.module.usercenter.share.ShareDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.IBaseNetCode;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.AesEncryptionUtil;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.MD5;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.CustomWebView;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshWebView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * @ClassName: WebContentFrag
 * @Description: Web网页视图基类
 */

public class WebContentFrag extends BaseFragment {

    FrameLayout mContent;
    /**
     * Pull-to-refresh wrapper; initWebView takes mWebView from it, and a pull from the top reloads
     * the current page.
     */
    PullToRefreshWebView mRefreshWebView;
    ProgressBar mProgressBar;

    protected CustomWebView mWebView;
    /**
     * One request code serves every file-chooser path, so onActivityResult answers whichever
     * upload callback is pending.
     */
    protected final static int FILECHOOSER_RESULTCODE = 10001;// 表单的结果回调

    private int mPos = 0;
    /**
     * Start URL, already passed through configUrl by the factory methods; jumpToPreviousPage
     * reloads it when the host is the main screen.
     */
    private String mUrl;
    private String mTitle = "";
    /**
     * Read by onProgressChanged on every update, so turning it off also stops later progress
     * changes from showing the bar.
     */
    private boolean mShowProgress = true;
    private OnLoadListener mOnLoadListener;
    /**
     * True while WebView.onPause is in effect, so onVisible and onInVisible never pause or resume
     * twice in a row.
     */
    private boolean mWebPause = false;
    /**
     * Flips on each old-API storage injection, so the reload that follows an injection happens
     * once and not on every finish.
     */
    private boolean mStorageReloaded = false;

    /**
     * Request codes for the setup screens that virtualPay and onActivityResult chain; they differ
     * from FILECHOOSER_RESULTCODE and from each other.
     */
    private static final int REQUEST_FOR_PASSWORD_CHANGE = 2;//设置交易密码的
    private static final int REQUEST_FOR_ID_CARD_SET = 5;//设置身份证号
    private static final int REQUEST_BIND_MOBILE = 4;//绑定手机号

    /**
     * Pending upload callbacks: the single-Uri one comes from the older openFileChooser hooks and
     * the array one from onShowFileChooser; each is answered once and then set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageS;

    /**
     * Share state is filled in the background by getShareUrl and read when the user picks an item
     * in the dialog that shareProduct opens.
     */
    private String mProductId;//分享用商品id
    private String mRecommendId;
    private String mShareUrl;//分享所用链接
    private String mShareTitle;//分享标题
    private String mShareContent;//分享内容
    private String mSharePicUrl;//分享图片链接
    private String mShareErrorMsg;//分享相关错误提示语

    private TitleBar mTitleBar;//标题栏

    /**
     * Hosts are stored in lower case and only ever added, never removed, so once a host has been
     * registered it stays an app host for the life of the fragment.
     */
    private final Set<String> mAppHosts = new HashSet<>();//应用自身加载页面的域名
    /**
     * Volatile because onPageStarted writes it on the UI thread while WebView calls the JavaScript
     * bridge methods on a separate thread.
     */
    private volatile boolean mBridgeAllowed = true;//当前页面是否为应用自身页面（首个页面 mUrl 是）

    /**
     * The URL gets its identity parameters here, at creation time, so it carries the uid and token
     * current at that moment.
     */
    public static WebContentFrag newInstance(int pos, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        bundle.putString("url", configUrl(url));
        WebContentFrag frag = new WebContentFrag();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * A non-empty title makes initTitleBar show the title bar; an empty one hides it.
     */
    public static WebContentFrag newInstance(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", configUrl(url));
        WebContentFrag frag = new WebContentFrag();
        frag.setArguments(bundle);
        return frag;
    }

    private static String configUrl(String url) {
        String resultUrl;
        String decryptToken;

        Configs configs = CacheData.getConfigs();

        if (configs != null && !TextUtils.isEmpty(configs.getAES_KEY())) {
            decryptToken = AesEncryptionUtil.encrypt(UserConfig.getToken(), configs.getAES_KEY(), configs.getAES_KEY());
            if (url != null && url.contains("?")) {
                resultUrl = url.concat("&appUserId=").concat(UserConfig.getUid()).concat("&decryptToken=").concat(decryptToken).concat("&isApp=true");
                resultUrl = resultUrl + "&isSeller=" + UserConfig.getUserInfo().isMerchant() + "&appVersionCode=" + String.valueOf(AppInfoUtil.getVersionCode(UtilApp.sAppContext));
            } else {
                resultUrl = url + "?appUserId=".concat(UserConfig.getUid()).concat("&decryptToken=").concat(decryptToken).concat("&isApp=true");
                resultUrl = resultUrl + "&isSeller=" + UserConfig.getUserInfo().isMerchant() + "&appVersionCode=" + String.valueOf(AppInfoUtil.getVersionCode(UtilApp.sAppContext));
            }
            return resultUrl;
        }

        // No usable key: the same parameters as above except decryptToken.
        if (url != null && url.contains("?")) {
            resultUrl = url + "&appUserId=" + UserConfig.getUid().concat("&isApp=true");
            resultUrl = resultUrl + "&isSeller=" + UserConfig.getUserInfo().isMerchant() + "&appVersionCode=" + String.valueOf(AppInfoUtil.getVersionCode(UtilApp.sAppContext));
        } else {
            resultUrl = url + "?appUserId=" + UserConfig.getUid().concat("&isApp=true");
            resultUrl = resultUrl + "&isSeller=" + UserConfig.getUserInfo().isMerchant() + "&appVersionCode=" + String.valueOf(AppInfoUtil.getVersionCode(UtilApp.sAppContext));
        }
        return resultUrl;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_web_content;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        mPos = args.getInt("pos");
        mUrl = args.getString("url", Api.getRankListH5Url(0, 0));
        mTitle = args.getString("title", "");
        addAppHost(mUrl);
    }

    /**
     * Lowercasing with Locale.US keeps host comparison independent of the device language. URLs
     * with no host, such as a relative path, add nothing.
     */
    private void addAppHost(String url) {
        if (url == null) return;
        String host = Uri.parse(url).getHost();
        if (host != null) mAppHosts.add(host.toLowerCase(Locale.US));
    }

    /**
     * Exact host match only: a subdomain of a registered host, or an unparsable URL, is not an app
     * host.
     */
    private boolean isAppHost(String url) {
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        return host != null && mAppHosts.contains(host.toLowerCase(Locale.US));
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mTitleBar = (TitleBar) findById(R.id.title_bar);
        mContent = (FrameLayout) findById(R.id.content);
        mRefreshWebView = (PullToRefreshWebView) findById(R.id.refresh_webView);
        mProgressBar = (ProgressBar) findById(R.id.progressBar);
        initTitleBar();
        initWebView();
    }

    /**
     * Title-bar back steps back through web history; when there is none, it reloads the current
     * page instead of leaving.
     */
    private void initTitleBar() {
        if (mTitleBar != null) {
            if (TextUtils.isEmpty(mTitle)) {
                mTitleBar.setVisibility(View.GONE);
            } else {
                mTitleBar.setVisibility(View.VISIBLE);
                mTitleBar.setTitle(mTitle);
            }
            mTitleBar.setBackgroundResource(R.color.util_common_title_bg);
            mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
            mTitleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mWebView != null) {
                        if (mWebView.canGoBack())
                            mWebView.goBack();
                        else
                            mWebView.reload();
                    }
                }
            });
        }
    }

    /**
     * Does nothing before initViewAndEvents has found the title bar.
     */
    public void setTitle(String title) {
        if (mTitleBar != null) {
            if (TextUtils.isEmpty(title)) {
                mTitleBar.setVisibility(View.GONE);
            } else {
                mTitleBar.setVisibility(View.VISIBLE);
                mTitleBar.setTitle(title);
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        // The bridge object is added to every page this WebView loads, under the name that
        // getInterface returns; the per-page check is done inside each bridge method through
        // mBridgeAllowed.
        mWebView = mRefreshWebView.getRefreshableView();
        mRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomWebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomWebView> refreshView) {
                mWebView.reload();
            }
        });

        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.setWebChromeClient(new MyWebChromeClient());

        mWebView.setDownloadListener(new MyWebViewDownLoadListener(mActivity));

        AndroidJSInterface jsInterface = new OtherJSInterface();
        mWebView.addJavascriptInterface(jsInterface, jsInterface.getInterface());

    }

    /**
     * Downloads are not saved here: the URL is handed to whatever app handles ACTION_VIEW for it,
     * started from the context given at init, which is mActivity.
     */
    class MyWebViewDownLoadListener implements DownloadListener {
        private Context context;

        MyWebViewDownLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }

    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }

            IntentsUtil.openWebSite(getContext(), url);
            return true;
        }

        @Override
        @SuppressLint("NewApi")
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate problem cancels the load, so the page stops instead of continuing
            // over an unverified connection.
            handler.cancel();
            error.getCertificate();
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Used on API 23 and later; it shows the same two messages as the older overload
            // below, with the not-found text only when the code equals 404.
            super.onReceivedError(view, request, error);
            String data = "部分样式加载失败";
            if (404 == error.getErrorCode()) {
                data = "页面未找到！";
            }
            LogUtil.e(error.getDescription() + "---\n" + error.getErrorCode() + "---\n" + request.getUrl());
            showMsg(data);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            String data = "部分样式加载失败";
            if (404 == errorCode) {
                data = "页面未找到！";
            }
            LogUtil.e(description + "---\n" + failingUrl + "---\n" + errorCode);
            showMsg(data);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recomputed at the start of every navigation, including redirects, so after the page
            // moves to a host outside mAppHosts the bridge methods that check the flag return
            // early.
            mBridgeAllowed = isAppHost(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends the pull-refresh spinner and calls the listener on every page finish. Storage
            // is injected only for app hosts, so the uid and token are not written into other
            // sites' localStorage.
            mRefreshWebView.onRefreshComplete();
            if (mOnLoadListener != null) mOnLoadListener.onFinish();
            if (isAppHost(url)) setLocalStorage();//动态注入localStorage
            super.onPageFinished(view, url);
            LogUtil.e(url);
        }

    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The third invoke argument, retain, is false, so the choice is not remembered and the
            // dialog appears again on the next location request.
            new AlertDialog.Builder(mActivity)
                    .setTitle("提示")
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true tells WebView this code shows the alert; page script stays blocked
            // until result.confirm() runs, and the dialog cannot be cancelled, so the OK button is
            // the only way out.
            new AlertDialog.Builder(mActivity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again if it was hidden, so a new
            // navigation brings the bar back.
            if (mProgressBar != null && mShowProgress) {
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE)
                        mProgressBar.setVisibility(View.VISIBLE);

                    mProgressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), FILECHOOSER_RESULTCODE);

        }

        // 文件选择回调
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            mUploadMessageS = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), FILECHOOSER_RESULTCODE);

            return true;
        }
    }

    /**
     * 安卓和JavaScript交互接口
     */
    interface AndroidJSInterface {
        /**
         * Each implementation gives the name under which initWebView exposes it to page script.
         */
        String getInterface();
    }

    /**
     * Page script calls these as app_js_interface.method(...); the calls arrive on a WebView
     * background thread, not the UI thread.
     */
    final class OtherJSInterface implements AndroidJSInterface {

        @Override
        @JavascriptInterface
        public String getInterface() {
            // Also marked for JavaScript, so page script can read the bridge name too.
            return "app_js_interface";
        }

        @JavascriptInterface
        public void jumpToChatPage(String toUserId) {
            // Ignored on pages outside the app hosts, and when the user id is empty.
            if (!mBridgeAllowed) return;
            if (!TextUtils.isEmpty(toUserId))
                ChatActivity.navToChat(mActivity, toUserId, TIMConversationType.C2C);
        }

        @JavascriptInterface
        public void jumpToLvspacePage(String userId) {
            // Opens the user's profile screen; the two other arguments are passed empty.
            startActivity(OtherSpaceInfoAct.newIntent(mActivity, userId, "", ""));
        }

        /**
         * When the host activity is the main screen, the start URL is reloaded with history
         * cleared, so back never returns to earlier pages. This runs on the UI thread because
         * WebView must be used there. Any other host activity is finished.
         */
        @JavascriptInterface
        public void jumpToPreviousPage() {
            if (mActivity != null) {
                if (TextUtils.equals(mActivity.getClass().getCanonicalName().trim(), "com.seldeno.live.MainAct")) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.clearHistory();
                            mWebView.loadUrl(mUrl);
                        }
                    });
                } else {
                    mActivity.finish();
                }
            }
        }

        @JavascriptInterface
        public void shareByApp(String productId, String recommendId, String rebateOn, String recommendType) {
            // A null productId keeps the previous id. The share-link fetch starts and the dialog
            // opens at once without waiting; the dialog's click handler checks whether the link
            // has arrived. Boolean.valueOf yields true only for "true", ignoring case, so null or
            // any other text means false.
            if (!mBridgeAllowed) return;
            if (productId != null) mProductId = productId;
            getShareUrl(mProductId, recommendId, recommendType);
            shareProduct(Boolean.valueOf(rebateOn), recommendType);
        }

        @JavascriptInterface
        public void payByApp(final String virtualPrice, final String orderNo, final String ticketId, final String ticketUseWay) {
            if (!mBridgeAllowed) return;
            LogUtil.e(virtualPrice + " --- " + orderNo);
            getVirtualCoin(orderNo, StringUtil.str2int(virtualPrice), ticketId, ticketUseWay);
        }

        @JavascriptInterface
        public void payByApp(final String virtualPrice, final String orderNo) {
            if (!mBridgeAllowed) return;
            LogUtil.e(virtualPrice + " --- " + orderNo);
            getVirtualCoin(orderNo, StringUtil.str2int(virtualPrice), "", "");
        }
    }

    /**
     * The error text is cleared first, so a message from an earlier failure is not shown for this
     * request. On success all share fields are replaced; a null response leaves the previous
     * values.
     */
    private void getShareUrl(String productId, String recommendId, String recommendType) {
        mProductId = productId;
        mShareErrorMsg = "";
        Api.getProductRecommendUrl("share_config", productId, recommendId, recommendType, new BaseCallback<ShareObject>() {
            @Override
            public void onSuccess(ShareObject shareObject) {
                if (shareObject != null) {
                    mRecommendId = shareObject.getNewRecommendId();
                    mShareUrl = shareObject.getRecommendUrl();
                    mShareTitle = shareObject.getShareTitle();
                    mShareContent = shareObject.getShareContent();
                    mSharePicUrl = shareObject.getSharePicUrl();
                }
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(mShareErrorMsg = msg);
            }
        });
    }

    /**
     * On item click the link counts as ready only if mShareUrl is non-empty and contains
     * mProductId. For example, product "123" with a leftover link for product "99" fails the
     * check, and the user is told the link is still loading, or shown the saved error text. A
     * ready link posts the comment and then shares; a failed share is silent.
     */
    private void shareProduct(boolean isRebateOn, String recommendType) {
        ShareDialog.showShareDialog(isRebateOn, recommendType, mActivity, mWebView, null, new ShareDialog.OnShareClickListener<ShareBean>() {
            @Override
            public void onItemClick(int shareId, ShareBean item, String comment) {
                if (!TextUtils.isEmpty(mShareUrl) && mShareUrl.contains(mProductId)) {
                    ShareDialog.postCommentData(mRecommendId, comment);
                    ShareUtils.share(mActivity, shareId, mShareContent, mSharePicUrl, mShareUrl, mShareTitle,
                            new ShareUtils.ShareResultListener() {
                                @Override
                                public void onSuccess() {
                                    showMsg("分享成功");
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                }
                            });
                } else {
                    if (!TextUtils.isEmpty(mShareErrorMsg)) {
                        showMsg(mShareErrorMsg);
                    } else {
                        showMsg("专属分享链接获取中，请稍等");
                    }
                }
            }
        });
    }
    
    /**
     * The balance is fetched first, because the payment-method dialog shows it. The dialog is
     * built inside runOnUiThread whatever thread the callback uses. Choosing WEIXIN leads to
     * cashPay; any other method leads to virtualPay. The order number comes back from the dialog.
     */
    private void getVirtualCoin(final String orderNo, final int virtualPrice, final String ticketId, final String ticketUseWay) {
        Api.getBalance("balance", new BaseCallback<AccountInfo>() {
            @Override
            public void onSuccess(final AccountInfo accountInfo) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showPayMethodDialog(mActivity, orderNo, virtualPrice, accountInfo.balance, new DialogHelper.PayClickListener() {
                            @Override
                            public void goPay(int payMethod, String orderNo) {
                                if (payMethod == DialogHelper.PayClickListener.WEIXIN) {
                                    cashPay(orderNo, ticketId, ticketUseWay);
                                } else {
                                    virtualPay(orderNo, ticketId, ticketUseWay);
                                }

                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                showMsg("获取余额出错，请重试");
            }
        });
    }

    /**
     * Checks balance-payment prerequisites in a fixed order: bound mobile, then ID number, then
     * trade password. The first missing one offers its setup screen and stops; the password prompt
     * appears only when all three exist. Setup does not resume the order, so the user must start
     * the payment again.
     */
    private void virtualPay(String orderNo, String ticketId, String ticketUseWay) {
        if (TextUtils.isEmpty(UserConfig.getUserInfo().getMobile())) {//没有设置手机号
            ConfirmDialogHelper.showConfirmDelDialog(mActivity, "确定", "取消", "您还未绑定手机号，请先绑定手机号", new ConfirmDialogHelper.OnConfirmDialogListener() {
                @Override
                public void onRight() {
                    startActivityForResult(new Intent(mActivity, BindMobileAct.class), REQUEST_BIND_MOBILE);
                }

                @Override
                public void onLeft() {

                }
            });
        } else if (!UserConfig.getUserInfo().isIdExist()) {
            ConfirmDialogHelper.showConfirmDelDialog(mActivity, "确定", "取消", "您还未设置身份证号，请先设置身份证号", new ConfirmDialogHelper.OnConfirmDialogListener() {
                @Override
                public void onRight() {
                    // 跳转到申请提现第一步：输入身份证号码
                    startActivityForResult(CashApplyFirstStepAct.newIntent(mActivity, 1, 0d, 0), REQUEST_FOR_ID_CARD_SET);
                }

                @Override
                public void onLeft() {

                }
            });
        } else if (!UserConfig.getUserInfo().isTradePassword()) {
            ConfirmDialogHelper.showConfirmDelDialog(mActivity, "去设置", "取消", "未设置交易密码，是否现在设置", new ConfirmDialogHelper.OnConfirmDialogListener() {
                @Override
                public void onRight() {
                    startActivityForResult(PayPasswordSettingAct.newIntent(mActivity, 1, "", ""), REQUEST_FOR_PASSWORD_CHANGE);
                }

                @Override
                public void onLeft() {

                }
            });
        } else {
            showPswInput(orderNo, ticketId, ticketUseWay);
        }

    }

    /**
     * The password is sent as its MD5 hash. On success the dialogs close on the UI thread and the
     * result page loads, counted as success only for status "SUCCEED". A wrong password offers to
     * retry, which calls this method again, or to reset the password; any other error loads the
     * result page as a failure.
     */
    private void showPswInput(String orderNo, String ticketId, String ticketUseWay) {
        EditDialogHelper.showPswInputDialog(mActivity, new EditDialogHelper.OnPasswordListener() {
            @Override
            public void onSubmitPassword(final BottomDialog dialog, String password) {
                showDialog("提交中...");
                Api.virtualPay("PAY", orderNo, MD5.getMd5(password), ticketId, ticketUseWay, new BaseCallback<OrderInfo>() {
                    @Override
                    public void onSuccess(OrderInfo orderInfo) {

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                dialog.dismiss();
                            }
                        });

                        startPayStatus(TextUtils.equals(orderInfo.getOrderStatus(), "SUCCEED"), orderNo);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (code == IBaseNetCode.TRADE_PASSWORD_ERROR) {
                            showMsg("支付密码错误，请重试");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideDialog();
                                    dialog.dismiss();
                                    ConfirmDialogHelper.showConfirmDelDialog(mActivity, "重试", "忘记密码", "支付密码错误", new ConfirmDialogHelper.OnConfirmDialogListener() {
                                        @Override
                                        public void onRight() {
                                            showPswInput(orderNo, ticketId, ticketUseWay);
                                        }

                                        @Override
                                        public void onLeft() {
                                            resetTradePassword();
                                        }
                                    });
                                }
                            });
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideDialog();
                                    dialog.dismiss();
                                }
                            });
                            startPayStatus(false, orderNo);
                        }
                    }
                });
            }
        });

    }

    /**
     * Reuses the cash-apply screen in mode 2 for resetting the trade password.
     */
    private void resetTradePassword() {
        startActivity(CashApplyFirstStepAct.newIntent(mActivity, 2, 0d, 0));
    }

    /**
     * Checks that WeChat is installed before contacting the server. The order is confirmed for the
     * "WeChat" channel; an order already paid goes straight to the success page, a null reply to
     * the failure page, and otherwise the SDK payment starts. The progress dialog stays up until
     * the SDK reports an outcome.
     */
    private void cashPay(String orderNo, String ticketId, String ticketUseWay) {
        IWXAPI mIWxApi = WXAPIFactory.createWXAPI(mActivity, ConstantKeys.WxPay.APP_ID);
        if (!mIWxApi.isWXAppInstalled()) {//判断是否安装微信
            ToastUtil.showShort(getString(R.string.base_send_wexin_not_installed));
        } else {
            showDialog("微信调起中...");
            Api.confirmPay("order_info", orderNo, "WeChat", ticketId, ticketUseWay, new BaseCallback<OrderInfo>() {
                @Override
                public void onSuccess(OrderInfo orderInfo) {
                    if (orderInfo != null) {
                        if (!orderInfo.isPayed()) {
                            pay(orderInfo);
                        } else {
                            hideDialog();
                            startPayStatus(true, orderNo);
                        }
                    } else {
                        hideDialog();
                        startPayStatus(false, orderNo);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    hideDialog();
                    showMsg(msg);
                }
            });
        }
    }

    /**
     * Copies the server-signed fields of the order into PayInfo and starts the WeChat payment; the
     * third key passed to initWxPayKeys is empty. Success goes on to paySuccess; on failure the
     * dialog hides and error code "-2" gets the cancelled-payment message while every other code
     * gets the generic failure message.
     */
    private void pay(final OrderInfo orderInfo) {
        PayAgent payAgent = PayAgent.getInstance();
        payAgent.setDebug(false);
        payAgent.initWxPayKeys(orderInfo.getAppid(), orderInfo.getPartnerid(), "");
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderNo(orderInfo.getOrderNo());
        payInfo.setPrepayId(orderInfo.getPrepayid());
        payInfo.setNoncestr(orderInfo.getNoncestr());
        payInfo.setAppId(orderInfo.getAppid());
        payInfo.setPackageValue(orderInfo.getPackageX());
        payInfo.setPartnerId(orderInfo.getPartnerid());
        payInfo.setSign(orderInfo.getSign());
        payInfo.setTimeStamp(orderInfo.getTimestamp());
        payAgent.onPay(PayAgent.PayType.WECHATPAY, mActivity, payInfo, new OnPayListener() {
            @Override
            public void onStartPay() {
                super.onStartPay();
                LogUtil.e("开始发送请求");
            }

            @Override
            public void onPaySuccess() {
                //支付成功, 如果应用服务端需要以支付平台服务端为支付结果最终依据，不能只根据app端回调来更新应用的订单状态。
                paySuccess(orderInfo.getOrderNo());
            }

            @Override
            public void onPayFail(String errorCode, String errorMessage) {
                //支付失败
                hideDialog();
                if (TextUtils.equals(errorCode, "-2")) {
                    showMsg("已取消支付");
                } else {
                    showMsg("支付失败,请稍后重试");
                }
            }
        });
    }

    /**
     * 支付成功后 请求支付结果
     *
     * @param orderNo
     */
    private void paySuccess(final String orderNo) {
        //查询支付状态
        Api.queryPayResult("pay_result", orderNo, new BaseCallback<PayResult>() {
            // Any successful response counts as success; the contents of payResult are not read.
            @Override
            public void onSuccess(PayResult payResult) {
                hideDialog();
                startPayStatus(true, orderNo);
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                startPayStatus(false, orderNo);
            }
        });
    }

    /**
     * The result URL is H5_PAY_RESULT_DETAIL followed by the order number. Its host is registered
     * before loading, so the result page gets the bridge and the localStorage values.
     */
    private void startPayStatus(boolean success, String orderNo) {
        String url = Api.H5_PAY_RESULT_DETAIL + orderNo;
        addAppHost(url);
        if (success) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Sets the bar now and decides whether later progress updates may show it.
     */
    public void setProgressVisible(boolean visible) {
        mShowProgress = visible;
        if (mProgressBar != null) mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        mWebView.loadUrl(mUrl);
        if (mWebView != null) {
            mWebView.onResume();//「启用」 Webview 
            mWebPause = false;
        }
    }


    @Override
    protected void onInVisible() {
        super.onInVisible();
        if (mWebView != null && !mWebPause) {
            mWebView.onPause();//「禁用」 Webview
            mWebPause = true;
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (mWebView != null && mWebPause) {
            mWebView.onResume();//「启用」 Webview
            mWebPause = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Returns true only when it stepped back in web history; false tells the host activity to
     * handle back itself.
     */
    public boolean onBackPressed() {
        boolean handle = false;
        LogUtil.e(mWebView + " --- " + (mWebView != null ? mWebView.canGoBack() : "false"));
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            handle = true;
        }
        return handle;
    }

    /**
     * Adds identity parameters and registers the host before loading, so a page opened this way
     * counts as an app page for the bridge and storage injection.
     */
    public void loadUrl(String url) {
        if (mWebView != null) {
            String target = configUrl(url);
            addAppHost(target);
            mWebView.loadUrl(target);
        }
    }

    /**
     * Clears the back and forward history, so the next canGoBack() is false until the user
     * navigates again.
     */
    public void cleatHistory() {
        if (mWebView != null) mWebView.clearHistory();
    }

    public void reload() {
        if (mWebView != null) mWebView.reload();
    }

    public void goBack() {
        if (mWebView != null && mWebView.canGoBack()) mWebView.goBack();
    }

    public void goForward() {
        if (mWebView != null && mWebView.canGoForward()) mWebView.goForward();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE && resultCode != Activity.RESULT_OK) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mUploadMessageS != null) {
                mUploadMessageS.onReceiveValue(null);
                mUploadMessageS = null;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage != null || mUploadMessageS != null) {
                    Uri result = intent == null ? null : intent.getData();
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    } else if (mUploadMessageS != null) {
                        mUploadMessageS.onReceiveValue(new Uri[]{result});
                        mUploadMessageS = null;
                    }
                }
            } else if (requestCode == REQUEST_FOR_ID_CARD_SET) {
                User userInfo = UserConfig.getUserInfo();
                boolean result = intent.getBooleanExtra("result", false);
                if (result) {
                    userInfo.setId_exist(1);
                    UserConfig.saveUserInfo(userInfo);
                    startActivityForResult(PayPasswordSettingAct.newIntent(mActivity, 1, "", ""), REQUEST_FOR_PASSWORD_CHANGE);
                }
            } else if (requestCode == REQUEST_FOR_PASSWORD_CHANGE) {
                boolean result = intent.getBooleanExtra("result", false);
                if (result) {
                    User userInfo = UserConfig.getUserInfo();
                    userInfo.setTradePassword(1);
                    UserConfig.saveUserInfo(userInfo);
                }
            }
        }
    }

    /**
     * The listener is called after every page finish, not just the first.
     */
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /**
     * Writes userId, userToken and isApp into the page's localStorage. KitKat and later use
     * evaluateJavascript. Older versions run a javascript: URL and then reload once, so page
     * scripts see the values. The flag keeps this from looping: the first finish injects and
     * reloads (false becomes true), the reload's finish injects without reloading (true becomes
     * false), and the next navigation repeats the pair.
     */
    private void setLocalStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StringBuilder jsBuilder = new StringBuilder();
            jsBuilder.append("localStorage.setItem('userId','")
                    .append(UserConfig.getUid())
                    .append("');")
                    .append("window.localStorage.setItem('userToken','")
                    .append(UserConfig.getToken())
                    .append("');").
                    append("window.localStorage.setItem('isApp','true');");
            mWebView.evaluateJavascript(jsBuilder.toString(), null);
        } else {
            StringBuilder jsBuilder = new StringBuilder();
            jsBuilder.append("javascript:(function(){ ")
                    .append("var localStorage = window.localStorage;")
                    .append(" localStorage.setItem('userId', '")
                    .append(UserConfig.getUid())
                    .append("'); ")
                    .append("localStorage.setItem('userToken','")
                    .append(UserConfig.getToken())
                    .append("'); ")
                    .append("localStorage.setItem('isApp','true');")
                    .append("})()");
            mWebView.loadUrl(jsBuilder.toString());
            if (!mStorageReloaded) {
                mStorageReloaded = true;
                mWebView.reload();
            } else {
                mStorageReloaded = false;
            }
        }
    }

    /**
     * Implemented by the host to hear each page finish; set through setOnLoadListener.
     */
    public interface OnLoadListener {
        void onFinish();
    }
}
