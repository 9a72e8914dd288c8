/*
 * Builds the app's server requests and its H5 page addresses. Form requests take a fresh map from
 * getBaseParams, add their own fields and go through post, or get for getSecretUrl; both add
 * getHeaders and hand off to HttpUtils. Object-body requests and uploads call HttpUtils.postObj or
 * uploadFileList directly with getHeaders only, so token reaches them as a header, and uid and
 * version are not added. Each request takes a tag for cancelAll and a TypeToken of BaseResponse
 * whose type matches the callback. The H5 methods only join IBaseNetUrl constants with query text.
 */
package com.seldeno.baseapplib.net;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.AccountHistoryList;
import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.beans.Advert;
import com.seldeno.baseapplib.beans.Article;
import com.seldeno.baseapplib.beans.BankCardInfo;
import com.seldeno.baseapplib.beans.BankList;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.BindMobileInfo;
import com.seldeno.baseapplib.beans.ContactUser;
import com.seldeno.baseapplib.beans.ContactUserList;
import com.seldeno.baseapplib.beans.EditProfileInfo;
import com.seldeno.baseapplib.beans.ExamResult;
import com.seldeno.baseapplib.beans.FavoredObjectList;
import com.seldeno.baseapplib.beans.FileList;
import com.seldeno.baseapplib.beans.GiftsInfo;
import com.seldeno.baseapplib.beans.HomeFirst;
import com.seldeno.baseapplib.beans.ImageAuditoriumInfoList;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.InteractionList;
import com.seldeno.baseapplib.beans.OrderInfo;
import com.seldeno.baseapplib.beans.PayResult;
import com.seldeno.baseapplib.beans.PersonalLiveInfo;
import com.seldeno.baseapplib.beans.PreOrderDetail;
import com.seldeno.baseapplib.beans.ProductCategoryList;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.ProductNewList;
import com.seldeno.baseapplib.beans.ProfileInfo;
import com.seldeno.baseapplib.beans.PromotionList;
import com.seldeno.baseapplib.beans.RedPacketDetail;
import com.seldeno.baseapplib.beans.RedPacketResult;
import com.seldeno.baseapplib.beans.ShareObject;
import com.seldeno.baseapplib.beans.ShopInfoList;
import com.seldeno.baseapplib.beans.SmsCode;
import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.beans.StartData;
import com.seldeno.baseapplib.beans.StatisticsInfo;
import com.seldeno.baseapplib.beans.StatisticsListInfo;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.StreamInteractionList;
import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.TicketDetailWrap;
import com.seldeno.baseapplib.beans.UserRoleApply;
import com.seldeno.baseapplib.beans.VAuthInfo;
import com.seldeno.baseapplib.beans.cashier.CashierOrderDetail;
import com.seldeno.baseapplib.beans.cashier.CashierOrderList;
import com.seldeno.baseapplib.beans.cashier.CashierOrderResult;
import com.seldeno.baseapplib.beans.cashier.CashierUserPayResult;
import com.seldeno.baseapplib.beans.im.FollowUserList;
import com.seldeno.baseapplib.beans.user.CashierVipList;
import com.seldeno.baseapplib.beans.user.LoginInfo;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.beans.user.UserList;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.postEntityParams.CashierAddVipParam;
import com.seldeno.baseapplib.postEntityParams.CashierOrderParam;
import com.seldeno.baseapplib.postEntityParams.CashierOrderRefundParam;
import com.seldeno.baseapplib.postEntityParams.CashierSearchParam;
import com.seldeno.baseapplib.postEntityParams.CategoryProductParam;
import com.seldeno.baseapplib.postEntityParams.CategoryTreeParam;
import com.seldeno.baseapplib.postEntityParams.HomeAllParam;
import com.seldeno.baseapplib.postEntityParams.PostContactParam;
import com.seldeno.baseapplib.postEntityParams.PostFeedParam;
import com.seldeno.baseapplib.postEntityParams.ShopProductParam;
import com.seldeno.baseapplib.postEntityParams.product.RebateApplyParam;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台请求: 每个接口从 getBaseParams() 开始加上自己的字段, 带着 getHeaders() 经 HttpUtils 发到
 * IBaseNetUrl 中对应的地址, 再把 BaseResponse 里的 data 交给调用者的 BaseCallback。
 * 另有拼接 H5 页面地址的方法。
 */
public class Api extends IBaseNetUrl {

    /**
     * 公共参数: 登录用户的 token、uid 和 App 版本
     */
    public static HashMap<String, String> getBaseParams() {
        // A new map is made on each call, so one request's added fields never leak into another
        // request.
        HashMap<String, String> params = new HashMap<>();
        // Token and uid are read from UserConfig at call time, so a request built after login
        // carries the new values.
        params.put("token", UserConfig.getToken());
        params.put("uid", UserConfig.getUid());
        params.put("version", AppInfoUtil.getVersionName());
        return params;
    }

    /**
     * 公共请求头: token
     */
    public static HashMap<String, String> getHeaders() {
        // The token goes out both here and in getBaseParams, so form requests send it twice, once
        // as a header and once as a field.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", UserConfig.getToken());
        return headers;
    }

    /**
     * Within this class, only getSecretUrl goes through get; every other form request in this
     * class uses post.
     */
    public static <T> void get(String tag, String url, Map<String, String> params,
                               BaseCallback<T> callback, TypeToken<BaseResponse<T>> typeToken) {
        HttpUtils.get(tag, url, params, getHeaders(), callback, typeToken);
    }

    /**
     * The generic type ties the callback to the TypeToken; a mismatched pair would make the parsed
     * data a different type from what the callback expects.
     */
    public static <T> void post(String tag, String url, Map<String, String> params,
                                BaseCallback<T> callback, TypeToken<BaseResponse<T>> typeToken) {
        HttpUtils.post(tag, url, params, getHeaders(), callback, typeToken);
    }

    /**
     * 按 tag 取消请求
     */
    public static void cancelAll(String... tags) {
        // The tags are the same strings passed as the first argument to each request method, so a
        // screen can cancel its own requests by its tag.
        HttpUtils.cancelNet(tags);
    }

    /* ======================== 启动 登录 ======================== */

    /**
     * 启动数据刷新
     */
    public static void refreshData(String tag, BaseCallback<StartData> callback) {
        // Sends only the common fields, because the server needs nothing more to return the start
        // data.
        post(tag, START_DATA, getBaseParams(), callback, new TypeToken<BaseResponse<StartData>>() {});
    }

    /**
     * 发送验证码
     * @param isLogin true 为登录验证码, false 为绑定手机验证码
     */
    public static void sendVerifyCode(String tag, boolean isLogin, String mobile, BaseCallback<SmsCode> callback) {
        // Maps the flag to a type string: true sends "LOGIN" and false sends "BINDMOBILE", through
        // the string form below.
        sendVerifyCode(tag, isLogin ? "LOGIN" : "BINDMOBILE", mobile, callback);
    }

    /**
     * 发送验证码
     * @param type 验证码用途, 如 BANKCARD、TRADEPASSWORD
     */
    public static void sendVerifyCode(String tag, String type, String mobile, BaseCallback<SmsCode> callback) {
        // Any type string is passed through unchanged, so callers of this form must use a value
        // the server knows.
        HashMap<String, String> params = getBaseParams();
        params.put("type", type);
        params.put("mobile", mobile);
        post(tag, SEND_SMS_CODE, params, callback, new TypeToken<BaseResponse<SmsCode>>() {});
    }

