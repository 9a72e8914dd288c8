/*
 * Turns a view type plus a page key into an Intent and starts it. start checks viewType first:
 * html5 opens viewUrl in the web view titled with text, while any other type looks up viewUrl
 * among the page-key constants and builds the matching native screen. An unmatched key falls back
 * to opening viewUrl in the web view, and an empty key in native mode starts nothing. The short
 * overload fixes the type to native and the parameter to an empty string.
 */
package com.seldeno.live.module.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.module.usercenter.games.InteractionTabInTitleAct;
import com.seldeno.baseapplib.module.usercenter.profile.AccountAct;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.profile.PersonalLiveAct;
import com.seldeno.baseapplib.module.usercenter.profile.SettingAct;
import com.seldeno.baseapplib.module.usercenter.profile.UserCenterActivity;
import com.seldeno.baseapplib.module.usercenter.tools.CommonScanAct;
import com.seldeno.live.module.home.main.product.ProductCategoryListAct;
import com.seldeno.live.module.home.subs.ForeNoticeAct;
import com.seldeno.live.module.nearby.FeedMainAct;
import com.seldeno.live.module.other.AboutAppAct;
import com.seldeno.live.module.other.RankListWebAct;
import com.seldeno.live.module.other.SearchAct;
import com.seldeno.live.module.other.SearchActBak;
import com.seldeno.live.module.shuangchuang.store.goods.GoodsDetailAct;
import com.seldeno.zhiboapplib.module.shop.ShopGoodsContainerAct;
import com.seldeno.zpqrcodelib.utils.ScanQrConstant;

public class IntentJumpHelper {
    /**
     * Values compared against viewType in start; only H5 is tested there, so any other value,
     * NATIVE included, follows the native branch.
     */
    public static final String NATIVE = "native";
    public static final String H5 = "html5";
    public static final String H5_ACTION_DEFAULT = "H5_Default";
    public static final String H5_FANS_LIST = "H5_FansList";
    public static final String H5_FOLLOWED_LIST = "H5_FollowedList";
    public static final String H5_GIFT_LIST = "H5_GiftList";

    /**
     * Page keys matched against viewUrl in start; keys without a case there, such as HOME_PAGE or
     * STORE_PAGE, take the default branch.
     */
    public static final String HOME_PAGE = "Content";
    public static final String DISCOVER_PAGE = "Discover";
    public static final String USERCENTER_PAGE = "UserCenter";
    public static final String ABOUT_PAGE = "About";
    public static final String SHOPPING_CART_PAGE = "ShoppingCart";
    public static final String ACCOUNT_PAGE = "Account";
    public static final String MESSAGE_PAGE = "Message";
    public static final String SEARCH_PAGE = "Search";
    public static final String OTHER_SPACE_PAGE = "OtherSpace";
    public static final String CONTENT_LIST_PAGE = "ContentList";
    public static final String FORE_NOTICE_PAGE = "Trailer";//预告
    public static final String PERSONAL_LIVE_PAGE = "PersonalLive";
    public static final String STORE_PAGE = "Store";
    public static final String GOODS_DETAIL = "Pass";
    public static final String APP_SETTING_PAGE = "Setting";//APP设置
    public static final String APPLY_VIP_PAGE = "ApplyVIP";
    public static final String VIEWER_TASK_PAGE = "ViewerTask";//申请观察员任务
    public static final String VIEWER_BID_PAGE = "ViewerBid";//我的投标记录
    public static final String EDIT_USER_PROFILE_PAGE = "ProfileEdit";//完善个人资料
    public static final String SHARE_APP = "ShareApp";//分享App
    public static final String ANCHOR_TASK_PAGE = "AnchorTask";//"发出的任务"
    public static final String USER_LIST_PAGE = "UserList";//"用户列表"
    public static final String RANKING_LIST = "RankList";
    public static final String PRODUCT_CATEGORY = "ProductCategory";
    public static final String PRODUCT_ROOT = "ProductRoot";
    public static final String PUBLISH_ACTION = "Publish";
    public static final String SCAN_QR_CODE = "ThinkChange";
    public static final String PAGE_MY_ORDER_LIST = "MyOrderList";//我的订单

    public static final String PRODUCT_STREAM_SHOW_CATEGORY = "ShowCategory";

