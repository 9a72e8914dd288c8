/*
 * Builds one server request per static method. Most methods start from Api.getBaseParams(), add
 * their own string fields, and hand them to Api.post (or Api.get, for the feed) together with an
 * endpoint constant, the caller's tag and callback, and a Gson TypeToken for BaseResponse<X>.
 * userLabelUpdate and both userMessageCount overloads instead post a parameter object with
 * Api.getHeaders() through HttpUtils, and upload2video sends files. imUploadTaoLuWithFile chains
 * two calls, uploading an image first and only then posting its URL through imTaoLuUpload. The
 * class holds no fields, so no state is kept between calls.
 */
package com.seldeno.baseapplib.net;

import com.seldeno.baseapplib.beans.ImMaskInfoList;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.LabelList;
import com.seldeno.baseapplib.beans.MixItemDetailList;
import com.seldeno.baseapplib.beans.MusicHome;
import com.seldeno.baseapplib.beans.MusicInfo;
import com.seldeno.baseapplib.beans.MusicList;
import com.seldeno.baseapplib.beans.PicVideo;
import com.seldeno.baseapplib.beans.TaoLuList;
import com.seldeno.baseapplib.beans.UserLabelList;
import com.seldeno.baseapplib.beans.UserLikeList;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.postEntityParams.MaskInfoParam;
import com.seldeno.baseapplib.postEntityParams.UserLabelUpdateParam;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dada平台请求
 */
public class DadaApi {

    /**
     * Feed
     * @param tag
     * @param pageNo 页数
     * @param pageSize 每页的数量，若不填默认为20
     * @param lat 纬度
     * @param lng 经度
     */
    public static void getNearByFeedList(String tag, int pageNo, int pageSize, double lat, double lng, BaseCallback<MixItemDetailList> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("pageNo", String.valueOf(pageNo));
        // A pageSize of 0 or below falls back to BaseAppCons.PAGE_SIZE, so pageSize -1 sends
        // PAGE_SIZE while 30 sends "30".
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        // Coordinates go as decimal text from String.valueOf(double), so lat 31.5 becomes "31.5",
        // under the keys latitude and longitude.
        params.put("latitude", String.valueOf(lat));
        params.put("longitude", String.valueOf(lng));
        // This is the only request here sent with Api.get; the anonymous TypeToken subclass keeps
        // the full generic type BaseResponse<MixItemDetailList> despite erasure.
        Api.get(tag, Api.FEED_NEAYBY_LIST, params, callback,
                new TypeToken<BaseResponse<MixItemDetailList>>(){});
    }

    public static void getMusicHot(String tag, BaseCallback<MusicHome> callback) {
        // Only the base parameters are posted; no fields of its own are added.
        Api.post(tag, Api.MUSIC_HOT, Api.getBaseParams(), callback,
                new TypeToken<BaseResponse<MusicHome>>(){});
    }

    public static void getMusicList(String tag , String labelId, int pageNum, BaseCallback<MusicList> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        // Page size is fixed at BaseAppCons.PAGE_SIZE, so callers choose only the page number and
        // the label.
        params.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        params.put("pageNo", String.valueOf(pageNum));
        params.put("labelId", labelId);
        Api.post(tag, Api.MUSIC_LIST, params, callback,
                new TypeToken<BaseResponse<MusicList>>(){});
    }

