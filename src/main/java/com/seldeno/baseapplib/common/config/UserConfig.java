/*
 * Keeps the signed-in user's session and a few per-user switches in SpUtil key-value storage,
 * behind static getters and setters. The user id and the User object are also cached in static
 * fields. getUid and getUserInfo fill those caches from storage on demand, and saveUserInfo writes
 * the cache and the JSON together. saveUserInfo also spreads the uuid, user sig and shop token
 * into their own keys. logoutClearData clears the login flag, both caches and the session keys,
 * then calls AppConfig.clearConfig. Category lists are stored as Gson JSON and are written only
 * when they hold data.
 */
package com.seldeno.baseapplib.common.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.seldeno.baseapplib.beans.CategoryAll;
import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.SpUtil;
import com.google.gson.reflect.TypeToken;

public class UserConfig {
    public static final String KEY_LOGIN = "is_login";
    public static final String KEY_HANDLE = "is_user_sub_disconnect_error";
    private static final String TOKEN = "user_token";
    private static final String USER_SIG = "im_user_sig";
    private static final String SHOP_TOKEN_KEY = "shop_token";
    private static final String USER_KEY = "user";
    private static final String KEY_MAIN_CATEGORIES = "main_categories";
    private static final String KEY_STREAM_CREATE_CATEGORIES = "stream_create_categories";
    private static final String KEY_DEFAULT_CATEGORY = "default_category";
    public final static String UID = "user_id";
    private static final String DISABLE_DIALOG_SHOW = "is_disable_dialog_show";//禁播提示弹窗不弹
    private static final String KEY_MICRO_TIP = "tip_micro_phone";//是否提示没有麦克风权限
    public final static String JUMP_INDEX = "jump_index";
    public final static  String PUSH_CONTENT = "push_content";
    /**
     * Cached login id; null or "" means the next getUid reads it again from storage.
     */
    private static String mUserId;//登录账号id
    /**
     * Cached User; null until the first getUserInfo or saveUserInfo, and set back to null by
     * logoutClearData.
     */
    private static User mUserInfo;//用户信息,和cache保持一致

    public static boolean isLogin() {
        return SpUtil.getInstance().getBoolean(KEY_LOGIN, false);
    }

    public static void setLogin(boolean isLogin) {
        SpUtil.getInstance().setBoolean(KEY_LOGIN, isLogin);
    }

