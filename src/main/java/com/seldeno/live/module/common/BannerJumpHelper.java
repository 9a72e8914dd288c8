/*
 * Routes a tapped banner to a screen. jump checks its inputs, parses the banner's JSON content
 * into a BannerContent, then switches on the banner's string type code to start an activity, open
 * a player, start a chat or open a web page. The live and recorded types both build a StreamInfo
 * through createStreamInfo, differing only in the online flag, and hand it to PlayerJumpHelper.
 * The coupon type calls the server through get2tickets and opens its web page only in the success
 * callback.
 */
package com.seldeno.live.module.common;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.seldeno.baseapplib.beans.BannerContent;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.events.MainTabChangeEvent;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.message.im.ui.ChatActivity;
import com.seldeno.baseapplib.module.usercenter.helper.PlayerJumpHelper;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.live.module.home.subs.ForeNoticeAct;
import com.tencent.imsdk.TIMConversationType;

/**
 * 广告栏目页跳转处理类
 */
public class BannerJumpHelper {
    /**
     * 类型 0 预告页  1 直播  2 录播  3  个人主页  4 H5跳转  7 电商产品  8 领券  9 跳私信
     */

    //预告页
    public static final String FORE_NOTICE = "0";//跳转到预告页

    //流媒体
    public static final String STREAMING_ROOM = "1";//跳转到直播

    //点播播放
    public static final String PLAYBACK_PLAYER = "2";//跳转到点播播放页

    //用户空间
    public static final String USER_SPACE = "3";//跳转到个人主页

    //H5 链接
    public static final String H5_URL = "4";//跳转到H5

    //电商产品
    public static final String PRODUCT = "7";//跳转到电商产品页面

    //卡券
    public static final String TICKET = "8";//跳转到领券页

    //跳私信
    public static final String USER_CHAT = "9";

    //广告跳转
    public static void jump(Activity activity, final BannerList.Banner banner) {
        // A null banner or activity makes the whole call a no-op, and nothing is shown to the
        // user.
        if (banner == null || activity == null) {
            return;
        }
        // Content is parsed before the type switch. If parsing yields null, every type is dropped
        // except FORE_NOTICE, which never reads the content.
        BannerContent content = GsonUtil.json2bean(banner.getContent(), BannerContent.class);
        if (content == null && !FORE_NOTICE.equals(banner.getType())) {
            return;
        }
        // A type with no case here, such as "5" or "6", leaves the switch without any action.
        switch (banner.getType()) {
            case FORE_NOTICE://预告
                activity.startActivity(ForeNoticeAct.newIntent(activity));
                break;
            case STREAMING_ROOM://直播
                // Live rooms are built with isOnline 1. The share URL is derived from the same
                // StreamInfo, so the object must be complete before getShareUrl is called.
                StreamInfo streamInfoRoom = createStreamInfo(content, 1);
                PlayerJumpHelper.jump2Player(activity, streamInfoRoom, PlayerJumpHelper.getShareUrl(streamInfoRoom));
                break;
            case PLAYBACK_PLAYER://录播
                // The only difference from the live case is that isOnline is 0.
                StreamInfo streamInfoPlayer = createStreamInfo(content, 0);
                PlayerJumpHelper.jump2Player(activity, streamInfoPlayer, PlayerJumpHelper.getShareUrl(streamInfoPlayer));
                break;
            case USER_SPACE://个人空间
                // The second argument is an empty string. The user id and the customer service id
                // both come from the parsed content.
                activity.startActivity(OtherSpaceInfoAct.newIntent(activity, content.getUserId(), "", content.getCustomerServiceId()));
                break;
            case USER_CHAT:
                ChatActivity.navToChat(activity, content.getUserId(), TIMConversationType.C2C);
                break;
            case H5_URL://H5
                // The share argument is the fixed "0199" when the banner allows sharing and empty
                // otherwise. The share title and description travel as intent extras.
                activity.startActivity(WebViewActivity.newIntent(activity, banner.getTitle(), content.getUrl(), banner.isCanShare() ? "0199" : "")
                        .putExtra("shareTitle", banner.getShareTitle())
                        .putExtra("shareContent", banner.getShareDesc()));
                break;
            case TICKET:
                // The coupon page opens only after the server call succeeds, so this case returns
                // before anything is shown.
                get2tickets(activity, banner, content);
                break;
            case PRODUCT: //跳转到电商产品页面
                // The product id feeds both the H5 detail URL from Api and the intent extras. The
                // banner title is passed both as the page title and as the share title.
                activity.startActivity(
                        WebViewActivity.newProductIntent(activity, banner.getTitle(), Api.getProductDetailH5Url(content.getProductId()),
                                banner.getTitle(), banner.getPicUrl(), content.getProductId(), content.getUserId()));
                break;
        }
    }

    /**
     * Claims the coupon named by the content's ticket meta id. On success it opens the content's
     * URL with isTicket set, then posts a tab change event naming "UserCenter". Both branches make
     * the same request. Only a BaseActivity gets a progress dialog, because showDialog and
     * hideDialog are reached through that cast.
     */
    private static void get2tickets(final Activity activity, final BannerList.Banner banner, final BannerContent content) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showDialog("优惠券领取中...");
            Api.getBannerTicket("ticket", content.getTicketMetaId(), new BaseCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    ((BaseActivity) activity).hideDialog();
                    activity.startActivity(WebViewActivity.newIntent(activity, banner.getTitle(), content.getUrl(), banner.isCanShare() ? "0199" : "")
                            .putExtra("shareTitle", banner.getShareTitle())
                            .putExtra("shareContent", banner.getShareDesc())
                            .putExtra("isTicket", true)
                    );
                    // The event is posted only after startActivity has been called for the coupon
                    // page.
                    EventHelper.post(new MainTabChangeEvent("UserCenter"));
                }

                @Override
                public void onError(int code, String msg) {
                    ((BaseActivity) activity).hideDialog();
                    // The server's message is shown as it is, and the error code is not used.
                    ToastUtil.showShort(msg);
                }
            });
        } else {
            Api.getBannerTicket("ticket", content.getTicketMetaId(), new BaseCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    activity.startActivity(WebViewActivity.newIntent(activity, banner.getTitle(), content.getUrl(), banner.isCanShare() ? "0199" : "")
                            .putExtra("shareTitle", banner.getShareTitle())
                            .putExtra("shareContent", banner.getShareDesc())
                            .putExtra("isTicket", true)
                    );
                    EventHelper.post(new MainTabChangeEvent("UserCenter"));
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showShort(msg);
                }
            });
        }
    }

    /**
     * Returns a new StreamInfo on each call. It copies the VR and secret flags and the play and
     * playback URLs, and uses the content's stream id as the uuid. content must be non-null, which
     * jump's null check ensures for these types.
     */
    @NonNull
    private static StreamInfo createStreamInfo(BannerContent content, int isOnline) {
        StreamInfo streamInfo = new StreamInfo();
        streamInfo.setIsVR(content.getIsVR());
        streamInfo.setIsSecret(content.getIsSecret());
        streamInfo.setIsOnline(isOnline);
        streamInfo.setPlayUri(content.getPlayUrl());
        streamInfo.setPlaybackUri(content.getPlaybackUrl());
        streamInfo.setUuid(content.getStreamId());
        return streamInfo;
    }
}