    public static void getMusicDetail(String tag , String musicId, BaseCallback<MusicInfo> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        // The music id is sent under the key uuid.
        params.put("uuid", musicId);
        Api.post(tag, Api.MUSIC_DETAIL, params, callback,
                new TypeToken<BaseResponse<MusicInfo>>(){});
    }
    public static void getFeedTags(String tag , String type, BaseCallback<LabelList> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        // The type string is passed through as given to pick which tag list the server returns.
        params.put("type", type);
        Api.post(tag, Api.FEED_CONTENT_TAG_LIST, params, callback,
                new TypeToken<BaseResponse<LabelList>>(){});
    }
    /**
     * 用户-追更
     * @param tag
     * @param userId
     * @param callback
     */
    public static void userMaleFavorMore(String tag, String userId, BaseCallback<Object> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        params.put("userId", userId);
        // The fixed type value CHASE selects this action on the shared USER_SIGN endpoint, with
        // the target user under userId.
        params.put("type", "CHASE");
        Api.post(tag, Api.USER_SIGN, params, callback,
                new TypeToken<BaseResponse<Object>>(){});
    }
    /**
     * 用户-上次登录信息
     * @param location
     */
    public static void userUpdateLogin(String location) {
        HashMap<String, String> params = Api.getBaseParams();
        params.put("lastLocation", location);
        // The tag is fixed to "login" and the callback is null, so the caller gets no report of
        // the outcome.
        Api.post("login", Api.USER_UPDATE_LAST_LOGIN, params, null,
                new TypeToken<BaseResponse<Object>>(){});
    }
    /**
     * 用户-保存用户日志
     * @param log
     * @param type
     */
    public static void userSaveActionLog(String log, String type) {
        HashMap<String, String> params = Api.getBaseParams();
        params.put("log", log);
        params.put("type", type);
        // As with userUpdateLogin, the tag is fixed ("log") and no callback is passed, so the
        // caller never learns the result.
        Api.post("log", Api.USER_SAVE_ACTION, params, null,
                new TypeToken<BaseResponse<Object>>(){});
    }
    /**
     * 用户-获取用户标签
     * @param tag
     * @param isLabelStyle
     * @param callback
     */
    public static void userLabelList(String tag, boolean isLabelStyle, BaseCallback<UserLabelList> callback) {
        // isLabelStyle picks between USER_LABEL_LIST and USER_DADA_LIST; both replies are read as
        // UserLabelList.
        Api.post(tag, isLabelStyle ? Api.USER_LABEL_LIST : Api.USER_DADA_LIST, Api.getBaseParams(), callback, new TypeToken<BaseResponse<UserLabelList>>() {
        });
    }
    /**
     * 用户-更新标签
     * @param tag
     * @param isLabelStyle
     * @param param
     * @param callback
     */
    public static void userLabelUpdate(String tag, boolean isLabelStyle, UserLabelUpdateParam param, BaseCallback<Object> callback) {
        // Unlike the map-based calls, the param object itself is the request body, sent with
        // Api.getHeaders() through HttpUtils.postObj; isLabelStyle picks the endpoint in the same
        // way as userLabelList.
        HttpUtils.postObj(tag, isLabelStyle ? Api.USER_LABEL_UPDATE : Api.USER_DADA_UPDATE, param, Api.getHeaders(), callback, new TypeToken<BaseResponse<Object>>() {
        });
    }
    /**
     * 用户-我喜欢的
     * @param tag
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void userListMyLike(String tag, int pageNum, int pageSize, BaseCallback<UserLikeList> callback){
        HashMap<String, String> params = Api.getBaseParams();
        params.put("pageNo", String.valueOf(pageNum));
        // Same fallback as the feed: pageSize 0 or below sends BaseAppCons.PAGE_SIZE.
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        Api.post(tag, Api.USER_MY_LIKE_LIST , params, callback, new TypeToken<BaseResponse<UserLikeList>>() {});
    }
    /**
     * 用户-喜欢我的
     * @param tag
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void userListLikeMe(String tag, int pageNum, int pageSize, BaseCallback<UserLikeList> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        params.put("pageNo", String.valueOf(pageNum));
        // Same pageSize fallback as userListMyLike; only the endpoint differs.
        params.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        Api.post(tag, Api.USER_LIKE_ME_LIST, params, callback, new TypeToken<BaseResponse<UserLikeList>>() {});
    }
    /**
     * 用户-按类型获取用户列表
     * @param tag
     * @param type
     * @param cursor
     * @param callback
     */
    public static void userTypeList(String tag, String type , String cursor, BaseCallback<UserLikeList> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        // Paging is by cursor rather than page number: cursorId marks where to continue, and
        // direction is always "next", so this call only moves forward.
        params.put("cursorId", cursor);
        params.put("direction", "next");
        params.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        params.put("type", type);
        // Every type value goes to the USER_BLACK_LIST endpoint; only the type field distinguishes
        // the lists.
        Api.post(tag, Api.USER_BLACK_LIST, params, callback,
                new TypeToken<BaseResponse<UserLikeList>>(){});
    }
    /**
     * 用户-Im标记
     * @param tag
     * @param userId
     * @param callback
     */
    public static void userChatMark(String tag, String userId, BaseCallback<Object> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        params.put("userId", userId);
        // Marking and unmarking (below) send the same userId field and differ only in endpoint.
        Api.post(tag, Api.USER_CHAT_MARK, params, callback,
                new TypeToken<BaseResponse<Object>>(){});
    }
    /**
     * 用户-Im取消标记
     * @param tag
     * @param userId
     * @param callback
     */
    public static void userChatUnMark(String tag, String userId, BaseCallback<Object> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        params.put("userId", userId);
        Api.post(tag, Api.USER_CHAT_UNMARK, params, callback,
                new TypeToken<BaseResponse<Object>>(){});
    }
    /**
     * IM-Taolu列表
     * @param tag
     * @param userId
     * @param pageNo
     * @param callback
     */
    public static void imTaoLuList(String tag, String userId, int pageNo, BaseCallback<TaoLuList> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        params.put("userId", userId);
        params.put("pageNo", String.valueOf(pageNo));
        // Page size is fixed at BaseAppCons.PAGE_SIZE; only the user and page number vary.
        params.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        Api.post(tag, Api.TAOLU_LIST, params, callback, new TypeToken<BaseResponse<TaoLuList>>(){});
    }
    public static void imUploadTaoLuWithFile(String tag, String path, String name, BaseCallback<Object> callback) {
        // Step one of two: the image is uploaded under the fixed tag "image", and the caller's
        // callback is reached only from the inner callback below.
        Api.uploadImage("image", path, new BaseCallback<ImageList>() {
            @Override
            public void onSuccess(ImageList imageList) {
                // A null result or an empty image list is reported as error -1 with a fixed
                // message; callback is called directly here, so it must not be null.
                if(imageList == null || CommonOtherUtils.isEmpty(imageList.getImages())) {
                    callback.onError(-1 , "上传出错");
                }else{
                    // Step two: only the first returned image URL is used, now with the caller's
                    // tag, so the caller's callback ends up receiving the imTaoLuUpload result.
                    imTaoLuUpload(tag, imageList.getImages().get(0), name, callback);
                }
            }

            @Override
            public void onError(int errorCode, String err) {
                // Upload failures reach the caller with their original code and message.
                callback.onError(errorCode , err);
            }
        });
    }
    /**
     * IM-Taolu上传
     * @param tag
     * @param pictureUrl
     * @param name
     * @param callback
     */
    public static void imTaoLuUpload(String tag, String pictureUrl, String name, BaseCallback<Object> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        params.put("pictureUrl", pictureUrl);
        params.put("name", name);
        // The same name value is sent as both name and description.
        params.put("description", name);
        Api.post(tag, Api.TAOLU_UPLOAD, params, callback, new TypeToken<BaseResponse<Object>>(){});
    }
    /**
     * 用户-获取消息个数
     * @param tag
     * @param userId
     * @param callback
     */
    public static void userMessageCount(String tag, String userId, BaseCallback<ImMaskInfoList> callback) {
        List<String> ids = new ArrayList<>();
        // The single id is wrapped in a one-element list so that both overloads post the same
        // MaskInfoParam body shape.
        ids.add(userId);
        HttpUtils.postObj(tag, Api.USER_CHAT_MSG_COUNT, new MaskInfoParam(ids), Api.getHeaders(), callback,
                new TypeToken<BaseResponse<ImMaskInfoList>>(){});
    }
    public static void userMessageCount(String tag, List<String> ids, BaseCallback<ImMaskInfoList> callback) {
        // Sends the whole id list in one request body; the reply lists info for the ids as
        // ImMaskInfoList.
        HttpUtils.postObj(tag, Api.USER_CHAT_MSG_COUNT, new MaskInfoParam(ids), Api.getHeaders(), callback,
                new TypeToken<BaseResponse<ImMaskInfoList>>(){});
    }