    /**
     * 手机号+验证码登录
     */
    public static void login(String tag, String mobile, String verifyCode, BaseCallback<LoginInfo> callback) {
        // The code must come from sendVerifyCode with the LOGIN type. The reply is a LoginInfo,
        // the same type as the other login forms.
        HashMap<String, String> params = getBaseParams();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        post(tag, LOGIN, params, callback, new TypeToken<BaseResponse<LoginInfo>>() {});
    }

    /**
     * 第三方登录
     * @param type weixin、qq 或 weibo
     */
    public static void login3third(String tag, String openId, String type, String avatar, String nickname,
                                   String gender, BaseCallback<LoginInfo> callback) {
        // All profile fields are sent as given, including nulls, and gender stays a string here,
        // unlike the int in editUserInfo.
        HashMap<String, String> params = getBaseParams();
        params.put("openId", openId);
        params.put("type", type);
        params.put("avatar", avatar);
        params.put("nickname", nickname);
        params.put("gender", gender);
        post(tag, LOGIN_3RD, params, callback, new TypeToken<BaseResponse<LoginInfo>>() {});
    }

    /**
     * 收银台账号密码登录
     */
    public static void cashierPasswordLogin(String tag, String account, String password, BaseCallback<LoginInfo> callback) {
        // The password is sent as a plain form field next to the account.
        HashMap<String, String> params = getBaseParams();
        params.put("account", account);
        params.put("password", password);
        post(tag, CASHIER_PASSWORD_LOGIN, params, callback, new TypeToken<BaseResponse<LoginInfo>>() {});
    }

