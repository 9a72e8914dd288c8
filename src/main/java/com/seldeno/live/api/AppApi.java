/*
 * Builds the query parameters for a live-streaming and shopping backend and sends them through
 * Api. Every method starts from Api.getBaseParams(), adds its own keys, and makes exactly one
 * Api.get or Api.post call. That call also takes an anonymous TypeToken for BaseResponse of the
 * expected bean, which Api uses to deliver a typed result to the callback. Lists page in two ways:
 * by cursor, with cursorId and a fixed direction of next, or by page number, with pageNo. The
 * class holds no state, so calls are independent and can be made in any order.
 */
package com.seldeno.live.api;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.CategoryAll;
import com.seldeno.baseapplib.beans.GoodsDetail;
import com.seldeno.baseapplib.beans.GoodsList;
import com.seldeno.baseapplib.beans.MixItemDetailList;
import com.seldeno.baseapplib.beans.OrderDetail;
import com.seldeno.baseapplib.beans.OrderInfo;
import com.seldeno.baseapplib.beans.OrderList;
import com.seldeno.baseapplib.beans.StreamHostList;
import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.BaseResponse;
import com.seldeno.baseapplib.net.IBaseNetUrl;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Has only static methods and no fields; tag is passed through to Api untouched on every call.
 */
public class AppApi {

    /**
     * 发现轮播图
     *
     * @param tag
     * @param callback
     */
    public static void getBannerList(String tag, BaseCallback<BannerList> callback) {
        // Sends only the base parameters, with no filter or paging keys.
        Map<String, String> map = Api.getBaseParams();
        Api.post(tag, Api.BANNER_LIST, map, callback, new TypeToken<BaseResponse<BannerList>>() {
        });
    }

    /**
     * Cursor-paged stream list where status picks both the parameters and the endpoint.
     */
    public static void findStreamList(String tag, String categoryId, int status, String cursorId, int size, BaseCallback<StreamList> callback) {
        Map<String, String> map = Api.getBaseParams();
        map.put("categoryId", categoryId);
        // Only a status of 2 is sent to the server; any other value leaves the key out.
        if (2 == status) {
            map.put("status", String.valueOf(status));
        }
        map.put("cursorId", cursorId);
        // A size of zero or below falls back to PAGE_SIZE; for example, 0 or -5 sends "20".
        map.put("pageSize", String.valueOf(size <= 0 ? BaseAppCons.PAGE_SIZE : size));
        // Direction is always next; there is no parameter for paging the other way.
        map.put("direction", "next");
        // The same test on status picks the URL: 2 goes to FIND_STREAMS with "status"="2", while 1
        // goes to STREAM_AND_PLAYBACK_LIST with no status key. The anonymous TypeToken subclass
        // keeps the full generic type BaseResponse<StreamList>, which erasure would otherwise
        // lose.
        Api.get(tag, 2 == status ? IBaseNetUrl.FIND_STREAMS : IBaseNetUrl.STREAM_AND_PLAYBACK_LIST, map, callback, new TypeToken<BaseResponse<StreamList>>() {
        });
    }


    /**
     * 发现直播相关
     *
     * @param tag
     * @param categoryId
     * @param status
     * @param cursorId
     * @param size
     * @param callback
     */
    public static void getStreamList(String tag, String categoryId, int status, String cursorId, int size, BaseCallback<StreamList> callback) {
        // Builds the same cursor request as findStreamList, but always against STREAM_LIST and
        // with no status key.
        Map<String, String> map = Api.getBaseParams();
        map.put("categoryId", categoryId);
        map.put("cursorId", cursorId);
        map.put("pageSize", String.valueOf(size <= 0 ? BaseAppCons.PAGE_SIZE : size));
        map.put("direction", "next");
        Api.get(tag, IBaseNetUrl.STREAM_LIST, map, callback, new TypeToken<BaseResponse<StreamList>>() {
        });
    }

    /**
     * Same endpoint and parameters as the StreamList overload; only the parsed response type
     * differs, so the callback type decides which shape the caller receives.
     */
    public static void getStreamList(String tag, String categoryId, String cursorId, int size, BaseCallback<MixItemDetailList> callback) {
        Map<String, String> map = Api.getBaseParams();
        map.put("categoryId", categoryId);
        map.put("cursorId", cursorId);
        map.put("pageSize", String.valueOf(size <= 0 ? BaseAppCons.PAGE_SIZE : size));
        map.put("direction", "next");
        Api.get(tag, IBaseNetUrl.STREAM_LIST, map, callback, new TypeToken<BaseResponse<MixItemDetailList>>() {
        });
    }

    /**
     * 获取信息流，推荐
     *
     * @param tag
     * @param cursorId
     * @param pageSize
     * @param callback
     */
    public static void getFeedList(String tag, String cursorId, int pageSize, BaseCallback<MixItemDetailList> callback) {
        // Cursor-paged recommendation feed; cursorId is sent as given, with no null or empty
        // check.
        Map<String, String> map = Api.getBaseParams();
        map.put("cursorId", cursorId);
        map.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        map.put("direction", "next");
        Api.get(tag, Api.FEED_RECOMMEND_LIST, map, callback, new TypeToken<BaseResponse<MixItemDetailList>>() {
        });
    }