    /**
     * IM - 喜欢
     * @param tag
     * @param objectId
     * @param extAtr
     * @param callback
     */
    public static void favorIM(String tag, String objectId, String extAtr, BaseCallback<Object> callback){
        // Always adds a favor, never removes one: object type MESSAGE, an empty name, and extAtr
        // sent as extAttr.
        favorOrUnFavor(tag, true, "MESSAGE", objectId, "", extAtr, callback);
    }

    /**
     * 添加喜欢，取消喜欢
     */
    public static void favorOrUnFavor(String tag, boolean isFavor, String type, String objectId, String name, String extAtr, BaseCallback<Object> callback){
        HashMap<String, String> params = Api.getBaseParams();
        // The type key is always FAVORITE; the method's own type argument travels under the key
        // object instead.
        params.put("type", "FAVORITE");
        params.put("object", type);
        params.put("objectId", objectId);
        // name and extAttr are sent only when adding; the unfavor request carries just type,
        // object and objectId to USER_UNFAVOR.
        if(isFavor) {
            params.put("name", name);
            params.put("extAttr", extAtr);
            Api.post(tag, Api.USER_FAVOR, params, callback,
                    new TypeToken<BaseResponse<Object>>(){});
        } else {
            Api.post(tag, Api.USER_UNFAVOR, params, callback,
                    new TypeToken<BaseResponse<Object>>(){});
        }
    }

