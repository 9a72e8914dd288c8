/*
 * Static wrappers for the live-stream server calls: categories, secret links, creating and closing
 * streams, rooms, co-host requests, goods, cart, chat moderation, tasks, group chat, likes and
 * viewers. Most methods start from Api.getBaseParams(), add their own fields and pass the map to
 * Api.get or Api.post. They also pass the caller's tag, the BaseCallback and an anonymous
 * TypeToken naming the expected BaseResponse payload type. None of them returns anything; each
 * result comes back only through the callback. The class keeps no state of its own. The only
 * values it reads itself are the current user's handle, uid and cached profile from UserConfig.
 */
package com.seldeno.zhiboapplib.api;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.im.StreamChatMessage;
import com.seldeno.baseapplib.beans.im.StreamPushUser;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.BaseResponse;
import com.seldeno.baseapplib.net.HttpUtils;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.zhiboapplib.bean.FavorGoodList;
import com.seldeno.zhiboapplib.bean.GoodsIds;
import com.seldeno.zhiboapplib.bean.MessageInfo;
import com.seldeno.zhiboapplib.bean.RequestUserList;
import com.seldeno.zhiboapplib.bean.ShoppingList;
import com.seldeno.zhiboapplib.bean.StreamRoomInfo;
import com.seldeno.zhiboapplib.bean.SubRoomInfo;
import com.seldeno.zhiboapplib.bean.TaskInfoList;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 直播接口
 */

public class ZhiBoApi {
    /**
     * 获取分类列表
     */
    public static void getCategories(String tag,
                                     BaseCallback<CategoryList> callback) {
        // The base parameters are sent unchanged; this call adds no fields of its own.
        Map<String, String> params = Api.getBaseParams();
        // This is a GET, unlike most calls here. The anonymous TypeToken subclass keeps the
        // generic type BaseResponse<CategoryList> at runtime, which Gson needs to parse the
        // payload.
        Api.get(tag, Api.GET_CATEGORY_LIST, params, callback,
                new TypeToken<BaseResponse<CategoryList>>() {
                });
    }

    /**
     * 获取密语
     */
    public static void getSecretUrl(String tag, String uuid, String secret,
                                    BaseCallback<StreamInfo> callback) {
        Map<String, String> params = Api.getBaseParams();
        // uuid is sent as "uuid" and secret as "secret", so callers must pass the two values in
        // that order.
        params.put("uuid", uuid);
        params.put("secret", secret);
        // This is also a GET. The result is parsed as a StreamInfo, the same type createStream
        // returns.
        Api.get(tag, Api.GET_SECRET_URL, params, callback,
                new TypeToken<BaseResponse<StreamInfo>>() {
                });
    }

    /**
     * 创建直播/回放
     */
    public static void createStream(String tag, String streamName, String categoryId, String bannerId, String cover, long price,
                                    String secret, String desc, String duration, String playbackUri, String terminalId, String trailerId,
                                    final AMapLocation location,
                                    BaseCallback<StreamInfo> callback) {
        // The same call covers both live streams and playbacks. Title, categoryId, cover, price
        // and secret are always put, even when null. Other fields are added only when they are
        // non-empty.
        Map<String, String> params = Api.getBaseParams();
        params.put("title", streamName);
        params.put("categoryId", categoryId);
        // TextUtils.isEmpty is true for both null and "", so either one leaves bannerId out of the
        // request entirely.
        if (!TextUtils.isEmpty(bannerId)) {
            params.put("bannerId", bannerId);
        }
        params.put("cover", cover);
        // The long price is turned into its decimal text, for example 1500 becomes "1500", because
        // every parameter value is a String.
        params.put("price", String.valueOf(price));
        params.put("secret", secret);
        // A blank duration or playbackUri is simply left out, so one call serves both a live
        // stream and a recorded playback.
        if (!TextUtils.isEmpty(duration)) {
            params.put("duration", duration);
        }
        if (!TextUtils.isEmpty(playbackUri)) {
            params.put("playbackUri", playbackUri);
        }
        if (!TextUtils.isEmpty(desc)) {
            params.put("description", desc);
        }
        // With a location, the coordinates are sent as text built by string concatenation, so a
        // longitude of 116.4 becomes "116.4". The position field is filled from getAddress().
        if (location != null) {
            params.put("longitude", location.getLongitude() + "");
            params.put("latitude", location.getLatitude() + "");
            params.put("position", location.getAddress());
        } else {
            // Without a location no coordinates are sent, and position gets a fixed literal so the
            // field is still present.
            params.put("position", "火星");
        }
        if (!TextUtils.isEmpty(terminalId)) {
            params.put("terminalId", terminalId);
        }
        if (!TextUtils.isEmpty(trailerId)) {
            params.put("trailerId", trailerId);
        }
        // This call creates the stream with a POST and parses the created StreamInfo from the
        // response.
        Api.post(tag, Api.CREATE_STREAM, params, callback,
                new TypeToken<BaseResponse<StreamInfo>>() {
                });
    }