    /**
     * 获取信息流，推荐，按页
     *
     * @param tag
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static void getFeedListByPage(String tag, int pageNo, int pageSize, BaseCallback<MixItemDetailList> callback) {
        // Page-number version of the recommendation feed; pageNo is sent unchecked, so zero or
        // negative values reach the server as is.
        Map<String, String> map = Api.getBaseParams();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize <= 0 ? BaseAppCons.PAGE_SIZE : pageSize));
        Api.get(tag, Api.FEED_RECOMMEND_BY_PAGE_LIST, map, callback, new TypeToken<BaseResponse<MixItemDetailList>>() {
        });
    }

    /**
     * 获取直播和在传用户列表
     *
     * @param tag
     * @param streamSize
     * @param userSize
     * @param callback
     */
    public static void getStreamUserList(String tag, int streamSize, int userSize, BaseCallback<StreamHostList> callback) {
        // The two sizes are checked separately.
        Map<String, String> map = Api.getBaseParams();
        // These defaults use a literal 20 rather than PAGE_SIZE, so changing PAGE_SIZE does not
        // affect them; for example, streamSize 0 with userSize 8 sends "20" and "8".
        map.put("streamSize", String.valueOf(streamSize <= 0 ? 20 : streamSize));
        map.put("userSize", String.valueOf(userSize <= 0 ? 20 : userSize));
        Api.get(tag, IBaseNetUrl.STREAM_USER_LIST, map, callback, new TypeToken<BaseResponse<StreamHostList>>() {
        });
    }

    /**
     * 获取直播和录播
     *
     * @param tag
     * @param categoryId
     * @param cursorId
     * @param callback
     */
    public static void getStreamAndPlaybackList(String tag, String categoryId, String cursorId, BaseCallback<StreamList> callback) {
        // Targets the same endpoint that findStreamList uses for any status other than 2, but with
        // no size argument.
        Map<String, String> map = Api.getBaseParams();
        map.put("categoryId", categoryId);
        map.put("cursorId", cursorId);
        // The page size is fixed at PAGE_SIZE, and this call uses POST where the cursor lists above use
        // GET.
        map.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        map.put("direction", "next");
        Api.post(tag, IBaseNetUrl.STREAM_AND_PLAYBACK_LIST, map, callback, new TypeToken<BaseResponse<StreamList>>() {
        });
    }

    /**
     * 获取预告列表
     *
     * @param tag
     * @param callback
     */
    public static void getTrailerList(String tag, int pageNo, BaseCallback<StreamList> callback) {
        // Page-number list with the size always PAGE_SIZE, sent by GET.
        Map<String, String> map = Api.getBaseParams();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        Api.get(tag, Api.TRAILER_LIST, map, callback, new TypeToken<BaseResponse<StreamList>>() {
        });
    }