    /**
     * 用户-举报发送
     */
    public static void userReportSend(String tag, String userId, String message, BaseCallback<Object> callback){
        HashMap<String, String> params = Api.getBaseParams();
        // The reported user goes under toUserId and the message text under description.
        params.put("toUserId", userId);
        params.put("description", message);
        Api.post(tag, Api.USER_REPORT_SEND, params, callback,
                new TypeToken<BaseResponse<Object>>(){});
    }


    /**
     * 用户-设置聊天设置项
     */
    public static void userChatSettingSet(String tag, String setType,  String userId, String value, BaseCallback<Object> callback){
        HashMap<String, String> params = Api.getBaseParams();
        // The user id goes under name and the setting kind under type; userChatBurnTimeSet is this
        // same request with type fixed.
        params.put("type", setType);
        params.put("name", userId);
        params.put("value", value);
        Api.post(tag, Api.USER_CHAT_BURN_SET, params, callback,
                new TypeToken<BaseResponse<Object>>(){});
    }

    /**
     * 用户-设置阅后即焚时间
     */
    public static void userChatBurnTimeSet(String tag, String userId, String value, BaseCallback<Object> callback){
        HashMap<String, String> params = Api.getBaseParams();
        // Equivalent to userChatSettingSet(tag, "ChatBurnTime", userId, value, callback): same
        // endpoint and keys.
        params.put("type", "ChatBurnTime");
        params.put("name", userId);
        params.put("value", value);
        Api.post(tag, Api.USER_CHAT_BURN_SET, params, callback,
                new TypeToken<BaseResponse<Object>>(){});
    }

    /**
     * 获取-聊天的个人设置项
     * @param tag
     * @param settingType
     * @param userId
     * @param callback
     */
    public static void getChatSettingValue(String tag, String settingType, String userId, BaseCallback<Object> callback){
        HashMap<String, String> params = Api.getBaseParams();
        // Reads a setting using the same type and name keys that userChatSettingSet writes; the
        // reply data is left untyped as Object.
        params.put("type", settingType);
        params.put("name", userId);
        Api.post(tag, Api.GET_USER_CHAT_SETTING, params, callback,
                new TypeToken<BaseResponse<Object>>(){});
    }

    /**
     * 内容-取消兴趣
     * @param tag
     * @param contentId
     * @param callback
     */
    public static void contentUnInterested(String tag, String contentId, BaseCallback<Object> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        // The content id is sent under the key uuid, as in contentShare.
        params.put("uuid", contentId);
        Api.post(tag, Api.CONTENT_UN_INTERESTED, params, callback,
                new TypeToken<BaseResponse<Object>>(){});
    }
    /**
     * 内容-分享
     * @param tag
     * @param contentId
     * @param callback
     */
    public static void contentShare(String tag, String contentId, BaseCallback<Object> callback) {
        HashMap<String, String> params = Api.getBaseParams();
        // Only the content id is sent; the reply data is ignored as Object.
        params.put("uuid", contentId);
        Api.post(tag, Api.CONTENT_SHARE, params, callback,
                new TypeToken<BaseResponse<Object>>(){});
    }

    /**
     * 图集转视频上传
     * @param tag
     * @param callback
     * @param imageFiles
     */
    public static void upload2video(String tag, BaseCallback<PicVideo> callback, File... imageFiles){
        // The files go as a list under the form field name "file" with Api.getHeaders(); because
        // imageFiles is varargs, a call with no files passes an empty array.
        HttpUtils.uploadFileList(tag, Api.UPLOAD_PICTOVIDEO, Api.getHeaders(), callback,
                new TypeToken<BaseResponse<PicVideo>>(){}, "file", imageFiles);
    }
}