    /**
     * 直播/回放结束
     */
    public static void closeStream(String tag, String streamType, String typeId,
                                   BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        // streamType is sent as "type" and typeId as "uuid". Callers pass the id that matches the
        // type they are closing.
        params.put("type", streamType);
        params.put("uuid", typeId);
        Api.post(tag, Api.CLOSE_CONNECT, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    /**
     * 进入房间
     */
    public static void enterRoom(String tag, String uuid,
                                 BaseCallback<StreamRoomInfo> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("uuid", uuid);
        // The handle is read from UserConfig at call time, not passed in, so the current user's
        // handle must already be set.
        params.put("handle", UserConfig.getHandle());
        Api.post(tag, Api.ENTER_STREAM_ROOM, params, callback,
                new TypeToken<BaseResponse<StreamRoomInfo>>() {
                });
    }

    public static void getStreamRoomInfo(String tag, String uuid,
                                         BaseCallback<StreamRoomInfo> callback) {
        // This is the same request as enterRoom but without the handle, and it goes to a different
        // endpoint.
        Map<String, String> params = Api.getBaseParams();
        params.put("uuid", uuid);
        Api.post(tag, Api.GET_STREAM_ROOM_INFO, params, callback,
                new TypeToken<BaseResponse<StreamRoomInfo>>() {
                });
    }

    /**
     * 请求连麦
     */
    public static void requestConnect(String tag, String typeId,
                                      BaseCallback<SubRoomInfo> callback) {
        Map<String, String> params = Api.getBaseParams();
        // The stream or room id is sent under the key "uuid", as in closeStream.
        params.put("uuid", typeId);
        Api.post(tag, Api.REQUEST_CONNECT, params, callback,
                new TypeToken<BaseResponse<SubRoomInfo>>() {
                });
    }

    /**
     * 发现请求
     */
    public static void findRequests(String tag, String streamId,
                                    BaseCallback<RequestUserList> callback) {
        Map<String, String> params = Api.getBaseParams();
        // streamId is sent under the key "uuid" to list pending connect requests. acceptRequests,
        // by contrast, sends it as "streamId".
        params.put("uuid", streamId);
        Api.post(tag, Api.FIND_REQUESTS, params, callback,
                new TypeToken<BaseResponse<RequestUserList>>() {
                });
    }

    /**
     * 接受请求
     */
    public static void acceptRequests(String tag, String uuid, String streamId,
                                      BaseCallback<SubRoomInfo> callback) {
        Map<String, String> params = Api.getBaseParams();
        // uuid identifies the request being accepted, and streamId is sent separately. The
        // response is parsed as SubRoomInfo, the same type requestConnect returns.
        params.put("uuid", uuid);
        params.put("streamId", streamId);
        Api.post(tag, Api.ACCEPT_REQUEST, params, callback,
                new TypeToken<BaseResponse<SubRoomInfo>>() {
                });
    }

    /**
     * 取消请求
     */
    public static void cancelRequests(String tag, String uuid,
                                      BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("uuid", uuid);
        Api.post(tag, Api.CANCEL_REQUEST, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    /**
     * 获取所有的商品信息
     */
    public static void getAllShopGoods(String tag, String streamId, int pageNum, int pushStatus, String accessToken,
                                       BaseCallback<ShoppingList> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("streamId", streamId);
        // Pages are numbered by pageNo with a fixed page size of 20, so page 3 asks for items 41
        // to 60. pushStatus is sent as its decimal text under "isPush".
        params.put("pageNo", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(20));
        params.put("isPush", String.valueOf(pushStatus));
        // An accessToken is sent with this goods listing, unlike the other calls in this class.
        params.put("accessToken", accessToken);

        Api.post(tag, Api.SHOP_ALL_LIST, params, callback,
                new TypeToken<BaseResponse<ShoppingList>>() {
                });
    }

    /**
     * 发布或者取消商品
     */
    public static void publishGoods(String tag, String ids, String streamId,
                                    BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        // ids is one string that the caller has already built, for example several ids joined
        // together. It is sent as-is; this method does no splitting or checks.
        params.put("ids", ids);
        params.put("streamId", streamId);
        Api.post(tag, Api.SHOP_PUBLISH, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    public static void getReleaseGoodsList(String tag, String streamId,
                                           BaseCallback<ShoppingList> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("streamId", streamId);
        // No page number is sent, only a fixed page size of 40, so this call asks for a single
        // page of released goods.
        params.put("pageSize", "40");
        Api.post(tag, Api.SHOP_RELEASE_LIST, params, callback,
                new TypeToken<BaseResponse<ShoppingList>>() {
                });
    }

    /**
     * 加入购物车
     */
    public static void add2ShoppingList(String tag, String id, String streamId,
                                        BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        // The goods id is sent as "productId", the same key that deleteShoppingList uses to remove
        // it.
        params.put("productId", id);
        params.put("streamId", streamId);
        Api.post(tag, Api.ADD_SHOPPING_ITEM, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    /**
     * 删除购物车项
     */
    public static void deleteShoppingList(String tag, String productId,
                                          BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("productId", productId);
        Api.post(tag, Api.REMOVE_SHOPPING_ITEM, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    /**
     * 查询购物车列表
     */
    public static void getShoppingList(String tag, String cursorId,
                                       BaseCallback<FavorGoodList> callback) {
        Map<String, String> params = Api.getBaseParams();
        // Paging here uses a cursor, not a page number. The caller passes the cursorId for where
        // the next page starts, and the page size is fixed at 20.
        params.put("cursorId", cursorId);
        params.put("pageSize", String.valueOf(20));
        Api.post(tag, Api.SHOPPING_LIST, params, callback,
                new TypeToken<BaseResponse<FavorGoodList>>() {
                });
    }

    /**
     * 禁言成员
     */
    public static void shutUpMember(String tag, String groupId, String memberId,
                                    BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("groupId", groupId);
        // memberId is sent as "memberAccount" along with groupId. cancelShutUpMember and getOut
        // send the same two fields.
        params.put("memberAccount", memberId);
        // The three moderation calls differ only in the endpoint constant: mute here, unmute in
        // cancelShutUpMember, and kick in getOut.
        Api.post(tag, Api.SHUTUPMEMBER, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    /**
     * 取消禁言
     */
    public static void cancelShutUpMember(String tag, String groupId, String memberId,
                                          BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("groupId", groupId);
        params.put("memberAccount", memberId);
        Api.post(tag, Api.CANCELSHUTUPMEMBER, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    /**
     * 踢出直播间
     */
    public static void getOut(String tag, String groupId, String memberId,
                              BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("groupId", groupId);
        params.put("memberAccount", memberId);
        Api.post(tag, Api.GETOUT, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    /**
     * 发布任务
     */
    public static void publishTask(String tag, String streamId, String taskDesc,
                                   BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("streamId", streamId);
        // The task text is sent under "description", the same key createStream uses for a stream's
        // description.
        params.put("description", taskDesc);
        Api.post(tag, Api.PUBLISH_TASK, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    /**
     * 获取任务列表
     */
    public static void getPublishedTaskList(String tag,
                                            String userId,
                                            String streamId,
                                            String taskStatus,
                                            BaseCallback<TaskInfoList> callback) {
        Map<String, String> params = Api.getBaseParams();
        // All three filters are always put, even when null. Only robTask treats its streamId as
        // optional.
        params.put("userId", userId);
        params.put("streamId", streamId);
        params.put("taskStatus", taskStatus);
        Api.post(tag, Api.PUBLISHED_TASK_LIST, params, callback,
                new TypeToken<BaseResponse<TaskInfoList>>() {
                });
    }

    /**
     * 抢任务
     */
    public static void robTask(String tag,
                               String streamId,
                               String userId,
                               String taskId,
                               BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        // An empty or null streamId is left out, so a task can be grabbed without naming a stream.
        // userId and taskId are always sent.
        if (!TextUtils.isEmpty(streamId)) {
            params.put("streamId", streamId);
        }
        params.put("userId", userId);
        params.put("taskId", taskId);
        Api.post(tag, Api.ROB_TASK, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    public static void sendGroupMessage(String tag, String groupId, String text, String source,
                                        BaseCallback<JSONObject> callback) {
        // The message body is a list holding exactly one element. It is a custom element that
        // wraps the real text message.
        List<StreamChatMessage> streamChatMessageList = new ArrayList<>(1);
        StreamChatMessage timTextElem = new StreamChatMessage();
        timTextElem.setMessageSource(source);
        timTextElem.setText(text);
        timTextElem.setGroupId(groupId);
        StreamPushUser streamPushUser = new StreamPushUser();
        // The sender's avatar, nickname, uuid and VIP flag come from the cached user. A cached
        // user with a profile must exist before this is called, because getProfile() is
        // dereferenced directly.
        User cacheUser = UserConfig.getUserInfo();
        streamPushUser.setAvatar(cacheUser.getProfile().getAvatar());
        streamPushUser.setNickname(cacheUser.getProfile().getNickname());
        streamPushUser.setUuid(cacheUser.getUuid());
        // The boolean VIP flag is sent as a number: true becomes 1 and false becomes 0.
        streamPushUser.setIsVip(cacheUser.isVip() ? 1 : 0);
        timTextElem.setUserInfo(streamPushUser);
        // The text, source, group id and sender info are serialized to JSON with GsonUtil and
        // placed in the ext field of an element typed "TIMCustomElem". Receivers read the message
        // from that JSON.
        StreamChatMessage timCustom = new StreamChatMessage("TIMCustomElem");
        timCustom.setExt(GsonUtil.bean2json(timTextElem));
        streamChatMessageList.add(timCustom);
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setGroupId(groupId);
        messageInfo.setMsgBody(streamChatMessageList);
        // The sender account is the current uid from UserConfig, and the groupId is set both on
        // the outer message and inside the wrapped text.
        messageInfo.setFromAccount(UserConfig.getUid());
        // Unlike the other calls, this posts a whole object together with Api.getHeaders() through
        // HttpUtils.postObj. It does not use a base parameter map.
        HttpUtils.postObj(tag, Api.SEND_GROUP_MESSAGE, messageInfo, Api.getHeaders(), callback, new TypeToken<BaseResponse<JSONObject>>() {
        });
    }

    /**
     * 点赞
     */
    public static void addPraise(String tag, String streamId, int count,
                                 BaseCallback<JSONObject> callback) {
        Map<String, String> params = Api.getBaseParams();
        // streamId is sent as "uuid". count is sent as its decimal text, so a batch of 5 likes
        // becomes "5".
        params.put("uuid", streamId);
        params.put("count", String.valueOf(count));
        Api.post(tag, Api.ADD_STREAM_PRAISE, params, callback,
                new TypeToken<BaseResponse<JSONObject>>() {
                });
    }

    /**
     * 观众列表
     */
    public static void getViewersList(String tag, String cursorId, String streamId,
                                      BaseCallback<List<StreamPushUser>> callback) {
        Map<String, String> params = Api.getBaseParams();
        params.put("uuid", streamId);
        // Viewer paging uses the same cursorId pattern as the shopping list, with 20 viewers per
        // page. The payload is parsed straight into a List of StreamPushUser.
        params.put("cursorId", cursorId);
        params.put("pageSize", String.valueOf(20));
        Api.post(tag, Api.GET_VIEWER_LIST, params, callback,
                new TypeToken<BaseResponse<List<StreamPushUser>>>() {
                });
    }

    /**
     * 获取广告信息或商品信息
     */
    public static void getAdvertGoodsIds(String tag, String uuid,
                                         BaseCallback<GoodsIds> callback) {
        // This map starts empty, not from Api.getBaseParams(), so only goodsIds is sent. The uuid
        // argument is placed under the key "goodsIds".
        Map<String, String> params = new HashMap<>();
        params.put("goodsIds", uuid);
        Api.post(tag, Api.GET_GOODS_IDS, params, callback,
                new TypeToken<BaseResponse<GoodsIds>>() {
                });
    }
}