    /**
     * 获取关注流列表
     *
     * @param tag
     * @param callback
     */
    public static void getFeedStreamList(String tag, double longitude, double latitude, int pageNo, BaseCallback<StreamList> callback) {
        // Follow-stream list, paged by number, with optional coordinates.
        Map<String, String> map = Api.getBaseParams();
        // A coordinate of exactly 0 counts as absent and its key is left out; each axis is checked
        // separately, so longitude 0 with latitude 31.2 sends only latitude.
        if (0 != longitude) {
            map.put("longitude", String.valueOf(longitude));
        }
        if (0 != latitude) {
            map.put("latitude", String.valueOf(latitude));
        }
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(BaseAppCons.PAGE_SIZE));
        Api.get(tag, Api.FOLLOW_STREAM_LIST, map, callback, new TypeToken<BaseResponse<StreamList>>() {
        });
    }

    public static void searchStream(String tag, String keyword, double longitude, double latitude, int pageNo, int pageSize, BaseCallback<StreamList> callback) {
        // The keyword is put into the map as given, with no empty check.
        Map<String, String> map = Api.getBaseParams();
        map.put("keyword", keyword);

        // The coordinate handling is the same as in getFeedStreamList: a zero value drops that
        // key.
        if (0 != longitude) {
            map.put("longitude", String.valueOf(longitude));
        }
        if (0 != latitude) {
            map.put("latitude", String.valueOf(latitude));
        }

        map.put("pageNo", String.valueOf(pageNo));
        // Sizes above zero pass through unchanged; zero or below sends PAGE_SIZE.
        map.put("pageSize", String.valueOf(pageSize > 0 ? pageSize : BaseAppCons.PAGE_SIZE));
        Api.post(tag, Api.SEARCH_STREAM, map, callback, new TypeToken<BaseResponse<StreamList>>() {
        });
    }

    /**
     * 搜索附近的流
     *
     * @param tag
     * @param keyword
     * @param longitude
     * @param latitude
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static void searchNearbyStream(String tag, String keyword, double longitude, double latitude, int pageNo, int pageSize, BaseCallback<MixItemDetailList> callback) {
        // Sends exactly the same POST as searchStream to SEARCH_STREAM; only the response is
        // parsed as MixItemDetailList instead of StreamList.
        Map<String, String> map = Api.getBaseParams();
        map.put("keyword", keyword);

        if (0 != longitude) {
            map.put("longitude", String.valueOf(longitude));
        }
        if (0 != latitude) {
            map.put("latitude", String.valueOf(latitude));
        }

        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize > 0 ? pageSize : BaseAppCons.PAGE_SIZE));
        Api.post(tag, Api.SEARCH_STREAM, map, callback, new TypeToken<BaseResponse<MixItemDetailList>>() {
        });
    }

    /**
     * 获取商品详情
     *
     * @param tag
     * @param goodsId
     */
    public static void getGoodsDetail(String tag, String goodsId, BaseCallback<GoodsDetail> callback) {
        // The id goes under the key productId to GOODS_DETAIL, whereas getGoodsProductDetail sends
        // its id under uuid to a different endpoint.
        Map<String, String> map = Api.getBaseParams();
        map.put("productId", goodsId);
        Api.post(tag, Api.GOODS_DETAIL, map, callback, new TypeToken<BaseResponse<GoodsDetail>>() {
        });
    }

    /**
     * 获取商品列表
     *
     * @param tag
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static void getGoodsList(String tag, int pageNo, int pageSize, BaseCallback<GoodsList> callback) {
        // Page-number list sent by POST; pageSize falls back to PAGE_SIZE when it is zero or
        // below.
        Map<String, String> map = Api.getBaseParams();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", pageSize > 0 ? String.valueOf(pageSize) : String.valueOf(BaseAppCons.PAGE_SIZE));
        Api.post(tag, Api.GOODS_LIST, map, callback, new TypeToken<BaseResponse<GoodsList>>() {
        });
    }

    /**
     * 获取商品详情
     *
     * @param tag
     * @param productId
     * @param callback
     */
    public static void getGoodsProductDetail(String tag, String productId, BaseCallback<GoodsDetail> callback) {
        Map<String, String> map = Api.getBaseParams();
        // The productId argument is sent under the key uuid, not productId.
        map.put("uuid", productId);
        Api.post(tag, Api.GOODS_PRODUCT_DETAIL, map, callback, new TypeToken<BaseResponse<GoodsDetail>>() {
        });
    }

    /**
     * 下单
     *
     * @param tag
     * @param productId : 商品的id
     * @param name      : 用户姓名
     * @param phone     : 手机号
     * @param address   : 收货地址
     * @param callback
     */
    public static void order(String tag, String productId, String name, String phone, String address, BaseCallback<OrderDetail> callback) {
        // Placing an order and paying for it are separate requests; this one only sends the
        // product and the delivery details, and the server's reply comes back as an OrderDetail.
        Map<String, String> map = Api.getBaseParams();
        // The caller's name, phone and address are mapped to the deliveryReceiver, deliveryMobile
        // and deliveryAddress keys; none of them are checked before sending.
        map.put("productId", productId);
        map.put("deliveryReceiver", name);
        map.put("deliveryMobile", phone);
        map.put("deliveryAddress", address);
        Api.post(tag, Api.GOODS_ORDER, map, callback, new TypeToken<BaseResponse<OrderDetail>>() {
        });
    }

    /**
     * 确认支付
     * @param tag
     * @param orderNo  : 订单号
     * @param payType  : 支付方式，为空时不传
     * @param callback
     */
    public static void confirmPay(String tag, String orderNo, String payType, BaseCallback<OrderInfo> callback) {
        Map<String, String> map = Api.getBaseParams();
        map.put("orderNo", orderNo);
        // TextUtils.isEmpty is true for both null and "", so in either case payMethod is left out
        // and only orderNo is sent.
        if (!TextUtils.isEmpty(payType)) {
            map.put("payMethod", payType);
        }
        Api.post(tag, Api.GOODS_ORDER_CONFIRM, map, callback, new TypeToken<BaseResponse<OrderInfo>>() {
        });
    }

    /**
     * 获取订单列表
     *
     * @param tag
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static void getOrderList(String tag, int pageNo, int pageSize, BaseCallback<OrderList> callback) {
        // Same paging rule as getGoodsList, sent by POST to ORDER_LIST.
        Map<String, String> map = Api.getBaseParams();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", pageSize > 0 ? String.valueOf(pageSize) : String.valueOf(BaseAppCons.PAGE_SIZE));
        Api.post(tag, Api.ORDER_LIST, map, callback, new TypeToken<BaseResponse<OrderList>>() {
        });
    }

    public static void getMainCategories(String tag, BaseCallback<CategoryAll> callback) {
        // Sends only the base parameters, by GET.
        Map<String, String> map = Api.getBaseParams();
        Api.get(tag, Api.MAIN_CATEGORIES, map, callback, new TypeToken<BaseResponse<CategoryAll>>() {
        });
    }
}