    /**
     * Argument order differs from the full overload: viewType is inserted after context, and
     * parameter is appended as an empty string.
     */
    public static void start(Context context, String postUuid, String user, String text, String viewUrl) {
        start(context, NATIVE, postUuid, user, text, viewUrl, "");
    }

    public static void start(Context context, String viewType, String postUuid, String user, String text, String viewUrl, String parameter) {
        Intent intent = null;
        // TextUtils.equals accepts null, so a null viewType is treated as native.
        if (TextUtils.equals(viewType, H5)) {
            intent = WebViewActivity.newIntent(context, text, viewUrl);
        } else {
            // An empty or null key returns without starting anything; this check also keeps the
            // switch from throwing on a null string.
            if (TextUtils.isEmpty(viewUrl)) {
                return;
            }
            switch (viewUrl) {
                case DISCOVER_PAGE:
                    intent = FeedMainAct.newIntent(context);
                    break;
                case USERCENTER_PAGE:
                    intent = UserCenterActivity.newIntent(context);
                    break;
                case ABOUT_PAGE:
                    intent = new Intent(context, AboutAppAct.class);
                    break;
                case SHOPPING_CART_PAGE:
                    intent = ShopGoodsContainerAct.newIntent(context, 2, "");
                    break;
                case ACCOUNT_PAGE:
                    intent = AccountAct.newIntent(context);
                    break;
                case MESSAGE_PAGE:
                    intent = MessageCenterAct.newIntent(context);
                    break;
                case SEARCH_PAGE:
                    // Either build flag selects SearchAct; with both off, the SearchActBak screen
                    // opens.
                    if (BaseAppCons.IS_LVSHANG || BaseAppCons.IS_ZHONGPIN) {
                        intent = SearchAct.newIntent(context);
                    } else {
                        intent = SearchActBak.newIntent(context);
                    }
                    break;
                case OTHER_SPACE_PAGE:
                    // postUuid, user and parameter are forwarded here; most other keys ignore
                    // these arguments.
                    intent = OtherSpaceInfoAct.newIntent(context, postUuid, user, parameter);
                    break;
                case FORE_NOTICE_PAGE:
                    intent = ForeNoticeAct.newIntent(context);
                    break;
                case PERSONAL_LIVE_PAGE:
                    // The flag is true only when postUuid equals UserConfig.getUid(), e.g.
                    // postUuid "42" with uid "42" gives true.
                    intent = PersonalLiveAct.newIntent(context, user, postUuid, TextUtils.equals(postUuid, UserConfig.getUid()));
                    break;
                case GOODS_DETAIL:
                    // For goods details text and parameter are forwarded, while viewUrl serves
                    // only as the key.
                    intent = GoodsDetailAct.newIntent(context, text, parameter);
                    break;
                case APP_SETTING_PAGE:
                    intent = SettingAct.newIntent(context);
                    break;
                case ANCHOR_TASK_PAGE:
                    // The URL is built from the key itself plus the current uid, e.g. key
                    // AnchorTask with uid 42 gives AnchorTask?userId=42; postUuid is passed as the
                    // last argument.
                    intent = WebViewActivity.newIntent(context, "发出的任务", viewUrl + "?userId=" + UserConfig.getUid(), "0004", "抢到的任务", postUuid);
                    break;
                case VIEWER_TASK_PAGE:
                    //申请任务板块
                    intent = InteractionTabInTitleAct.newIntent(context, 0, 0);
                    break;
                case VIEWER_BID_PAGE:
                    //我的投标记录
                    intent = InteractionTabInTitleAct.newIntent(context, 1, 0);
                    break;
                case RANKING_LIST:
                    intent = RankListWebAct.newIntent(context, "");
                    break;
                case PRODUCT_ROOT:
                    intent = ProductCategoryListAct.newIntent(context, "产品", postUuid, true);
                    break;
                case SCAN_QR_CODE:
                    //扫一扫
                    intent = CommonScanAct.newIntent(context, ScanQrConstant.REQUEST_SCAN_MODE_ALL_MODE);
                    break;
                default:
                    // Any unmatched key is handed to the web view as an address, titled with text.
                    intent = WebViewActivity.newIntent(context, text, viewUrl);
                    break;
            }
        }
        // Every path that reaches this line has assigned intent; it starts from the given context
        // with no extra flags.
        context.startActivity(intent);
    }
}