    public static void logOut(String tag, BaseCallback<JSONObject> callback) {
        // Sends only the common fields, so the server can tell whose session to end from token and
        // uid.
        post(tag, LOGOUT, getBaseParams(), callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 绑定手机号
     */
    public static void bindMobile(String tag, String mobile, String verifyCode, BaseCallback<BindMobileInfo> callback) {
        // Sends the same field names as login, but to BINDMOBILE; the code comes from
        // sendVerifyCode with isLogin false.
        HashMap<String, String> params = getBaseParams();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        post(tag, BINDMOBILE, params, callback, new TypeToken<BaseResponse<BindMobileInfo>>() {});
    }

    /* ======================== 个人信息 ======================== */

    /**
     * 首次登录完善资料
     */
    public static void editUserInfo(String tag, String avatar, String nickname, int gender, BaseCallback<LoginInfo> callback) {
        // Passes a null birthday, which the full form then leaves out of the request.
        editUserInfo(tag, avatar, nickname, gender, null, callback);
    }

    public static void editUserInfo(String tag, String avatar, String nickname, int gender, String birthday,
                                    BaseCallback<LoginInfo> callback) {
        HashMap<String, String> params = getBaseParams();
        params.put("avatar", avatar);
        params.put("nickname", nickname);
        params.put("gender", String.valueOf(gender));
        // The birthday key is sent only when non-empty, so the server sees no birthday field at
        // all rather than an empty one.
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        post(tag, EDIT_PROFILE, params, callback, new TypeToken<BaseResponse<LoginInfo>>() {});
    }

    /**
     * 保存个人信息
     */
    public static void editProfile(String tag, String nickname, String avatar, int gender, String birthday,
                                   String shopUrl, String homeUrl, String houseUrl, BaseCallback<EditProfileInfo> callback) {
        // Unlike editUserInfo, every field here is put even when empty or null, and gender is
        // turned into a string.
        HashMap<String, String> params = getBaseParams();
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("gender", String.valueOf(gender));
        params.put("birthday", birthday);
        params.put("shopUrl", shopUrl);
        params.put("homeUrl", homeUrl);
        params.put("houseUrl", houseUrl);
        post(tag, EDIT_SAVE, params, callback, new TypeToken<BaseResponse<EditProfileInfo>>() {});
    }

    /**
     * 用户空间信息
     * @param type "0" 自己, "1" 他人
     */
    public static void space(String tag, String userId, String type, BaseCallback<SpaceInfo> callback) {
        // type is passed as the string given, for example "1" to view another user.
        HashMap<String, String> params = getBaseParams();
        params.put("userId", userId);
        params.put("type", type);
        post(tag, SPACE, params, callback, new TypeToken<BaseResponse<SpaceInfo>>() {});
    }

    /**
     * 直播间内的用户资料卡
     */
    public static void profile(String tag, String userId, String streamId, BaseCallback<ProfileInfo> callback) {
        // Both the user and the stream are sent, so the card is fetched for that user in that
        // stream.
        HashMap<String, String> params = getBaseParams();
        params.put("userId", userId);
        params.put("streamId", streamId);
        post(tag, PROFILE, params, callback, new TypeToken<BaseResponse<ProfileInfo>>() {});
    }

    public static void follow(String tag, String userId, String parentTag, BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        params.put("userId", userId);
        // parentTag is added only when non-empty; otherwise the key is absent.
        if (!TextUtils.isEmpty(parentTag)) {
            params.put("parentTag", parentTag);
        }
        post(tag, FOLLOW, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    public static void unFollow(String tag, String userId, BaseCallback<JSONObject> callback) {
        // Sends only the target user id on top of the common fields.
        HashMap<String, String> params = getBaseParams();
        params.put("userId", userId);
        post(tag, UNFOLLOW, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 拉黑
     */
    public static void blackUser(String tag, String userId, BaseCallback<Object> callback) {
        // The response body is not needed, so the data type is Object.
        HashMap<String, String> params = getBaseParams();
        params.put("userId", userId);
        post(tag, BLACK, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 取消拉黑
     */
    public static void unBlackUser(String tag, String userId, BaseCallback<Object> callback) {
        // Same fields as blackUser, posted to UN_BLACK.
        HashMap<String, String> params = getBaseParams();
        params.put("userId", userId);
        post(tag, UN_BLACK, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 我关注的人
     */
    public static void getMyFollowList(String tag, String userId, BaseCallback<FollowUserList> callback) {
        // The user id is sent explicitly, even though getBaseParams already carries the caller's
        // uid.
        HashMap<String, String> params = getBaseParams();
        params.put("userId", userId);
        post(tag, GET_MY_FOLLOWED_USERS, params, callback, new TypeToken<BaseResponse<FollowUserList>>() {});
    }

    /**
     * 通讯录好友是否已注册
     */
    public static void bachCheckExist(String tag, List<ContactUser> contacts, BaseCallback<ContactUserList> callback) {
        // Contacts go as an object body through postObj, so none of the getBaseParams fields are
        // included; token reaches the server only as a header.
        PostContactParam param = new PostContactParam();
        param.setList(contacts);
        HttpUtils.postObj(tag, BACH_CHECK_EXIST, param, getHeaders(), callback,
                new TypeToken<BaseResponse<ContactUserList>>() {});
    }

    /**
     * 短信邀请通讯录好友
     */
    public static void inviteContactUser(String tag, String mobile, BaseCallback<Object> callback) {
        // One mobile number per call.
        HashMap<String, String> params = getBaseParams();
        params.put("mobile", mobile);
        post(tag, INVITE_CONTACT_FRIEND, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 搜索用户
     */
    public static void searchUser(String tag, String keyword, int pageSize, int pageNo, BaseCallback<UserList> callback) {
        HashMap<String, String> params = getBaseParams();
        params.put("keyword", keyword);
        params.put("pageNo", String.valueOf(pageNo));
        // A page size of zero or less falls back to BaseAppCons.PAGE_SIZE, so 0 sends that
        // constant while 15 sends "15". The signature takes pageSize before pageNo.
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        post(tag, SEARCH_USER, params, callback, new TypeToken<BaseResponse<UserList>>() {});
    }

    /**
     * 云女郎列表
     */
    public static void getYunLvList(String tag, String cursorId, BaseCallback<UserList> callback) {
        HashMap<String, String> params = getBaseParams();
        // Cursor paging: the cursor and direction "next" ask for items after cursorId, and the
        // page size is always BaseAppCons.PAGE_SIZE.
        params.put("cursorId", cursorId);
        params.put("direction", "next");
        params.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        post(tag, YUN_NV_LIST, params, callback, new TypeToken<BaseResponse<UserList>>() {});
    }

    /**
     * 申请角色
     */
    public static void applyRole(String tag, String roleId, String reason, BaseCallback<JSONObject> callback) {
        // The form-field version of the role request.
        HashMap<String, String> params = getBaseParams();
        params.put("roleId", roleId);
        params.put("reason", reason);
        post(tag, APPLYROLE, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    public static void applyRole(String tag, UserRoleApply apply, BaseCallback<JSONObject> callback) {
        // The same endpoint as the string form above, but the body is the UserRoleApply object,
        // with only the token header in place of the common fields.
        HttpUtils.postObj(tag, APPLYROLE, apply, getHeaders(), callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 角色申请状态
     */
    public static void applyRoleStatus(String tag, String roleCode, BaseCallback<VAuthInfo> callback) {
        HashMap<String, String> params = getBaseParams();
        // The status is looked up by roleCode, not by the roleId that applyRole sends.
        params.put("roleCode", roleCode);
        post(tag, APPLYROLESTATUS, params, callback, new TypeToken<BaseResponse<VAuthInfo>>() {});
    }

    /**
     * 达人发布图文
     */
    public static void publishContent(String tag, String userId, int type, String description, String imgUrl,
                                      BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        params.put("userId", userId);
        // The int type goes out as its decimal string, for example 2 becomes "2".
        params.put("type", String.valueOf(type));
        params.put("description", description);
        params.put("imgUrl", imgUrl);
        post(tag, PUBLISH_CONTENT, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 个人直播录播
     */
    public static void personalLive(String tag, int pageNo, int pageSize, String userId, BaseCallback<PersonalLiveInfo> callback) {
        // Shares PERSONAL_LIVE and its fields with getPersonLiveList; only the type the reply is
        // parsed into differs.
        post(tag, PERSONAL_LIVE, personalLiveParams(pageNo, pageSize, userId), callback,
                new TypeToken<BaseResponse<PersonalLiveInfo>>() {});
    }

    public static void getPersonLiveList(String tag, int pageNo, int pageSize, String userId, BaseCallback<StreamList> callback) {
        // Same request as personalLive, but the reply is parsed as a StreamList.
        post(tag, PERSONAL_LIVE, personalLiveParams(pageNo, pageSize, userId), callback,
                new TypeToken<BaseResponse<StreamList>>() {});
    }

    private static HashMap<String, String> personalLiveParams(int pageNo, int pageSize, String userId) {
        HashMap<String, String> params = getBaseParams();
        params.put("pageNo", String.valueOf(pageNo));
        // The same page size fallback as elsewhere: zero or less sends BaseAppCons.PAGE_SIZE.
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        params.put("userId", userId);
        return params;
    }

    /**
     * 删除个人直播录播
     */
    public static void deletePersonalLive(String tag, String uuid, BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        // The item is named by its uuid alone.
        params.put("uuid", uuid);
        post(tag, DELETE_PERSONAL_LIVE, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 删除内容
     * @param type 0 直播, 2 图文
     */
    public static void deleteContent(String tag, int type, String uuid, BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        // type selects what kind of content the uuid names, sent as its decimal string.
        params.put("type", String.valueOf(type));
        params.put("uuid", uuid);
        post(tag, DELETE_MULTIPLE_CONTENT, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /* ======================== 钱包 ======================== */

    /**
     * 余额
     */
    public static void getBalance(String tag, BaseCallback<AccountInfo> callback) {
        // Sends only the common fields; the server finds the account from them.
        post(tag, GETBALANCE, getBaseParams(), callback, new TypeToken<BaseResponse<AccountInfo>>() {});
    }

    /**
     * 交易明细
     */
    public static void getTransactionList(String tag, String cursorId, int pageSize, BaseCallback<AccountHistoryList> callback) {
        HashMap<String, String> params = getBaseParams();
        // Cursor paging forward from cursorId; pageSize of zero or less uses
        // BaseAppCons.PAGE_SIZE.
        params.put("cursorId", cursorId);
        params.put("direction", "next");
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        post(tag, TRANSACTION_LIST, params, callback, new TypeToken<BaseResponse<AccountHistoryList>>() {});
    }

    /**
     * 微信充值下单
     */
    public static void getOrderInfo(String tag, double totalFee, BaseCallback<OrderInfo> callback) {
        HashMap<String, String> params = getBaseParams();
        // String.valueOf on a double always keeps a decimal part: 10 becomes "10.0" and 0.1
        // becomes "0.1".
        params.put("totalFee", String.valueOf(totalFee));
        post(tag, PAY_WEXIN_APPLY, params, callback, new TypeToken<BaseResponse<OrderInfo>>() {});
    }

    /**
     * 微信支付结果
     */
    public static void queryPayResult(String tag, String orderNo, BaseCallback<PayResult> callback) {
        HashMap<String, String> params = getBaseParams();
        // orderNo is the order number from the earlier order request, used to ask for that order's
        // result.
        params.put("orderNo", orderNo);
        post(tag, PAY_WEXIN_RESULT, params, callback, new TypeToken<BaseResponse<PayResult>>() {});
    }

    /**
     * 银行卡列表
     */
    public static void getBankList(String tag, BaseCallback<BankList> callback) {
        // Sends only the common fields.
        post(tag, USER_BANK_LIST, getBaseParams(), callback, new TypeToken<BaseResponse<BankList>>() {});
    }

    /**
     * 绑定银行卡
     */
    public static void bindBankCard(String tag, String userName, String cardNum, String bankName, String bankId,
                                    String openingBank, String mobile, String verifyCode, BaseCallback<BankCardInfo> callback) {
        // All card fields and the code from sendVerifyCode go in one form request, and none of
        // them are left out when empty.
        HashMap<String, String> params = getBaseParams();
        params.put("userName", userName);
        params.put("cardNum", cardNum);
        params.put("bankName", bankName);
        params.put("bankId", bankId);
        params.put("openingBank", openingBank);
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        post(tag, USER_BANK_SAVE, params, callback, new TypeToken<BaseResponse<BankCardInfo>>() {});
    }

    /**
     * 绑定微信提现账户
     */
    public static void bindWeChatCard(String tag, BankCardInfo card, BaseCallback<BankCardInfo> callback) {
        // Posts to the same USER_BANK_SAVE as bindBankCard, but as an object body, so only the
        // token header goes with it.
        HttpUtils.postObj(tag, USER_BANK_SAVE, card, getHeaders(), callback, new TypeToken<BaseResponse<BankCardInfo>>() {});
    }

    /**
     * 提交身份证信息
     */
    public static void postIDCardInfo(String tag, String idCardNum, String mobile, String verifyCode, BaseCallback<Object> callback) {
        // Shares idCardParams with validateIDCardInfo; only the endpoint differs.
        post(tag, POST_ID_CARD_INFO, idCardParams(idCardNum, mobile, verifyCode), callback,
                new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 身份证实名验证
     */
    public static void validateIDCardInfo(String tag, String idCardNum, String mobile, String verifyCode, BaseCallback<Object> callback) {
        // Same fields as postIDCardInfo, sent to the validation endpoint.
        post(tag, VALIDATE_ID_CARD_INFO, idCardParams(idCardNum, mobile, verifyCode), callback,
                new TypeToken<BaseResponse<Object>>() {});
    }

    private static HashMap<String, String> idCardParams(String idCardNum, String mobile, String verifyCode) {
        // Builds the shared ID card fields on a fresh base map, so each call gets its own copy.
        HashMap<String, String> params = getBaseParams();
        params.put("idCardNum", idCardNum);
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        return params;
    }

    /**
     * 设置交易密码
     */
    public static void postPayPassword(String tag, String password, String idCertification, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        // The password is sent as a plain form field along with idCertification.
        params.put("password", password);
        params.put("idCertification", idCertification);
        post(tag, SET_TRADE_PASSWORD, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 申请提现
     */
    public static void submitApplyCash(String tag, String amount, String bankId, String password, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        // amount is passed as the caller's string, with no number formatting here.
        params.put("amount", amount);
        params.put("bankId", bankId);
        params.put("password", password);
        post(tag, APPLY_CASH, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /* ======================== 订单 支付 ======================== */

    /**
     * 预下单
     */
    public static void preOrder(String tag, String productId, String productType, String recommendId, int productNum,
                                BaseCallback<PreOrderDetail> callback) {
        // Only productNum is converted, from int to string; the id fields go as given, including
        // null.
        HashMap<String, String> params = getBaseParams();
        params.put("productId", productId);
        params.put("productType", productType);
        params.put("recommendId", recommendId);
        params.put("productNum", String.valueOf(productNum));
        post(tag, PRE_ORDER, params, callback, new TypeToken<BaseResponse<PreOrderDetail>>() {});
    }

    /**
     * 虚拟币支付
     */
    public static void virtualPay(String tag, String orderNo, String password, String ticketId, String ticketUseWay,
                                  BaseCallback<OrderInfo> callback) {
        HashMap<String, String> params = getBaseParams();
        // Pays the order from the account balance with the trade password; ticketId and
        // ticketUseWay pass any voucher choice through as given.
        params.put("orderNo", orderNo);
        params.put("password", password);
        params.put("ticketId", ticketId);
        params.put("ticketUseWay", ticketUseWay);
        post(tag, VIRTUAL_ORDER_PAY, params, callback, new TypeToken<BaseResponse<OrderInfo>>() {});
    }

    /**
     * 三方支付下单
     */
    public static void confirmPay(String tag, String orderNo, String payMethod, String ticketId, String ticketUseWay,
                                  BaseCallback<OrderInfo> callback) {
        HashMap<String, String> params = getBaseParams();
        // Unlike virtualPay, no password is sent; payMethod picks the third-party channel instead.
        params.put("orderNo", orderNo);
        params.put("payMethod", payMethod);
        params.put("ticketId", ticketId);
        params.put("ticketUseWay", ticketUseWay);
        post(tag, GOODS_ORDER_3PAY, params, callback, new TypeToken<BaseResponse<OrderInfo>>() {});
    }

    /**
     * 优惠券详情
     */
    public static void getTicketDetail(String tag, String ticketId, BaseCallback<TicketDetailWrap> callback) {
        HashMap<String, String> params = getBaseParams();
        // The ticket id is sent under the key "uuid".
        params.put("uuid", ticketId);
        post(tag, GET_TICKET_DETAIL, params, callback, new TypeToken<BaseResponse<TicketDetailWrap>>() {});
    }

    /**
     * 领取优惠券
     */
    public static void getBannerTicket(String tag, String ticketMetaId, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        // The voucher is claimed by its meta id.
        params.put("ticketMetaId", ticketMetaId);
        post(tag, GET_TICKET_BONUS, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /* ======================== 收银台 ======================== */

    /**
     * 收银台生成订单
     */
    public static void cashierOrder(String tag, CashierOrderParam param, BaseCallback<CashierOrderResult> callback) {
        // The whole order goes as a CashierOrderParam object body; the common fields are not
        // added.
        HttpUtils.postObj(tag, ORDER_GEN_NEW, param, getHeaders(), callback,
                new TypeToken<BaseResponse<CashierOrderResult>>() {});
    }

    /**
     * 同步收银台现金支付结果
     */
    public static void cashierOrderCashResult(String tag, String orderId, String payMethod, String shouldReceive,
                                              String realReceive, String returnCoins, BaseCallback<Object> callback) {
        // The three amount values are strings passed through unchanged, so their format is up to
        // the caller.
        HashMap<String, String> params = getBaseParams();
        params.put("orderId", orderId);
        params.put("payMethod", payMethod);
        params.put("shouldReceive", shouldReceive);
        params.put("realReceive", realReceive);
        params.put("returnCoins", returnCoins);
        post(tag, ORDER_CASH_SYCN_RESULT, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 查询收银台 h5 支付结果
     */
    public static void cashierOrderH5Result(String tag, String orderId, BaseCallback<CashierUserPayResult> callback) {
        HashMap<String, String> params = getBaseParams();
        // Polls the result for one order id; the reply is a CashierUserPayResult.
        params.put("orderId", orderId);
        post(tag, ORDER_H5_SYCN_RESULT, params, callback, new TypeToken<BaseResponse<CashierUserPayResult>>() {});
    }

    /**
     * 仙贝兑换
     * @param code 扫到的兑换码
     */
    public static void cashierExchange(String tag, String code, String orderId, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        // Sends the scanned code together with the order it applies to.
        params.put("code", code);
        params.put("orderId", orderId);
        post(tag, ORDER_XIANBEI_EXCHANGE, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 收银台搜索商品
     */
    public static void searchCashierProduct(String tag, CashierSearchParam param, BaseCallback<ProductNewList> callback) {
        // Search criteria go as an object body with only the token header.
        HttpUtils.postObj(tag, CASHIER_PRODUCT_SEARCH, param, getHeaders(), callback,
                new TypeToken<BaseResponse<ProductNewList>>() {});
    }

    /**
     * 店铺商品列表
     */
    public static void getShopProductList(String tag, ShopProductParam param, BaseCallback<ProductNewList> callback) {
        // Same pattern as the search above, posted to SHOP_ALL_PRODUCT.
        HttpUtils.postObj(tag, SHOP_ALL_PRODUCT, param, getHeaders(), callback,
                new TypeToken<BaseResponse<ProductNewList>>() {});
    }

    /**
     * 店铺订单列表
     */
    public static void getShopOrderList(String tag, String sellerId, String keyword, int pageNo, int pageSize,
                                        BaseCallback<CashierOrderList> callback) {
        // Unlike getVipList and searchUser, this signature takes pageNo before pageSize. A
        // pageSize of zero or less still falls back to BaseAppCons.PAGE_SIZE.
        HashMap<String, String> params = getBaseParams();
        params.put("sellerId", sellerId);
        params.put("keyword", keyword);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        post(tag, ORDER_LIST, params, callback, new TypeToken<BaseResponse<CashierOrderList>>() {});
    }

    /**
     * 店铺订单详情
     */
    public static void getShopOrderDetail(String tag, String orderId, BaseCallback<CashierOrderDetail> callback) {
        HashMap<String, String> params = getBaseParams();
        // One order is fetched by its id.
        params.put("orderId", orderId);
        post(tag, ORDER_DETAIL, params, callback, new TypeToken<BaseResponse<CashierOrderDetail>>() {});
    }

    /**
     * 申请退换货
     */
    public static void applyOrderRefund(String tag, CashierOrderRefundParam param, BaseCallback<Object> callback) {
        // The refund request goes as an object body.
        HttpUtils.postObj(tag, ORDER_REFUND, param, getHeaders(), callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 会员列表
     */
    public static void getVipList(String tag, String keyword, String sellerId, int pageSize, int pageNo,
                                  BaseCallback<CashierVipList> callback) {
        // The signature takes pageSize before pageNo, the reverse of getShopOrderList, so swapped
        // arguments would compile but ask for the wrong page.
        HashMap<String, String> params = getBaseParams();
        params.put("keyword", keyword);
        params.put("sellerId", sellerId);
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        params.put("pageNo", String.valueOf(pageNo));
        post(tag, GET_VIP_LIST, params, callback, new TypeToken<BaseResponse<CashierVipList>>() {});
    }

    /**
     * 新增会员
     */
    public static void addNewVip(String tag, CashierAddVipParam param, BaseCallback<Object> callback) {
        // The new member's fields go as a CashierAddVipParam body.
        HttpUtils.postObj(tag, ADD_NEW_VIP, param, getHeaders(), callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 会员禁言/解除禁言
     * @param status "1" 禁言, "0" 解除
     */
    public static void updateUserStatus(String tag, String status, String userId, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        // status is passed as the caller's string, with no mapping from a flag.
        params.put("status", status);
        params.put("userId", userId);
        post(tag, UPDATE_VIP_INFO, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 设置/取消 VIP 会员
     */
    public static void updateUserVIP(String tag, String sellerId, String userId, boolean isVip, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        params.put("sellerId", sellerId);
        params.put("userId", userId);
        // The flag becomes "1" for true and "0" for false under vipStatus.
        params.put("vipStatus", isVip ? "1" : "0");
        post(tag, UPDATE_SUPER_VIP_INFO, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 按手机号查会员
     */
    public static void fingVipByTel(String tag, String mobile, BaseCallback<User> callback) {
        HashMap<String, String> params = getBaseParams();
        // The reply is a single User, looked up by the mobile number.
        params.put("mobile", mobile);
        post(tag, FIND_VIP_BY_TEL, params, callback, new TypeToken<BaseResponse<User>>() {});
    }

    /* ======================== 首页 内容 ======================== */

    /**
     * 首页第一屏
     */
    public static void getFirstPageData(String tag, BaseCallback<HomeFirst> callback) {
        // Sends only the common fields.
        post(tag, HOME_PAGE_FIRST, getBaseParams(), callback, new TypeToken<BaseResponse<HomeFirst>>() {});
    }

    /**
     * 按位置取 banner
     */
    public static void getBannerByLocation(String tag, String location, BaseCallback<BannerList> callback) {
        HashMap<String, String> params = getBaseParams();
        // location is passed as given; the server returns the banners for that slot.
        params.put("location", location);
        post(tag, BANNER_BY_LOCATION, params, callback, new TypeToken<BaseResponse<BannerList>>() {});
    }

    /**
     * 广告详情
     */
    public static void getAdvertDetail(String tag, String uuid, BaseCallback<Advert> callback) {
        HashMap<String, String> params = getBaseParams();
        // One advert is fetched by its uuid.
        params.put("uuid", uuid);
        post(tag, ADVERT_DETAIL, params, callback, new TypeToken<BaseResponse<Advert>>() {});
    }

    /**
     * 是否已同意协议
     */
    public static void checkExamStatus(String tag, BaseCallback<ExamResult> callback) {
        // Sends only the common fields; the reply is an ExamResult.
        post(tag, CHECK_USER_EXAM_STATUS, getBaseParams(), callback, new TypeToken<BaseResponse<ExamResult>>() {});
    }

    /**
     * 图片内容列表
     */
    public static void getImageContentList(String tag, String type, BaseCallback<ImageAuditoriumInfoList> callback) {
        HashMap<String, String> params = getBaseParams();
        // type is passed as the caller's string.
        params.put("type", type);
        post(tag, IMAGE_CONTENT_LIST, params, callback, new TypeToken<BaseResponse<ImageAuditoriumInfoList>>() {});
    }

    /**
     * 门店列表
     */
    public static void getShopList(String tag, int pageNo, String type, BaseCallback<ShopInfoList> callback) {
        HashMap<String, String> params = getBaseParams();
        // The page size is fixed to BaseAppCons.PAGE_SIZE; only pageNo and type vary.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        params.put("type", type);
        post(tag, STORE_LIST, params, callback, new TypeToken<BaseResponse<ShopInfoList>>() {});
    }

    /**
     * 直播和商品混排列表
     */
    public static void getStreamProductList(String tag, String categoryId, String cursorId, int rank, String userId,
                                            BaseCallback<StreamProductList> callback) {
        HashMap<String, String> params = getBaseParams();
        // Cursor paging with a fixed page size; rank goes as its decimal string, and userId is
        // sent in addition to the common uid.
        params.put("categoryId", categoryId);
        params.put("cursorId", cursorId);
        params.put("direction", "next");
        params.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        params.put("rank", String.valueOf(rank));
        params.put("userId", userId);
        post(tag, STREAM_PRODUCT_LIST, params, callback, new TypeToken<BaseResponse<StreamProductList>>() {});
    }

    /**
     * 分类下的全部内容
     */
    public static void getProductAllList(String tag, String categoryId, String cursorId, int pageSize, int rank,
                                         BaseCallback<StreamProductList> callback) {
        // HomeAllParam takes categoryId, pageSize, rank and cursorId in that order, which differs
        // from this method's own argument order.
        HttpUtils.postObj(tag, HOME_ALL_LIST, new HomeAllParam(categoryId, pageSize, rank, cursorId), getHeaders(), callback,
                new TypeToken<BaseResponse<StreamProductList>>() {});
    }

    /**
     * 关注的人的动态
     */
    public static void getFeedStreamProductList(String tag, int pageNo, int pageSize, BaseCallback<StreamProductList> callback) {
        HashMap<String, String> params = getBaseParams();
        // Page-number paging with the usual fallback when pageSize is zero or less.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        post(tag, HOME_FEED_LIST, params, callback, new TypeToken<BaseResponse<StreamProductList>>() {});
    }

    /**
     * 搜索推荐
     */
    public static void searchStreamProduct(String tag, BaseCallback<StreamProductList> callback) {
        // This overload takes no keyword and sends only the common fields to the recommend
        // endpoint.
        post(tag, RECOMMEND_STREAM_PRODUCT, getBaseParams(), callback, new TypeToken<BaseResponse<StreamProductList>>() {});
    }

    /**
     * 搜索直播和商品, 附近列表带经纬度
     */
    public static void searchStreamProduct(String tag, String keyword, String objectType, String pageNo, int pageSize,
                                           double longitude, double latitude, BaseCallback<StreamProductList> callback) {
        HashMap<String, String> params = getBaseParams();
        params.put("keyword", keyword);
        params.put("objectType", objectType);
        // Here pageNo is already a string and is sent unchanged. String.valueOf on the coordinates
        // gives, for example, "0.0" for 0.
        params.put("pageNo", pageNo);
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        post(tag, SEARCH_STREAM_PRODUCT, params, callback, new TypeToken<BaseResponse<StreamProductList>>() {});
    }

    /**
     * 收藏列表
     * @param object 收藏对象类型, 如 Product、MESSAGE
     */
    public static void getFavoredList(String tag, String object, String cursorId, int pageSize,
                                      BaseCallback<FavoredObjectList> callback) {
        HashMap<String, String> params = getBaseParams();
        // type is fixed to "FAVORITE", so this list only returns favourites; the caller's object
        // picks which kind.
        params.put("type", "FAVORITE");
        params.put("object", object);
        params.put("cursorId", cursorId);
        params.put("direction", "next");
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        post(tag, USER_FAVOR_LIST, params, callback, new TypeToken<BaseResponse<FavoredObjectList>>() {});
    }

    /**
     * 添加喜欢，取消喜欢
     */
    public static void favorOrUnFavor(String tag, boolean isFavor, String type, String objectId, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        // Uses the same field names as getFavoredList; isFavor picks USER_FAVOR when true and
        // USER_UNFAVOR when false.
        params.put("type", "FAVORITE");
        params.put("object", type);
        params.put("objectId", objectId);
        post(tag, isFavor ? USER_FAVOR : USER_UNFAVOR, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 分类树
     */
    public static void getCategoryTreeList(String tag, String parentId, int rank, String tags,
                                           BaseCallback<ProductCategoryList> callback) {
        // CategoryTreeParam takes parentId, tags and rank in that order, which differs from this
        // method's argument order.
        HttpUtils.postObj(tag, CATEGORY_TREE_LIST, new CategoryTreeParam(parentId, tags, rank), getHeaders(), callback,
                new TypeToken<BaseResponse<ProductCategoryList>>() {});
    }

    /**
     * 分类树, 空的 rank 按 0
     */
    public static void getCategoryTreeList(String tag, String parentId, String rank, String tags,
                                           BaseCallback<ProductCategoryList> callback) {
        // A null or empty rank is sent as 0. A non-numeric rank such as "a" throws
        // NumberFormatException from Integer.parseInt before any request is made.
        getCategoryTreeList(tag, parentId, TextUtils.isEmpty(rank) ? 0 : Integer.parseInt(rank), tags, callback);
    }

    /**
     * 按标签取商品分类
     */
    public static void getProductCategoryList(String tag, int rank, String categoryTag, boolean includeRoot,
                                              BaseCallback<ProductCategoryList> callback) {
        // CategoryProductParam takes categoryTag, rank and includeRoot in that order.
        HttpUtils.postObj(tag, CATEGORY_PRODUCT_LIST, new CategoryProductParam(categoryTag, rank, includeRoot), getHeaders(),
                callback, new TypeToken<BaseResponse<ProductCategoryList>>() {});
    }

    /* ======================== 商品 ======================== */

    /**
     * 发布/编辑商品
     */
    public static void postProduct(String tag, ProductNew product, BaseCallback<ProductNew> callback) {
        // The same call serves both new and edited products; the reply is parsed as a ProductNew.
        HttpUtils.postObj(tag, POST_PRODUCT_DETAIL, product, getHeaders(), callback, new TypeToken<BaseResponse<ProductNew>>() {});
    }

    /**
     * 我的商品
     * @param status "1" 已发布
     */
    public static void getPublishedProductList(String tag, String status, String cursorId, int pageSize,
                                               BaseCallback<ProductNewList> callback) {
        HashMap<String, String> params = getBaseParams();
        // Cursor paging filtered by status; pageSize of zero or less uses BaseAppCons.PAGE_SIZE.
        params.put("status", status);
        params.put("cursorId", cursorId);
        params.put("direction", "next");
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        post(tag, POST_PRODUCT_LIST, params, callback, new TypeToken<BaseResponse<ProductNewList>>() {});
    }

    /**
     * 买过的商品
     */
    public static void getBuyedProductList(String tag, String cursorId, int pageSize, BaseCallback<ProductNewList> callback) {
        HashMap<String, String> params = getBaseParams();
        // The same cursor paging as getPublishedProductList, with no status filter.
        params.put("cursorId", cursorId);
        params.put("direction", "next");
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        post(tag, USER_BUYED_PRODUCT_LIST, params, callback, new TypeToken<BaseResponse<ProductNewList>>() {});
    }

    /**
     * 推广商品到直播
     * @param productIds 逗号分隔的商品 id
     */
    public static void publishProduct(String tag, String productIds, String streamId, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        // productIds is sent as one string, so several products are promoted in a single request.
        params.put("productIds", productIds);
        params.put("streamId", streamId);
        post(tag, PUBLISH_PRODUCTS, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 下架商品
     */
    public static void unPublishProduct(String tag, String uuid, BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        // One product is taken down per call, named by uuid.
        params.put("uuid", uuid);
        post(tag, UNPUBLISH_PRODUCTS, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 删除商品
     */
    public static void deleteProduct(String tag, String uuid, BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        // Same fields as unPublishProduct, sent to the delete endpoint.
        params.put("uuid", uuid);
        post(tag, DELETE_PRODUCT_LIST, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 申请推广返利
     */
    public static void applyProduceRebate(String tag, RebateApplyParam param, BaseCallback<Object> callback) {
        // The rebate request goes as an object body.
        HttpUtils.postObj(tag, PRODUCT_REBATE_APPLY, param, getHeaders(), callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 终止推广
     */
    public static void closeProductRebate(String tag, String objectId, String applyType, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        // applyType is passed as given along with the object id.
        params.put("objectId", objectId);
        params.put("applyType", applyType);
        post(tag, PRODUCT_REBATE_CLOSE, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 撤回推广申请
     */
    public static void cancelProductRebateApply(String tag, String objectId, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        // Only the object id is needed to withdraw the request.
        params.put("objectId", objectId);
        post(tag, PRODUCT_REBATE_CANCEL, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 获取专属推广链接
     */
    public static void getProductRecommendUrl(String tag, String objectId, String recommendId, String recommendType,
                                              BaseCallback<ShareObject> callback) {
        HashMap<String, String> params = getBaseParams();
        // All three ids are passed as given; the reply is a ShareObject.
        params.put("objectId", objectId);
        params.put("recommendId", recommendId);
        params.put("recommendType", recommendType);
        post(tag, GET_RECOMMEND_URL, params, callback, new TypeToken<BaseResponse<ShareObject>>() {});
    }

    /**
     * 提交推荐理由
     */
    public static void postProductComment(String tag, String productId, String description, BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        // The reason text is sent as a plain field.
        params.put("productId", productId);
        params.put("description", description);
        post(tag, POST_PRODUCT_RECOMMEND, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 直播间推广列表
     */
    public static void getPromotionRecommendList(String tag, String streamId, int pageNo, BaseCallback<PromotionList> callback) {
        HashMap<String, String> params = getBaseParams();
        // The stream id is sent under the key "recommendId", with a fixed page size.
        params.put("recommendId", streamId);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        post(tag, PROMOTION_LIST_WITH_RECOMMEND_ID, params, callback, new TypeToken<BaseResponse<PromotionList>>() {});
    }

    /* ======================== 发布 上传 ======================== */

    /**
     * 发布动态
     */
    public static void postFeed(String tag, PostFeedParam param, BaseCallback<StreamInfo> callback) {
        // The feed post goes as an object body; the reply is parsed as a StreamInfo.
        HttpUtils.postObj(tag, CREATE_FEED, param, getHeaders(), callback, new TypeToken<BaseResponse<StreamInfo>>() {});
    }

    /**
     * 保存/发布学习号文章
     */
    public static void postArticle(String tag, Article article, BaseCallback<Article> callback) {
        // The article goes as an object body, and the saved Article is returned.
        HttpUtils.postObj(tag, PUBLISH_MULTIPLE_CONTENT, article, getHeaders(), callback, new TypeToken<BaseResponse<Article>>() {});
    }

    /**
     * 上传一张图片
     */
    public static void uploadImage(String tag, String path, BaseCallback<ImageList> callback) {
        // A single path becomes a one-element upload under the field name "file".
        uploadImageList(tag, "file", callback, new File(path));
    }

    /**
     * 上传多张图片, 都放在 key 字段下
     */
    public static void uploadImageList(String tag, String key, BaseCallback<ImageList> callback, File... files) {
        // Every file is sent under the same field name key, and the reply lists the uploaded
        // images.
        HttpUtils.uploadFileList(tag, UPLOAD_IMAGE, getHeaders(), callback,
                new TypeToken<BaseResponse<ImageList>>() {}, key, files);
    }

    /**
     * 上传视频
     */
    public static void uploadVideo(String tag, String path, BaseCallback<FileList> callback) {
        // Posts to UPLOAD_FILE rather than UPLOAD_IMAGE, also under "file", and expects a FileList
        // back.
        HttpUtils.uploadFileList(tag, UPLOAD_FILE, getHeaders(), callback,
                new TypeToken<BaseResponse<FileList>>() {}, "file", new File(path));
    }

    /**
     * 上传统计日志
     */
    public static void uploadLog(String tag, BaseCallback<JSONObject> callback, StatisticsInfo... infos) {
        StatisticsListInfo listInfo = new StatisticsListInfo();
        // Arrays.asList wraps the varargs array in a fixed-size list, which is enough for sending
        // the entries once.
        listInfo.setList(Arrays.asList(infos));
        uploadLog(tag, callback, listInfo);
    }

    public static void uploadLog(String tag, BaseCallback<JSONObject> callback, StatisticsListInfo listInfo) {
        // The whole list goes as one object body.
        HttpUtils.postObj(tag, UPLOAD_LOG, listInfo, getHeaders(), callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 分享成功回传
     */
    public static void shareSuccess(String tag, String type, String name, String object, String objectId, String traceUUID,
                                    String extAttr, BaseCallback<Object> callback) {
        // All six values are put as given, including nulls, alongside the common fields.
        HashMap<String, String> params = getBaseParams();
        params.put("type", type);
        params.put("name", name);
        params.put("object", object);
        params.put("objectId", objectId);
        params.put("traceUUID", traceUUID);
        params.put("extAttr", extAttr);
        post(tag, UPLOAD_SHARE_SUCCESS, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /* ======================== 直播间 ======================== */

    /**
     * 获取密语直播
     */
    public static void getSecretUrl(String tag, String uuid, String secret, BaseCallback<StreamInfo> callback) {
        // The only request here sent through get, so the fields travel in the query rather than a
        // post body.
        HashMap<String, String> params = getBaseParams();
        params.put("uuid", uuid);
        params.put("secret", secret);
        get(tag, GET_SECRET_URL, params, callback, new TypeToken<BaseResponse<StreamInfo>>() {});
    }

    /**
     * 退出房间
     */
    public static void exitRoom(String tag, String uuid, BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        // The room is named by its uuid.
        params.put("uuid", uuid);
        post(tag, EXIT_STREAM_ROOM, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 预约/取消预约直播
     * @param trailer 1 或 0
     */
    public static void toggleTrailer(String tag, String uuid, int trailer, BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        params.put("isTrailer", String.valueOf(trailer));
        // The stream uuid is appended to the endpoint path rather than sent as a field; trailer
        // goes as isTrailer, for example 1 becomes "1".
        post(tag, TRAILER_TOGGLE + uuid, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 礼物列表
     */
    public static void gifts(String tag, BaseCallback<GiftsInfo> callback) {
        // Sends only the common fields.
        post(tag, GIFTS_LIST, getBaseParams(), callback, new TypeToken<BaseResponse<GiftsInfo>>() {});
    }

    /**
     * 送礼物
     */
    public static void giveGift(String tag, String toUserId, String productId, String num, String groupId,
                                BaseCallback<GiftsInfo> callback) {
        // Count and ids are strings passed through unchanged.
        HashMap<String, String> params = getBaseParams();
        params.put("toUserId", toUserId);
        params.put("productId", productId);
        params.put("num", num);
        params.put("groupId", groupId);
        post(tag, GIVE_GIFT, params, callback, new TypeToken<BaseResponse<GiftsInfo>>() {});
    }

    /**
     * 发红包
     */
    public static void sendRedPacket(String tag, int type, String amount, String num, String groupId, String receiverIds,
                                     BaseCallback<Object> callback) {
        HashMap<String, String> params = getBaseParams();
        params.put("type", String.valueOf(type));
        // The amount is sent under the key "virtualCurrency", and type goes as its decimal string.
        params.put("virtualCurrency", amount);
        params.put("num", num);
        params.put("groupId", groupId);
        params.put("receiverIds", receiverIds);
        post(tag, HOST_SEND_RED_PACKET, params, callback, new TypeToken<BaseResponse<Object>>() {});
    }

    /**
     * 抢红包
     */
    public static void robRedPacket(String tag, String redPacketId, BaseCallback<RedPacketResult> callback) {
        HashMap<String, String> params = getBaseParams();
        // The packet id is sent under the key "uuid".
        params.put("uuid", redPacketId);
        post(tag, USER_ROB_RED_PACKET, params, callback, new TypeToken<BaseResponse<RedPacketResult>>() {});
    }

    /**
     * 红包详情
     */
    public static void getRedPacketDetail(String tag, String redPacketId, BaseCallback<RedPacketDetail> callback) {
        HashMap<String, String> params = getBaseParams();
        // Same key as robRedPacket, posted to the detail endpoint.
        params.put("uuid", redPacketId);
        post(tag, RED_PACKET_DETAIL, params, callback, new TypeToken<BaseResponse<RedPacketDetail>>() {});
    }

    /* ======================== 互动 ======================== */

    /**
     * 发布任务或投标
     */
    public static void submitInteraction(String tag, String type, String content, String virtualCurrency, String streamId,
                                         BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        // The amount goes as virtualCurrency, as in sendRedPacket.
        params.put("type", type);
        params.put("content", content);
        params.put("virtualCurrency", virtualCurrency);
        params.put("streamId", streamId);
        post(tag, INTERACTION_SUBMIT, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 直播间收到的互动
     */
    public static void getInteractionInStream(String tag, String type, String castorUserId, String streamId,
                                              BaseCallback<InteractionList> callback) {
        HashMap<String, String> params = getBaseParams();
        params.put("type", type);
        // The caster's user id is sent under the plain key "userId".
        params.put("userId", castorUserId);
        params.put("streamId", streamId);
        post(tag, INTERACTION_LIST_BY_STREAM, params, callback, new TypeToken<BaseResponse<InteractionList>>() {});
    }

    /**
     * 我发布的互动
     */
    public static void getInteractionPublished(String tag, String type, String userId, String streamId, String cursorId,
                                               BaseCallback<StreamInteractionList> callback) {
        // Shares interactionListParams with getInteractionReceived; listType "published" and the
        // endpoint are the only differences.
        post(tag, INTERACTION_PUBLISHED, interactionListParams("published", type, userId, streamId, cursorId), callback,
                new TypeToken<BaseResponse<StreamInteractionList>>() {});
    }

    /**
     * 我收到的互动
     */
    public static void getInteractionReceived(String tag, String type, String userId, String streamId, String cursorId,
                                              BaseCallback<StreamInteractionList> callback) {
        // listType "received" with its own endpoint, with every other field the same as for
        // published.
        post(tag, INTERACTION_RECEIVED, interactionListParams("received", type, userId, streamId, cursorId), callback,
                new TypeToken<BaseResponse<StreamInteractionList>>() {});
    }

    private static HashMap<String, String> interactionListParams(String listType, String type, String userId,
                                                                 String streamId, String cursorId) {
        // Cursor paging forward with a fixed page size; all ids are passed as given.
        HashMap<String, String> params = getBaseParams();
        params.put("listType", listType);
        params.put("type", type);
        params.put("userId", userId);
        params.put("streamId", streamId);
        params.put("cursorId", cursorId);
        params.put("direction", "next");
        params.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        return params;
    }

    /**
     * 接受或拒绝互动
     * @param action 1 接受, 2 拒绝
     */
    public static void actionInteraction(String tag, int action, String interactionId, String streamId,
                                         BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        // The interaction id goes under "uuid". action 1 picks INTERACTION_ACCEPT, and any other
        // value, not only 2, picks INTERACTION_REJECT.
        params.put("uuid", interactionId);
        params.put("streamId", streamId);
        post(tag, action == 1 ? INTERACTION_ACCEPT : INTERACTION_REJECT, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /**
     * 删除互动
     */
    public static void deleteInteraction(String tag, String interactionId, BaseCallback<JSONObject> callback) {
        HashMap<String, String> params = getBaseParams();
        // Same "uuid" key as actionInteraction.
        params.put("uuid", interactionId);
        post(tag, INTERACTION_DELETE, params, callback, new TypeToken<BaseResponse<JSONObject>>() {});
    }

    /* ======================== H5 页面地址 ======================== */

    public static String getAboutH5Url() {
        // Returns the constant unchanged, with no query added.
        return H5_ABOUT_US_URL;
    }

    public static String getAgreeMentH5Url() {
        // Constant address, no query.
        return H5_AGREEMENT_URL;
    }

    public static String getFeedbackH5Url() {
        // Constant address, no query.
        return H5_FEEDBACK_URL;
    }

    public static String getZhaopinH5Url() {
        // Constant address, no query.
        return H5_ZHAOPIN_URL;
    }

    /**
     * 转账页面
     */
    public static String getExchangeAccountH5Url() {
        // Constant address, no query.
        return H5_TRANSFER_ACCOUNT;
    }

    /**
     * 填梦
     */
    public static String getDreamReleaseH5Url() {
        // Constant address, no query.
        return H5_DREAM_RELEASE;
    }

    /**
     * 解梦, 分享时后面拼 ?dreamId=
     */
    public static String getDreamExchangeH5Url() {
        // Returned bare; callers add the dream id themselves.
        return H5_DREAM_DETAIL;
    }

    public static String getDreamListH5Url() {
        // Constant address, no query.
        return H5_DREAM_LIST;
    }

    /**
     * 互动规则
     * @param type 0 任务, 其它 投标
     */
    public static String getInteractionH5(int type) {
        // The type is appended directly to the rule address: 0 gives H5_INTERACTION_RULE followed
        // by "0".
        return H5_INTERACTION_RULE + type;
    }

    /**
     * 图文详情
     */
    public static String getContentDetailH5Url(String uuid) {
        // The uuid is appended after "?uuid=" as given, without encode.
        return H5_CONTENT_DETAIL + "?uuid=" + uuid;
    }

    /**
     * 商品详情, 带 "?" 以便调用者再拼 "&"
     */
    public static String getProductDetailH5Url(String uuid) {
        return H5_PRODUCT_DETAIL + "?uuid=" + uuid;
    }

    /**
     * 下单确认
     */
    public static String getPayConfirmH5Url(String orderId, String productType) {
        // Both values are appended as given: order "9" and type "2" give
        // "?orderId=9&productType=2".
        return H5_PAY_CONFIRM + "?orderId=" + orderId + "&productType=" + productType;
    }

    /**
     * 排行榜
     * @param type 榜单
     * @param period 时段
     */
    public static String getRankListH5Url(int type, int period) {
        // For example, type 1 and period 2 give H5_RANKING + "?type=1&period=2".
        return H5_RANKING + "?type=" + type + "&period=" + period;
    }

    public static String getRankProductH5Url() {
        // Constant address, no query.
        return H5_RANKING_PRODUCT;
    }

    /**
     * 推广收益榜, 带 "?" 以便调用者再拼 "&itemIndex="
     */
    public static String getRankPromotionH5Url() {
        // The uid is read from UserConfig when the address is built, so it follows the user logged
        // in at that moment.
        return H5_RANKING_PROMOTION + "?userId=" + UserConfig.getUid();
    }

    /**
     * 举报
     */
    public static String getReportDetailH5Url(String userId, String objectType, String objectId) {
        // userId comes straight after H5_REPORT_DETAIL with no key of its own; the other two
        // values follow as &objectType= and &objectId=.
        return H5_REPORT_DETAIL + userId + "&objectType=" + objectType + "&objectId=" + objectId;
    }

    /**
     * 视频分享
     */
    public static String getVideoShareUrl(String uuid) {
        // The uuid is appended directly to the base address.
        return H5_VIDEO_DETAIL_URL + uuid;
    }

    /**
     * 直播分享
     */
    public static String getShareH5Url(String playUri, String title, String cover, String avatar, String nickname,
                                       String likeCount, String uuid) {
        // Every value except the stream uuid goes through encode, so a title "a b&c" becomes
        // "a+b%26c" and cannot break the query.
        return H5_SHARE_STREAM + "?streamId=" + uuid
                + "&playUri=" + encode(playUri)
                + "&title=" + encode(title)
                + "&cover=" + encode(cover)
                + "&avatar=" + encode(avatar)
                + "&nickname=" + encode(nickname)
                + "&likeCount=" + encode(likeCount);
    }

    /**
     * 隐私直播分享, 不带播放地址
     */
    public static String getSharePrivateH5Url(String title, String cover, String avatar, String nickname,
                                              String likeCount, String uuid) {
        // Same encoding as getShareH5Url, but no playUri is sent and the base address differs.
        return H5_SHARE_PRIVATE_STREAM + "?streamId=" + uuid
                + "&title=" + encode(title)
                + "&cover=" + encode(cover)
                + "&avatar=" + encode(avatar)
                + "&nickname=" + encode(nickname)
                + "&likeCount=" + encode(likeCount);
    }

    /**
     * 用户主页分享
     */
    public static String getUserProfileH5Url(String userId) {
        // The user id is appended directly to the base address.
        return H5_SHARE_USER_PROFILE + userId;
    }

    /**
     * 直播预告
     */
    public static String getTrailerH5Url(String uuid) {
        // The uuid is appended directly to the trailer address.
        return H5_SHARE_TRAILER_URL + uuid;
    }

    /**
     * 云女家空场预约
     */
    public static String getHomeEmptyUrl(String userId) {
        // The user id is appended directly to the base address.
        return H5_HOME_EMPTY_URL + userId;
    }

    /**
     * 会客厅空场预约
     */
    public static String getHouseEmptyUrl(String userId) {
        // The same pattern as getHomeEmptyUrl, with the house address.
        return H5_HOUSE_EMPTY_URL + userId;
    }

    /**
     * 商品管理
     */
    public static String getManageH5Url(String userId, String sellerId) {
        // Both ids are appended as given under userId and sellerId.
        return H5_MANAGE_PAGE + "?userId=" + userId + "&sellerId=" + sellerId;
    }

    /**
     * 保证金
     */
    public static String getDepositH5Url(String userId, String sellerId) {
        // Same query shape as getManageH5Url, with the deposit address.
        return H5_DEPOSIT_PAGE + "?userId=" + userId + "&sellerId=" + sellerId;
    }

    /**
     * 店铺订单
     */
    public static String getShopOrderH5Url(String userId, String sellerId) {
        // Same query shape again, with the shop order list address.
        return H5_SHOP_ORDER_LIST_PAGE + "?userId=" + userId + "&sellerId=" + sellerId;
    }

    /**
     * URL-encodes as UTF-8 and turns null into an empty string, so a missing field becomes "&key="
     * rather than "&key=null".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            return "";
        }
    }
}
