/*
 * Hosts an H5 page in a WebView and links it to native screens. The static newIntent builders add
 * user and app query parameters to the URL, and diffTitle sets up the title bar from a page code.
 * A JavaScript object named "app_js_interface" lets the page start sharing, payment, chat,
 * live-room, profile and publishing flows. mBridgeAllowed is recomputed at each page start by
 * comparing hosts with mLoadUrl, and it gates several bridge calls. Payment runs from payByApp
 * through getVirtualCoin into either the WeChat path (cashPay, pay, paySuccess) or the balance
 * path (virtualPay, showPswInput), and both paths end in startPayStatus.
 */
package com.seldeno.baseapplib.common.web;

import aegis.seldeno.paylib.ConstantKeys;
import aegis.seldeno.paylib.OnPayListener;
import aegis.seldeno.paylib.PayAgent;
import aegis.seldeno.paylib.PayInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.beans.Configs;
import com.seldeno.baseapplib.beans.OrderInfo;
import com.seldeno.baseapplib.beans.PayResult;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.ShareObject;
import com.seldeno.baseapplib.beans.ShopAccountInfo;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.TicketDetailWrap;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.common.helpers.dialog.EditDialogHelper;
import com.seldeno.baseapplib.common.utils.DialogHelper;
import com.seldeno.baseapplib.module.common.preview.CommonPreviewActivity;
import com.seldeno.baseapplib.module.content.products.PostProductAct;
import com.seldeno.baseapplib.module.content.richeditor.RichObject;
import com.seldeno.baseapplib.module.content.richeditor.RichVideoEditorAct;
import com.seldeno.baseapplib.module.message.im.ui.ChatActivity;
import com.seldeno.baseapplib.module.usercenter.helper.PlayerJumpHelper;
import com.seldeno.baseapplib.module.usercenter.pay.cash.CashApplyFirstStepAct;
import com.seldeno.baseapplib.module.usercenter.pay.password.PayPasswordSettingAct;
import com.seldeno.baseapplib.module.usercenter.profile.BindMobileAct;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.profile.SkillAct;
import com.seldeno.baseapplib.module.usercenter.profile.UserCenterFrag;
import com.seldeno.baseapplib.module.usercenter.roles.CertificationApplyAct;
import com.seldeno.baseapplib.module.usercenter.roles.CertificationApplyTipAct;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.baseapplib.module.usercenter.share.ShareDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.IBaseNetCode;
import com.seldeno.baseapplib.net.IBaseNetUrl;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.base.BaseWebActivity;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.AesEncryptionUtil;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.MD5;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.CustomWebView;
import com.seldeno.commonlib.widget.TitleBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseWebActivity {

    /**
     * Intent extra keys. handleArgs reads PRODUCT_ID and PAY_ITEM_INDEX, and initAfterWebView
     * checks IS_AUTH to choose MallJSInterface over OtherJSInterface.
     */
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_COVER = "product_cover";
    public static final String PRODUCT_ID = "product_id";
    public static final String GOOD_IDS = "goods_id";
    public static final String PAY_ITEM_INDEX = "pay_item_index";
    public static final String IS_AUTH = "is_auth";
    public static final String IS_PRODUCT_DETAIL = "is_product_detail";
    //POST 请求数据
    public static final String POST_DATA = "post_data";
    /**
     * Product id used for sharing and reporting. It starts from the PRODUCT_ID extra and is
     * overwritten by shareByApp and getShareUrl. shareProduct only shares when mShareUrl contains
     * this id.
     */
    private String mProductId;
    /**
     * Position of the paid item in the caller's list, taken from PAY_ITEM_INDEX. -1 means no
     * position, and startPayStatus posts a PayStatusEvent only when the value is 0 or more.
     */
    private int mListIndex = -1;

    /**
     * The share fields are filled asynchronously by getShareUrl's response and read by
     * shareProduct. A share tap before the response arrives finds mShareUrl empty and shows a
     * waiting message instead.
     */
    private String mShareUrl;
    private String mShareTitle;
    private String mShareContent;
    private String mSharePicUrl;
    /**
     * Set by the page through onDreamUuidChange and placed into the dream-exchange share link when
     * that link is tapped.
     */
    private String mDreamId;
    /**
     * Created on the first dream-exchange page and then reused, so later page loads can remove and
     * re-add the same action without stacking copies on the title bar.
     */
    private TitleBar.ImageAction mShareAction;
    private String mRecommendId;
    /**
     * Error text from the last failed share-config request. getShareUrl clears it before each new
     * request, so an old error is not shown for a new product.
     */
    private String mShareErrorMsg;
    /**
     * Limits the pre-KitKat reload in setLocalStorage to a single one. Each reload fires onFinish
     * again, which calls setLocalStorage again.
     */
    private boolean mStorageReloaded;
    private volatile boolean mBridgeAllowed = true;//当前页面是否与 mLoadUrl 同域名

    private static final int REQUEST_FOR_SET_PASSWORD = 1;

    //设置交易密码
    private static final int REQUEST_FOR_PASSWORD_CHANGE = 2;

    //手机号未绑定
    private static final int REQUEST_BIND_MOBILE = 4;

    //身份号未绑定
    private static final int REQUEST_FOR_ID_CARD_SET = 5;

    /**
     * Builds on newIntent and adds code "0009", which diffTitle maps to productDetailTitle. The
     * commenter id is stored as "toUserId" so that title can offer a report menu on another user's
     * product.
     */
    public static Intent newProductIntent(Context context, String title, String url, String productName, String productCover, String productId, String toCommentUserId) {
        Intent intent = newIntent(context, title, url);
        intent.putExtra(IS_PRODUCT_DETAIL, true);
        intent.putExtra(PRODUCT_NAME, productName);
        intent.putExtra(PRODUCT_ID, productId);
        intent.putExtra(PRODUCT_COVER, productCover);
        intent.putExtra("toUserId", toCommentUserId);
        intent.putExtra("code", "0009");
        return intent;
    }

    /**
     * After the base parsing, reads the product id and list index. A missing PAY_ITEM_INDEX leaves
     * the index at -1.
     */
    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mProductId = intent.getStringExtra(PRODUCT_ID);
        mListIndex = intent.getIntExtra(PAY_ITEM_INDEX, -1);
    }

    /**
     * The shorter overloads pass null for each argument they omit. The six-argument overload does
     * all the work.
     */
    public static Intent newIntent(Context context, String title, String url) {
        return newIntent(context, title, url, null);
    }

    public static Intent newIntent(Context context, String title, String url, String code) {
        return newIntent(context, title, url, code, null);
    }

    public static Intent newIntent(Context context, String title, String url, String code, String subtitle) {
        return newIntent(context, title, url, code, subtitle, null);
    }

    /**
     * Appends appUserId, isApp=true, isSeller and appVersionCode to the URL. The first parameter
     * is joined with "&" if the URL already contains "?" and with "?" otherwise. Example:
     * "h/p?a=1" becomes "h/p?a=1&appUserId=…", while "h/p" becomes "h/p?appUserId=…". When the
     * cached configs hold an AES key, the token is also encrypted and added as decryptToken.
     */
    public static Intent newIntent(Context context, String title, String url, String code, String subtitle, String userId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        //判断是否进行加密
        Configs configs = CacheData.getConfigs();
        if(configs == null || TextUtils.isEmpty(configs.getAES_KEY())){
            if (url != null && url.contains("?")) {
                intent.putExtra("url", url + "&appUserId=" + UserConfig.getUid().concat("&isApp=true") + "&isSeller=" + UserConfig.getUserInfo().isMerchant() + "&appVersionCode=" + AppInfoUtil.getVersionCode(UtilApp.sAppContext));
            } else {
                intent.putExtra("url", url + "?appUserId=" + UserConfig.getUid().concat("&isApp=true") + "&isSeller=" + UserConfig.getUserInfo().isMerchant() + "&appVersionCode=" + AppInfoUtil.getVersionCode(UtilApp.sAppContext));
            }
        }else{
            // The configured AES key is passed in both key positions of AesEncryptionUtil.encrypt.
            // The result goes into the URL directly after appUserId.
            String decryptToken = AesEncryptionUtil.encrypt(UserConfig.getToken(), configs.getAES_KEY(), configs.getAES_KEY());
            if (url != null && url.contains("?")) {
                intent.putExtra("url", url + ("&appUserId=").concat(UserConfig.getUid()).concat("&decryptToken=").concat(decryptToken).concat("&isApp=true") + "&isSeller=" + UserConfig.getUserInfo().isMerchant() + "&appVersionCode=" + AppInfoUtil.getVersionCode(UtilApp.sAppContext));
            } else {
                intent.putExtra("url", url + ("?appUserId=").concat(UserConfig.getUid()).concat("&decryptToken=").concat(decryptToken).concat("&isApp=true") + "&isSeller=" + UserConfig.getUserInfo().isMerchant() + "&appVersionCode=" + AppInfoUtil.getVersionCode(UtilApp.sAppContext));
            }
        }
        // Empty subtitle, code or userId values are not stored, so the receiving screen reads
        // those extras as absent.
        if (!TextUtils.isEmpty(subtitle)) {
            intent.putExtra("subtitle", subtitle);
        }
        if (!TextUtils.isEmpty(code)) {
            intent.putExtra("code", code);
        }
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra("userId", userId);
        }
        return intent;
    }

    /**
     * Sets up the title from mCode first and then applies colours based on the build flag. The
     * back arrow steps through WebView history and calls finish only when there is no page left to
     * go back to.
     */
    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void initTitle() {
        diffTitle(mCode);
        if (BaseAppCons.IS_SHUANGCHUANG) {
            mWebViewTitleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
            mWebViewTitleBar.setTitleColor(Color.parseColor("#333333"));
            mWebViewTitleBar.setLeftImageResource(R.drawable.icon_back_black);
        } else {
            mWebViewTitleBar.setBackgroundColor(getResources().getColor(R.color.util_common_web_view_title_bg));
            mWebViewTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        }
        mWebViewTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Chooses the title-bar setup for the page code. An empty code uses defaultTitle, which also
     * sets a white title colour. An unknown code only sets the title text. Each case helper sets
     * the title itself.
     */
    private void diffTitle(String code) {
        if (TextUtils.isEmpty(code)) {
            defaultTitle();
            return;
        }
        switch (code) {
            case "0000": {//开通特权
                giftsTitle();
                break;
            }
            case "0001": {//特色门店
                specicaltyStoresTitle();
                break;
            }
            case "0004": {//接任务
                taskTitle();
                break;
            }
            case "0009": {
                productDetailTitle();
                break;
            }
            case "0199":
                shareCommon();
                break;
            default: {
                mWebViewTitleBar.setTitle(mDefaultTitle);
                break;
            }
        }
    }

    /**
     * Adds the "more" action only when toUserId is present and differs from the current user, so
     * users cannot report their own product. The action reads mProductId when tapped, so an id
     * later stored by shareByApp is the one reported.
     */
    private void productDetailTitle() {
        mWebViewTitleBar.setTitle(mDefaultTitle);
        String toUserId = getIntent().getStringExtra("toUserId");
        if (!TextUtils.isEmpty(toUserId) && !TextUtils.equals(toUserId, UserConfig.getUid())) {
            mWebViewTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_right_more_white) {
                @Override
                public void performAction(View view) {
                    showMoreChoice(mProductId, toUserId);
                }
            });
        }
    }

    /**
     * A single "举报" menu item opens another WebViewActivity on the report H5 URL. Because that
     * goes through newIntent, the report page also receives the user and app query parameters.
     */
    private void showMoreChoice(String productId, String toUserId) {
        final ActionSheet.Builder libBuilder = new ActionSheet.Builder(this);
        libBuilder.appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                startActivity(newIntent(WebViewActivity.this, "举报", Api.getReportDetailH5Url(toUserId, "Product", productId)));
            }
        }).show();
    }

    /**
     * The share title and text come from the shareTitle and shareContent extras, with nicknames
     * substituted by ShareConfigHelper. When an extra is empty, the text falls back to a string
     * resource and the title falls back to "推荐个App：" plus the application name. The link shared is
     * mLoadUrl.
     */
    private void shareCommon() {
        final String shareTitle = getIntent().getStringExtra("shareTitle");
        final String shareContent = getIntent().getStringExtra("shareContent");
        mWebViewTitleBar.setTitle(mDefaultTitle);
        mWebViewTitleBar.addAction(new TitleBar.ImageAction(R.drawable.base_lib_ic_share) {
            @Override
            public void performAction(View view) {
                ShareDialog.showShareDialog(WebViewActivity.this, mWebViewTitleBar, null, new ShareDialog.OnShareClickListener<ShareBean>() {
                    @Override
                    public void onItemClick(int position, ShareBean bean, String desc) {
                        ShareUtils.share(WebViewActivity.this, position, TextUtils.isEmpty(shareContent) ? getString(R.string.text_share_content) : ShareConfigHelper.replaceNickname(shareContent), null,
                                mLoadUrl, TextUtils.isEmpty(shareTitle) ? "推荐个App：" + AppInfoUtil.getApplicationName() : ShareConfigHelper.replaceNickname(shareTitle), new ShareUtils.ShareResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        showMsg(getString(R.string.base_share_success));
                                    }

                                    @Override
                                    public void onFailure(int errorCode) {

                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * The share link is mLoadUrl with every "?" replaced by "Share?". For example,
     * "…/gift?appUserId=1" becomes "…/giftShare?appUserId=1". The title is the resource format
     * filled with mDefaultTitle and the application name, and toasts report success or failure.
     */
    private void giftsTitle() {
        mWebViewTitleBar.setTitle(mDefaultTitle);
        mWebViewTitleBar.addAction(new TitleBar.ImageAction(R.drawable.base_lib_ic_share) {
            @Override
            public void performAction(View view) {
                ShareDialog.showShareDialog(WebViewActivity.this, view, null, new ShareDialog.OnShareClickListener<ShareBean>() {
                    @Override
                    public void onItemClick(int position, ShareBean bean, String desc) {
                        ShareUtils.share(WebViewActivity.this, position, WordTextCons.getShareContent(), null,
                                mLoadUrl.replace("?", "Share?"), String.format(getString(R.string.text_share_title_gift), mDefaultTitle,
                                        AppInfoUtil.getApplicationName()), new ShareUtils.ShareResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtil.showShort("分享成功");
                                    }

                                    @Override
                                    public void onFailure(int errorCode) {
                                        ToastUtil.showShort("分享失败");
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * The publish action is added only when the current uid equals mUserId, which comes from the
     * "userId" extra. Viewing someone else's store therefore shows just the title.
     */
    private void specicaltyStoresTitle() {
        mWebViewTitleBar.setTitle(mDefaultTitle);
        if (UserConfig.getUid().equals(mUserId)) {
            //只有自己有发布专长的权限
            mWebViewTitleBar.addAction(new TitleBar.ImageAction(R.drawable.base_lib_add_publiccontent) {
                @Override
                public void performAction(View view) {
                    //发布
                    startActivityForResult(SkillAct.newIntent(WebViewActivity.this, mUserId), 10002);
                }
            });
        }
    }

    /**
     * The title and subtitle act as two tabs. Tapping either one loads its task URL with userId,
     * and the colours swap so the loaded tab is yellow and the other white. The title starts
     * yellow, and both texts are shown joined by a tab character.
     */
    private void taskTitle() {
        mWebViewTitleBar.setTitleColor(ContextCompat.getColor(this, R.color.util_lib_color_yellow_f5e928));
        mWebViewTitleBar.setTitle(mDefaultTitle + "\t" + mSubTitle);
        mWebViewTitleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(IBaseNetUrl.H5_SEND_TASK + "?userId=" + mUserId);
                mWebViewTitleBar.setTitleColor(ContextCompat.getColor(WebViewActivity.this, R.color.util_lib_color_yellow_f5e928));
                mWebViewTitleBar.setSubTitleColor(ContextCompat.getColor(WebViewActivity.this, R.color.util_lib_white));
            }
        });
        mWebViewTitleBar.setOnSubTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(IBaseNetUrl.H5_GRAB_TASK + "?userId=" + mUserId);
                mWebViewTitleBar.setTitleColor(ContextCompat.getColor(WebViewActivity.this, R.color.util_lib_white));
                mWebViewTitleBar.setSubTitleColor(ContextCompat.getColor(WebViewActivity.this, R.color.util_lib_color_yellow_f5e928));
            }
        });
    }

    /**
     * Fallback used when no code is given. It sets the default title text in white.
     */
    private void defaultTitle() {
        mWebViewTitleBar.setTitle(mDefaultTitle);
        mWebViewTitleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
    }

    /**
     * Registers the load listener and optional image long-press logging, then picks the bridge
     * object based on IS_AUTH. Both bridge classes return "app_js_interface" from getInterface, so
     * page scripts use the same global name either way.
     */
    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    @Override
    protected void initAfterWebView() {
        super.initAfterWebView();
        setOnLoadListener(new OnLoadListener() {
            @Override
            public void onFinish() {
                // The close control is shown only when WebView history exists, i.e. after the page
                // has navigated at least once.
                if (mWebView.canGoBack()) {
                    mCloseWebView.setVisibility(View.VISIBLE);
                } else {
                    mCloseWebView.setVisibility(View.GONE);
                }
                // On a dream-exchange page the share action is removed and then added again. This
                // keeps exactly one copy across repeated loads, and the action is removed on any
                // other page.
                String url = mWebView.getUrl();
                //梦想兑换页面加分享按钮
                if (!TextUtils.isEmpty(url) && url.contains(Api.getDreamExchangeH5Url())) {
                    if (mShareAction == null) {
                        mShareAction = new TitleBar.ImageAction(R.drawable.base_lib_ic_share) {
                            @Override
                            public void performAction(View view) {
                                ShareDialog.showShareDialog(WebViewActivity.this, mWebViewTitleBar, null, new ShareDialog.OnShareClickListener<ShareBean>() {
                                    @Override
                                    public void onItemClick(int position, ShareBean bean, String desc) {
                                        // The shared link is "<dream url>?dreamId=<mDreamId>",
                                        // built when the share item is tapped, so it carries the
                                        // id the page reported most recently.
                                        ShareUtils.share(WebViewActivity.this, position, "他正在绿梦星球寻梦", null, String.format("%s?dreamId=%s", Api.getDreamExchangeH5Url(), mDreamId), "快来帮他一起实现吧", new ShareUtils.ShareResultListener() {
                                            @Override
                                            public void onSuccess() {
                                                showMsg(getString(R.string.base_share_success));
                                            }

                                            @Override
                                            public void onFailure(int errorCode) {

                                            }
                                        });
                                    }
                                });
                            }
                        };
                    } else {
                        mWebViewTitleBar.removeAction(mShareAction);
                    }
                    mWebViewTitleBar.addAction(mShareAction);
                } else {
                    mWebViewTitleBar.removeAction(mShareAction);
                }
                // Runs after every finished load, so each same-host page the user reaches also
                // gets the stored credentials.
                setLocalStorage();
            }
        });

        //添加长按监听
        if (getIntent().getBooleanExtra("enable_long_click", false)) {
            mWebView.setOnImageLongClickListener(new CustomWebView.OnImageClickListener() {
                @Override
                public void onImageLongClicked(String imgUrl) {
                    LogUtil.e("长按的地址： --- " + imgUrl);
                }
            });
        }
        AndroidJSInterface jsInterface;
        if (getIntent().getBooleanExtra(IS_AUTH, false)) {
            jsInterface = new MallJSInterface(this);
        } else {
            jsInterface = new OtherJSInterface();
        }
        mWebView.addJavascriptInterface(jsInterface, jsInterface.getInterface());
    }

    /**
     * Recomputed at every page start. Example: if mLoadUrl's host is a.com, navigating to b.com
     * sets the flag false, and the gated bridge methods do nothing until an a.com page starts
     * again.
     */
    @Override
    protected void onPageStart(String url) {
        mBridgeAllowed = isLoadUrlHost(url);
    }

    /**
     * Whether url has the same host as the page this screen was opened with.
     */
    private boolean isLoadUrlHost(String url) {
        return url != null && mLoadUrl != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mLoadUrl).getHost());
    }

    /**
     * Returns the POST_DATA byte extra, or null when the intent does not carry one.
     */
    @Override
    protected byte[] getPostData() {
        return getIntent().getByteArrayExtra(POST_DATA);
    }

    /**
     * Writes userId, userToken and isApp=true into the page's localStorage, and only for pages on
     * mLoadUrl's host. KitKat and later run the script with evaluateJavascript. Older versions
     * load a javascript: URL and then reload once so the page's scripts can read the values on the
     * next load. mStorageReloaded stops that reload from repeating on every onFinish.
     */
    private void setLocalStorage() {
        if (!isLoadUrlHost(mWebView.getUrl())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 此方法是在 Android 4.4 及以上的版本里新增的
            String js = "localStorage.setItem('userId','" + UserConfig.getUid() + "');";
            js += "window.localStorage.setItem('userToken','" + UserConfig.getToken() + "');";
            js += "window.localStorage.setItem('isApp','true');";
            mWebView.evaluateJavascript(js, null);
        } else {
            String url = "javascript:(function(){ ";
            url += "var localStorage = window.localStorage; ";
            url += "localStorage.setItem('userId', '" + UserConfig.getUid() + "'); ";
            url += "localStorage.setItem('userToken','" + UserConfig.getToken() + "'); ";
            url += "localStorage.setItem('isApp','true');";
            url += "})()";
            mWebView.loadUrl(url);
            if (!mStorageReloaded) {
                mStorageReloaded = true;
                mWebView.reload();
            }
        }
    }

    /**
     * 跳转到直播间
     */
    private void getStreamInfo(String liveId) {
        if (!TextUtils.isEmpty(liveId)) {
            showDialog("加载中...");
            Api.getSecretUrl("stream_info", liveId, "", new BaseCallback<StreamInfo>() {
                @Override
                public void onSuccess(StreamInfo streamInfo) {
                    hideDialog();
                    if (streamInfo == null) {
                        showMsg("未获取到直播间");
                    } else {
                        PlayerJumpHelper.jump2Player(WebViewActivity.this, streamInfo, PlayerJumpHelper.getShareUrl(streamInfo));
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    hideDialog();
                    showMsg("获取直播间出错了，请重试");
                }
            });
        }
    }

    /**
     * Clears mShareErrorMsg before the request so an earlier failure is not shown for this
     * product. A successful non-null response overwrites all share fields, while a null response
     * leaves the previous values in place. shareByApp calls this just before shareProduct, so the
     * dialog usually opens while the request is still running.
     */
    private void getShareUrl(String productId, String recommendId, String recommendType) {
        this.mProductId = productId;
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
            public void onError(int errorCode, String errorMsg) {
                mShareErrorMsg = errorMsg;
                showMsg(errorMsg);
            }
        });
    }

    /**
     * On an item tap, the share runs only if mShareUrl is non-empty and contains mProductId, which
     * ties the link to the current product rather than an earlier one. Before sharing, it posts
     * the comment text with mRecommendId. Otherwise it shows the stored error or, while the
     * request is still pending, a please-wait message.
     */
    private void shareProduct(boolean rebateOn, String recommendType) {
        ShareDialog.showShareDialog(rebateOn, recommendType, this, mWebView, null, new ShareDialog.OnShareClickListener<ShareBean>() {
            @Override
            public void onItemClick(int position, final ShareBean bean, String desc) {
                if (!TextUtils.isEmpty(mShareUrl) && mShareUrl.contains(mProductId)) {
                    ShareDialog.postCommentData(mRecommendId, desc);
                    ShareUtils.share(WebViewActivity.this, position, mShareContent, mSharePicUrl, mShareUrl, mShareTitle, new ShareUtils.ShareResultListener() {
                        @Override
                        public void onSuccess() {
                            showMsg("分享成功");
                        }

                        @Override
                        public void onFailure(int errorCode) {
                        }
                    });
                } else if (!TextUtils.isEmpty(mShareErrorMsg)) {
                    showMsg(mShareErrorMsg);
                } else {
                    showMsg("专属分享链接获取中，请稍等");
                }

            }
        });
    }

    /**
     * On success, returns token_type as "account" and access_token as "token" with RESULT_OK. On
     * null no result is set, so the caller receives the default cancelled result. The activity
     * finishes in both cases.
     */
    private void setAuthResult(ShopAccountInfo shopAccountInfo) {
        if (shopAccountInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("account", shopAccountInfo.getToken_type());
            intent.putExtra("token", shopAccountInfo.getAccess_token());
            showMsg("授权成功");
            setResult(RESULT_OK, intent);
        } else {
            showMsg("授权失败");
        }
        finish();
    }

    /**
     * Fetches the balance, then shows the pay-method dialog with the order, price and balance
     * through runOnUiThread, so it appears on the main thread whichever thread delivers the
     * callback. WEIXIN leads to cashPay and any other method to virtualPay. A balance error only
     * shows a message.
     */
    private void getVirtualCoin(final String orderNo, final int vitualPrice, final String ticketId, final String ticketUseWay) {
        Api.getBalance("balance", new BaseCallback<AccountInfo>() {

            @Override
            public void onSuccess(final AccountInfo data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showPayMethodDialog(WebViewActivity.this, orderNo, vitualPrice, data.balance, new DialogHelper.PayClickListener() {
                            @Override
                            public void goPay(int payMethod, String orderNo) {
                                if (payMethod == DialogHelper.PayClickListener.WEIXIN) {//微信支付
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
            public void onError(int errorCode, String errorMsg) {
                showMsg("获取余额出错，请重试");
            }
        });
    }

    /**
     * Checks the prerequisites in order: mobile number, then ID number, then trade password. Only
     * the first missing one is handled, with a confirm dialog whose right button opens its setup
     * screen. None of these branches goes on to pay afterwards, so the user has to start the
     * payment again. The password prompt appears only when all three are present.
     */
    private void virtualPay(final String orderNo, final String ticketId, final String ticketUseWay) {
        if (TextUtils.isEmpty(UserConfig.getUserInfo().getMobile())) {
            ConfirmDialogHelper.showConfirmDelDialog(this, "确定", "取消", "您还未绑定手机号，请先绑定手机号", new ConfirmDialogHelper.OnConfirmDialogListener() {
                @Override
                public void onLeft() {

                }

                @Override
                public void onRight() {
                    //绑定手机号
                    Intent dest = new Intent(WebViewActivity.this, BindMobileAct.class);
                    startActivityForResult(dest, REQUEST_BIND_MOBILE);
                }
            });
        } else if (!(UserConfig.getUserInfo().isIdExist())) {
            ConfirmDialogHelper.showConfirmDelDialog(this, "确定", "取消", "您还未设置身份证号，请先设置身份证号", new ConfirmDialogHelper.OnConfirmDialogListener() {
                @Override
                public void onLeft() {

                }

                @Override
                public void onRight() {
                    //设置身份证号
                    startActivityForResult(CashApplyFirstStepAct.newIntent(WebViewActivity.this, 1, 0, 0), REQUEST_FOR_ID_CARD_SET);
                }
            });
        } else if (!(UserConfig.getUserInfo().isTradePassword())) {
            ConfirmDialogHelper.showConfirmDelDialog(this, "去设置", "取消", "未设置交易密码，是否现在设置", new ConfirmDialogHelper.OnConfirmDialogListener() {
                @Override
                public void onLeft() {

                }

                @Override
                public void onRight() {
                    //设置交易密码
                    startActivityForResult(PayPasswordSettingAct.newIntent(WebViewActivity.this, 1, "", ""), REQUEST_FOR_PASSWORD_CHANGE);
                }
            });
        } else {
            showPswInput(orderNo, ticketId, ticketUseWay);
        }
    }

    /**
     * Sends the MD5 of the entered password, never the text itself. On success the dialogs close
     * on the UI thread, and an order status of exactly "SUCCEED" counts as paid.
     * TRADE_PASSWORD_ERROR opens a dialog whose left "忘记密码" starts a reset and whose right "重试"
     * reopens this prompt. Any other error goes to the failure result page.
     */
    private void showPswInput(final String orderNo, final String ticketId, final String ticketUseWay) {
        EditDialogHelper.showPswInputDialog(this, new EditDialogHelper.OnPasswordListener() {
            @Override
            public void onSubmitPassword(final BottomDialog dialog, String text) {
                showDialog("提交中...");
                Api.virtualPay("PAY", orderNo, MD5.getMd5(text), ticketId, ticketUseWay, new BaseCallback<OrderInfo>() {
                    @Override
                    public void onSuccess(OrderInfo data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                dialog.dismiss();
                            }
                        });
                        startPayStatus(TextUtils.equals(data.getOrderStatus(), "SUCCEED"), orderNo);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (errorCode == IBaseNetCode.TRADE_PASSWORD_ERROR) {
                            showMsg("支付密码错误，请重试");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideDialog();
                                    dialog.dismiss();
                                    ConfirmDialogHelper.showConfirmDelDialog(WebViewActivity.this, "重试", "忘记密码", "支付密码错误", new ConfirmDialogHelper.OnConfirmDialogListener() {
                                        @Override
                                        public void onLeft() {
                                            //忘记密码
                                            resetTradePassword();
                                        }

                                        @Override
                                        public void onRight() {
                                            showPswInput(orderNo, ticketId, ticketUseWay);
                                        }
                                    });
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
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
     * Opens CashApplyFirstStepAct with 2, where the ID-setup path in virtualPay passes 1.
     */
    private void resetTradePassword() {
        startActivity(CashApplyFirstStepAct.newIntent(this, 2, 0, 0));
    }

    /**
     * Stops with a toast when WeChat is not installed. Otherwise it asks the server to confirm the
     * order for "WeChat". An order already marked paid goes straight to the success page, and a
     * null response goes to the failure page. Otherwise the loading dialog stays up until pay's
     * callbacks hide it. A request error only shows the message.
     */
    private void cashPay(final String orderNo, final String ticketId, final String ticketUseWay) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, ConstantKeys.WxPay.APP_ID);
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtil.showShort(getString(R.string.base_send_wexin_not_installed));
        } else {
            showDialog("微信调起中...");
            Api.confirmPay("order_info", orderNo, "WeChat", ticketId, ticketUseWay, new BaseCallback<OrderInfo>() {

                @Override
                public void onSuccess(OrderInfo data) {
                    if (data != null) {
                        if (data.isPayed()) {
                            hideDialog();
                            startPayStatus(true, orderNo);
                        } else {
                            pay(data);
                        }
                    } else {
                        hideDialog();
                        startPayStatus(false, orderNo);
                    }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    hideDialog();
                    showMsg(errorMsg);
                }
            });
        }
    }

    /**
     * Copies the server's prepay fields into PayInfo unchanged and sets up the pay agent with the
     * order's appid and partnerid. Success does not go straight to the result page: paySuccess
     * first asks the server. Failure code "-2" is treated as the user cancelling, and any other
     * code shows a generic retry message.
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

        payAgent.onPay(PayAgent.PayType.WECHATPAY, WebViewActivity.this, payInfo, new OnPayListener() {

            @Override
            public void onStartPay() {
                super.onStartPay();
                LogUtil.e("开始发送请求");
            }

            @Override
            public void onPaySuccess() {
                paySuccess(orderInfo.getOrderNo());
            }

            @Override
            public void onPayFail(String code, String errorMsg) {
                hideDialog();
                if (TextUtils.equals(code, "-2")) {//用户取消
                    showMsg("已取消支付");
                } else {
                    showMsg("支付失败,请稍后重试");
                }
            }
        });

    }

    /**
     * Any successful response from the server counts as paid; the PayResult contents are not
     * examined. An error goes to the failure page. Both callbacks hide the dialog left up by
     * cashPay.
     */
    private void paySuccess(final String orderNo) {
        Api.queryPayResult("pay_result", orderNo, new BaseCallback<PayResult>() {
            @Override
            public void onSuccess(PayResult data) {
                hideDialog();
                startPayStatus(true, orderNo);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideDialog();
                startPayStatus(false, orderNo);
            }
        });
    }

    /**
     * Both outcomes load the same result page, H5_PAY_RESULT_DETAIL followed by the order number.
     * Only a success with mListIndex of 0 or more posts an event; for example, index 3 posts
     * PayStatusEvent(3, true) so the caller's list can update that item.
     */
    private void startPayStatus(boolean success, String orderNo) {
        String url = Api.H5_PAY_RESULT_DETAIL + orderNo;
        LogUtil.e("pay status --- " + success);
        LogUtil.e("notify index --- " + mListIndex);
        if (success) {
            mWebView.loadUrl(url);
            if (mListIndex >= 0) {
                EventHelper.post(new PayStatusEvent(mListIndex, true));
            }
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Reacts only to RESULT_OK with a data intent whose "result" extra is true. A finished ID
     * setup saves id_exist=1 and immediately opens password setup, chaining the virtualPay
     * prerequisites. A finished password setup saves the trade-password flag as 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_FOR_ID_CARD_SET) {
                User user = UserConfig.getUserInfo();
                //true设置身份证成功,false失败或者取消
                boolean isSuccess = data.getBooleanExtra("result", false);
                if (isSuccess) {
                    user.setId_exist(1);
                    UserConfig.saveUserInfo(user);
                    startActivityForResult(PayPasswordSettingAct.newIntent(WebViewActivity.this, 1, "", ""), REQUEST_FOR_PASSWORD_CHANGE);
                }
            } else if (requestCode == REQUEST_FOR_PASSWORD_CHANGE) {
                //true设置密码成功
                boolean isSuccess = data.getBooleanExtra("result", false);
                if (isSuccess) {
                    User mUser = UserConfig.getUserInfo();
                    mUser.setTradePassword(1);
                    UserConfig.saveUserInfo(mUser);
                }
            }
        }
    }

    /**
     * Hides the pay-method dialog so it does not outlive this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogHelper.hidePayDialog();
    }

    //调用本地方法
    interface AndroidJSInterface {

        /**
         * Name under which addJavascriptInterface exposes the bridge object to page scripts.
         */
        String getInterface();
    }

    /**
     * Default bridge used when IS_AUTH is not set. jumpToChatPage, shareByApp and both payByApp
     * overloads return silently when the current page's host differs from mLoadUrl's.
     */
    final class OtherJSInterface implements AndroidJSInterface {

        /**
         * Editors go straight to the rich video editor. Other users are routed by
         * UtilApp.mEditorApplyStatus: 0 opens the application form, and any other value opens the
         * tip screen.
         */
        @JavascriptInterface
        public void jumpToStudyPage() {
            if (UserConfig.getUserInfo().isEditor()) {
                startActivity(RichVideoEditorAct.newIntent(WebViewActivity.this, null));
            } else {
                //申请学习号
                int status = UtilApp.mEditorApplyStatus;
                String title = "申请学习号";
                if (status == 0) {
                    startActivity(CertificationApplyAct.newIntent(WebViewActivity.this, true, title));
                } else {
                    startActivity(CertificationApplyTipAct.newIntent(WebViewActivity.this, title));
                }
            }
        }

        //梦想ID添加
        @JavascriptInterface
        public void onDreamUuidChange(String curId) {
            // Keeps the page's latest id. The dream share action reads it when tapped, so the most
            // recent call wins.
            LogUtil.e(curId + " --- " + mDreamId);
            mDreamId = curId;
        }

        @JavascriptInterface
        public void jumpToChatPage(String friendId) {
            // Ignored off the launch host. An empty friendId does nothing, and otherwise a
            // one-to-one (C2C) chat opens.
            if (!mBridgeAllowed) return;
            if (!TextUtils.isEmpty(friendId))
                ChatActivity.navToChat(WebViewActivity.this, friendId, TIMConversationType.C2C);
        }

        @Override
        @JavascriptInterface
        public String getInterface() {
            // Same name as MallJSInterface, so scripts call app_js_interface whichever object is
            // installed.
            return "app_js_interface";
        }

        @JavascriptInterface
        public void enterAppStreamRoom(String streamId) {
            // Not host-gated. getStreamInfo ignores an empty id.
            getStreamInfo(streamId);
        }

        @JavascriptInterface
        public void jumpToLvspacePage(String userId) {
            // The user's own id adds UserCenterFrag into fl_content on top of this page rather
            // than opening a new screen. Any other id opens OtherSpaceInfoAct.
            if (TextUtils.equals(userId, UserConfig.getUid())) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.fl_content, UserCenterFrag.newInstance(true));
                ft.commit();
            } else {
                startActivity(OtherSpaceInfoAct.newIntent(WebViewActivity.this, userId, "", ""));
            }
        }

        @JavascriptInterface
        public void jumpToPreviousPage() {
            // Finishes with RESULT_OK and no data intent.
            setResult(RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void shareByApp(String productId, String recommendId, String canShowRebate, String recommendType) {
            // A null productId keeps the previous mProductId. An empty recommendType falls back to
            // the "recommendType" extra. Boolean.valueOf gives true only for "true" in any letter
            // case, so null or other text hides the rebate option. The fetch starts and the dialog
            // opens immediately.
            if (!mBridgeAllowed) return;
            if (productId != null) {
                mProductId = productId;//保存productId
            }
            if (TextUtils.isEmpty(recommendType)) {
                recommendType = getIntent().getStringExtra("recommendType");
            }
            getShareUrl(mProductId, recommendId, recommendType);
            shareProduct(Boolean.valueOf(canShowRebate), recommendType);
        }

        @JavascriptInterface
        public void payByApp(String vitualPrice, String orderNo, String ticketId, String ticketUseWay) {
            if (!mBridgeAllowed) return;
            // The price text is converted by StringUtil.str2int and the ticket fields are passed
            // through to the payment calls.
            LogUtil.e(vitualPrice + " --- " + orderNo);
            getVirtualCoin(orderNo, StringUtil.str2int(vitualPrice), ticketId, ticketUseWay);
        }

        @JavascriptInterface
        public void payByApp(String vitualPrice, String orderNo) {
            if (!mBridgeAllowed) return;
            // Two-argument form for orders without a ticket. It passes empty ticket id and use
            // way.
            LogUtil.e(vitualPrice + " --- " + orderNo);
            getVirtualCoin(orderNo, StringUtil.str2int(vitualPrice), "", "");
        }

        @JavascriptInterface
        public void useTicketByApp(String ticketId, String ticketUseScope) {
            //优惠券使用跳转
            ListPageJumpHelper.jump2specialPage(WebViewActivity.this, ticketUseScope);
        }

        @JavascriptInterface
        public void appPreviewImage(String imgUrl) {
            // Wraps the single URL in a one-element list and turns on the preview's download
            // button.
            ArrayList<String> list = new ArrayList<>();
            list.add(imgUrl);
            startActivity(CommonPreviewActivity.newImageIntent(WebViewActivity.this, list, false).putExtra("show_download_button", true));
        }

        @JavascriptInterface
        public void publishTicketByApp(String ticketId) {
            //跳转发布页面,发布虚拟商品
            showDialog("加载中...");
            Api.getTicketDetail("ticket_detail", ticketId, new BaseCallback<TicketDetailWrap>() {
                @Override
                public void onSuccess(TicketDetailWrap data) {
                    hideDialog();
                    if (data == null || data.getTicket() == null) {
                        showMsg("获取优惠券信息失败");
                    } else {
                        ProductNew productNew = new ProductNew();
                        productNew.setTicket(true);
                        productNew.setStocks("1");
                        productNew.setName(data.getTicket().getName());
                        productNew.setTicketId(ticketId);
                        productNew.setPicUrls(data.getTicket().getPics());
                        String contentDesc = data.getTicket().getContentDesc();
                        if (!TextUtils.isEmpty(contentDesc)) {
                            List<RichObject> list = new ArrayList<>();
                            RichObject richObject = new RichObject(RichObject.TEXT);
                            richObject.setType("CONTENT");
                            richObject.setDescription(data.getTicket().getContentDesc());
                            list.add(richObject);
                            productNew.setContent(list);
                        }
                        productNew.setType("VIRTUAL");
                        startActivity(PostProductAct.newIntent(WebViewActivity.this, productNew));
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    hideDialog();
                    showMsg(errorMsg);
                }
            });
        }
    }

    /**
     * Bridge installed when IS_AUTH is true. It exposes the same global name but only one
     * page-callable action, which returns the authorization result.
     */
    final class MallJSInterface implements AndroidJSInterface {
        private Context mContext;

        public MallJSInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void runOnAppJavaScript(String result) {
            // Parses the JSON string into ShopAccountInfo and hands it to setAuthResult, which
            // sets the result and finishes the activity. initAfterWebView installs this object
            // only when IS_AUTH is true, so the check here passes whenever this bridge is in use.
            LogUtil.e(result);
            //返回授权结果
            if (getIntent().getBooleanExtra(IS_AUTH, false)) {
                ShopAccountInfo shopAccountInfo = GsonUtil.json2bean(result, ShopAccountInfo.class);
                setAuthResult(shopAccountInfo);
            }
        }

        @Override
        @JavascriptInterface
        public String getInterface() {
            // Matches OtherJSInterface so page scripts need no change between the two modes.
            return "app_js_interface";
        }
    }
}