    //用户id相关功能----------------------------------------------------------------------------------------------------
    public static String getUid() {
        // An empty cache is refilled from storage on every call until a non-empty id is stored. So
        // after logout, which sets "", the stored value decides the result.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = SpUtil.getInstance().getKey(UID);
        }
        return mUserId;
    }

    public static void setUid(String uid) {
        // Cache and storage are updated together so getUid never returns a stale id.
        mUserId = uid;
        SpUtil.getInstance().setKey(UID, uid);
    }

    /**
     * 获取Token
     */
    public static String getToken() {
        return SpUtil.getInstance().getKey(TOKEN);
    }

    public static void setToken(String token) {
        SpUtil.getInstance().setKey(TOKEN, token);
    }


    //用户流中断
    public static void setHandle(boolean isUserDisConnectError) {
        SpUtil.getInstance().setBoolean(KEY_HANDLE, isUserDisConnectError);
    }

    public static String getHandle() {
        // The disconnect-error flag is reported as a string code: "2" when set, "1" when unset or
        // never stored.
        return SpUtil.getInstance().getBoolean(KEY_HANDLE, false) ? "2" : "1";
    }

    //禁播提示弹窗不弹
    public static boolean isDisableDialogShow(){
        return  SpUtil.getInstance().getBoolean(DISABLE_DIALOG_SHOW, false);
    }

    public static void setDisableDialogShow(boolean disableDialogShow){
        SpUtil.getInstance().setBoolean(DISABLE_DIALOG_SHOW,disableDialogShow);
    }

    //用户信息相关方法-----------------------------------------------------------------------------------------------------------
    public static void saveUserInfo(@NonNull User user) {
        saveUserInfo(user, false);
    }

    /**
     * The cache is set first, then the JSON copy, then the derived keys. The token is replaced
     * only when isLogin is true and the user carries a non-empty token, so a refresh through the
     * one-argument overload keeps the stored token. The user sig and shop token are written on
     * every call with whatever the user holds.
     */
    public static void saveUserInfo(@NonNull User user, boolean isLogin) {
        mUserInfo = user;
        SpUtil.getInstance().setKey(USER_KEY, GsonUtil.bean2json(user));
        setUid(user.getUuid());
        if (!TextUtils.isEmpty(user.getToken()) && isLogin) {
            setToken(user.getToken());
        }
        setUserSig(user.getUserSig());
        setShopToken(user.getMallUserToken());
    }

    public static User getUserInfo() {
        // Deserialise only when nothing is cached, so later reads reuse the same object.
        if (mUserInfo == null) {
            mUserInfo = GsonUtil.json2bean(SpUtil.getInstance().getKey(USER_KEY), User.class);
        }
        // If parsing gives null, callers get a new empty User; it is not cached, so the next call
        // tries storage again.
        return mUserInfo == null ? new User() : mUserInfo;
    }

    public static boolean profileEmpty(User user) {
        // Any one missing part counts as empty: null user, null profile, empty nickname or empty
        // avatar.
        return user == null || user.getProfile() == null || TextUtils.isEmpty(user.getProfile().getNickname()) || TextUtils.isEmpty(user.getProfile().getAvatar());
    }

    //商城相关方法-----------------------------------------------------------------------------------------------------------
    public static void setShopToken(String shopToken) {
        SpUtil.getInstance().setKey(SHOP_TOKEN_KEY, shopToken);
    }

    public static String getShopToken() {
        return SpUtil.getInstance().getKey(SHOP_TOKEN_KEY);
    }

    //聊天相关方法-----------------------------------------------------------------------------------------------------------
    public static void setUserSig(String userSig) {
        SpUtil.getInstance().setKey(USER_SIG, userSig);
    }

    public static String getUserSig() {
        return SpUtil.getInstance().getKey(USER_SIG);
    }

    /**
     * The caches are reset along with the keys, so later getUid or getUserInfo calls find nothing
     * to reload. Category, default-category, dialog, network and microphone-tip keys are left in
     * place.
     */
    public static void logoutClearData() {
        setLogin(false);
        mUserId = "";
        mUserInfo = null;
        SpUtil.getInstance().removeKey(TOKEN);
        SpUtil.getInstance().removeKey(SHOP_TOKEN_KEY);
        SpUtil.getInstance().removeKey(USER_KEY);
        SpUtil.getInstance().removeKey(USER_SIG);
        SpUtil.getInstance().removeKey(UID);
        AppConfig.clearConfig();
    }
    /*各类数据的保存-------------------------------------------------*/
    //分类保存
    public static void saveMainCategories(CategoryAll all){
        // Saved only when both the online and playback lists have entries; otherwise the
        // previously saved value stays.
        if(all!=null&&!CommonOtherUtils.isEmpty(all.getOnlineList())&&!CommonOtherUtils.isEmpty(all.getPlaybackList())){
            SpUtil.getInstance().setKey(KEY_MAIN_CATEGORIES,GsonUtil.bean2json(all));
        }
    }
    public static CategoryAll getMainCategories(){
        String json =  SpUtil.getInstance().getKey(KEY_MAIN_CATEGORIES);
        return GsonUtil.json2bean(json,new TypeToken<CategoryAll>(){}.getType());
    }

    //创建流分类保存
    public static void saveStreamCreateCategories(CategoryList all){
        if(all!=null&&!CommonOtherUtils.isEmpty(all.getList())){
            SpUtil.getInstance().setKey(KEY_STREAM_CREATE_CATEGORIES,GsonUtil.bean2json(all));
        }
    }
    //创建流分类读取
    public static CategoryList getStreamCreateCategories(){
        String json =  SpUtil.getInstance().getKey(KEY_STREAM_CREATE_CATEGORIES);
        return GsonUtil.json2bean(json,new TypeToken<CategoryList>(){}.getType());
    }


    //默认频道保存
    public static void saveDefaultCategories(CategoryList.CategoryInfo all){
        if(all!=null){
            SpUtil.getInstance().setKey(KEY_DEFAULT_CATEGORY,GsonUtil.bean2json(all));
        }
    }
    //默认频道读取
    public static CategoryList.CategoryInfo getDefaultCategory(){
        String json = SpUtil.getInstance().getKey(KEY_DEFAULT_CATEGORY);
        // A never-saved default returns null before any parsing is tried.
        if(TextUtils.isEmpty(json)){
            return null;
        }else {
            return GsonUtil.json2bean(json,new TypeToken<CategoryList.CategoryInfo>(){}.getType());
        }
    }

    //是否在非wifi下就不再主动提示了
    public static void setNotAskNetAgain(boolean can) {
        // Stored under a literal key rather than one of the class constants, so both methods must
        // keep the same spelling.
        SpUtil.getInstance().setBoolean("notAskNetAgain", can);
    }

    public static boolean getNotAskNetAgain() {
        return SpUtil.getInstance().getBoolean("notAskNetAgain", false);
    }
    //是否提示麦克风权限
    public static boolean shouldShowMicroPhoneTip(){
        // Defaults to true, so the tip shows until setMicroPhoneNeverAsk stores false.
        return SpUtil.getInstance().getBoolean(KEY_MICRO_TIP,true);
    }
    public static void setMicroPhoneNeverAsk(){
        SpUtil.getInstance().setBoolean(KEY_MICRO_TIP,false);
    }

}
