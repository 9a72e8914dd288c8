/*
 * Holds the backend endpoints and web-page addresses as public static, non-final Strings. Each one
 * joins the shared base DOMAIN to a relative path that has no leading slash. DOMAIN is set when
 * the class initializes, from AppConfig.getDomain() plus a trailing "/". Java runs static field
 * initializers in textual order, so every derived field below it sees that value. setDOMAIN later
 * replaces DOMAIN and recomputes the derived fields from the new base, while the absolute
 * addresses that do not use DOMAIN stay as written. A caller that reads a field after setDOMAIN
 * returns gets the new base, but a String it stored earlier keeps the old one, since Strings are
 * immutable.
 */
package com.seldeno.baseapplib.net;

import com.seldeno.baseapplib.common.config.AppConfig;

/**
 * 网络url
 */
public class IBaseNetUrl {
    // 网络域名（存储的域名不带末尾的 "/"）
    public static String DOMAIN = AppConfig.getDomain() + "/";

    /**
     * ========获取后台配置参数和创建个人直播间========
     */
    public static String BANNER_LIST = DOMAIN + "home/banner/";

    /**
     * ========首页========
     */
    public static String TRAILER_LIST = DOMAIN + "trailer/list";

    /**
     * Ends in a slash, unlike TRAILER_LIST, so text a caller appends becomes a further path
     * segment. For example, appending "15" yields DOMAIN + "trailer/15".
     */
    public static String TRAILER_TOGGLE = DOMAIN + "trailer/";

    /**
     * Paths start without a slash because DOMAIN already ends in one. Writing
     * "/stream/findStreams" here would put a double slash straight after the base.
     */
    public static String FIND_STREAMS = DOMAIN + "stream/findStreams";

    /**
     * stream/listByCategory is its own path, not STREAM_LIST with a query added, so the two are
     * rebuilt as separate lines in setDOMAIN.
     */
    public static String STREAM_AND_PLAYBACK_LIST = DOMAIN + "stream/listByCategory";

    /**
     * recommendList and, on the next field, recommendByPage are two distinct stream/ paths, not
     * one path with a paging parameter.
     */
    public static String FEED_RECOMMEND_LIST = DOMAIN + "stream/recommendList";

    public static String FEED_RECOMMEND_BY_PAGE_LIST = DOMAIN + "stream/recommendByPage";

    /**
     * Referenced as FEED_NEAYBY_LIST, with the path stream/nearbyList. setDOMAIN reassigns it
     * under the same name, so a rename has to change both places.
     */
    public static String FEED_NEAYBY_LIST = DOMAIN + "stream/nearbyList";

    /**
     * Lives under content/ rather than stream/, although it is grouped with the stream feeds.
     * content/label/list is also the path setDOMAIN recreates for it.
     */
    public static String FEED_CONTENT_TAG_LIST = DOMAIN + "content/label/list";

    //直播广场
    public static String STREAM_LIST = DOMAIN + "stream/list";

    /**
     * Resolves under home/, not stream/, despite its place under the live-square comment. A search
     * by path prefix finds it with the other home endpoints.
     */
    public static String STREAM_USER_LIST = DOMAIN + "home/streamsAndHosts";

    /**
     * home/list is a textual prefix of nothing else here, but home/ itself is shared with
     * BANNER_LIST, HOME_FEED_LIST and the search and recommend entries.
     */
    public static String STREAM_PRODUCT_LIST = DOMAIN + "home/list";


    /**
     * HOME_PAGE_FIRST and HOME_ALL_LIST share the home/ prefix with STREAM_USER_LIST and
     * STREAM_PRODUCT_LIST, so all of them follow DOMAIN when the base changes.
     */
    public static String HOME_PAGE_FIRST = DOMAIN + "home/first";
    public static String HOME_ALL_LIST = DOMAIN + "home/all";
    /**
     * ===========商城==========
     */
    public static String LIST_PRODUCT = DOMAIN + "mall/product/listProduct";

    /**
     * ===========分类 赚钱方法==========
     */
    public static String MAIN_CATEGORIES = DOMAIN + "category/";
    /**
     * Equals MAIN_CATEGORIES + "list" as text, because MAIN_CATEGORIES ends in "category/". The
     * two are written out separately, so changing the category base means editing both, here and
     * in setDOMAIN.
     */
    public static String GET_CATEGORY_LIST = DOMAIN + "category/list";

    /**
     * ===========音悦==========
     */
    public static String GET_SECRET_URL = DOMAIN + "stream/get";
    /**
     * Sits under home/ (home/bannerGet) although it is grouped with the music entries. Go by the
     * path, not the section heading, when matching it to a server route.
     */
    public static String ADVERT_DETAIL = DOMAIN + "home/bannerGet";
    /**
     * MUSIC_HOT, MUSIC_LIST and MUSIC_DETAIL share the content/music/ prefix. Only the last
     * segment tells them apart.
     */
    public static String MUSIC_HOT = DOMAIN + "content/music/hot";
    public static String MUSIC_LIST = DOMAIN + "content/music/list";
    public static String MUSIC_DETAIL = DOMAIN + "content/music/detail";
    /**
     * TAOLU_LIST and TAOLU_UPLOAD both address content/experience/, one with list and the other
     * with save.
     */
    public static String TAOLU_LIST = DOMAIN + "content/experience/list";
    public static String TAOLU_UPLOAD = DOMAIN + "content/experience/save";
    public static String CONTENT_UN_INTERESTED = DOMAIN + "stream/uninterested";
    public static String CONTENT_SHARE = DOMAIN + "stream/share";
    /**
     * stream/create is a textual prefix of CREATE_STREAM's stream/createStream. Code that matched
     * URLs with startsWith would therefore take a createStream request for this one, so compare
     * whole strings instead.
     */
    public static String CREATE_FEED = DOMAIN + "stream/create";
    public static String CREATE_STREAM = DOMAIN + "stream/createStream";

    //获取个人直播间房间信息
    public static String GET_STREAM_ROOM_INFO = DOMAIN + "stream/room";


    /**
     * ===========连麦==========
     */
    public static String REQUEST_CONNECT = DOMAIN + "stream/requestConnect";

    /**
     * The connect fields from REQUEST_CONNECT down to CLOSE_CONNECT all sit under stream/, so they
     * move with DOMAIN like the stream feeds.
     */
    public static String FIND_REQUESTS = DOMAIN + "stream/findRequests";

    public static String ACCEPT_REQUEST = DOMAIN + "stream/acceptConnect";

    public static String FIND_CONNECTINGS = DOMAIN + "stream/findConnectings";

    /**
     * Named as a cancel, but the path is stream/closeRequest. CLOSE_CONNECT below uses
     * stream/closeConnect, so the two paths differ only after "close".
     */
    public static String CANCEL_REQUEST = DOMAIN + "stream/closeRequest";

    public static String CLOSE_CONNECT = DOMAIN + "stream/closeConnect";

    /**
     * ===========品牌==========
     */
    public static String SHOP_ALL_LIST = DOMAIN + "advert/list";

    /**
     * Under advert/, like SHOP_ALL_LIST, SHOP_RELEASE_LIST, GET_GOODS_IDS and GOODS_DETAIL, even
     * though its name says shop.
     */
    public static String SHOP_PUBLISH = DOMAIN + "advert/publish";

    /**
     * Only PROMOTION_PUBLISH, PROMOTION_LIST and PROMOTION_LIST_WITH_RECOMMEND_ID use the
     * promotion/ prefix. The publish action is spelled release in the path.
     */
    public static String PROMOTION_PUBLISH = DOMAIN + "promotion/release";
    public static String PROMOTION_LIST = DOMAIN + "promotion/list";
    /**
     * promotion/listByPage is distinct from PROMOTION_LIST's promotion/list, and setDOMAIN
     * rebuilds both.
     */
    public static String PROMOTION_LIST_WITH_RECOMMEND_ID = DOMAIN + "promotion/listByPage";

    public static String SHOP_RELEASE_LIST = DOMAIN + "advert/releaseList";
    /**
     * Listed among the brand entries, but it reads mall/order/products and shares the mall/order/
     * prefix with the order endpoints further down.
     */
    public static String USER_BUYED_PRODUCT_LIST = DOMAIN + "mall/order/products";
    //获取推广产品id
    public static String GET_GOODS_IDS = DOMAIN + "advert/goodsIds";
    // 发布和下架推广商品
    public static String PUBLISH_PRODUCTS = DOMAIN + "mall/product/publish";
    /**
     * Pairs with PUBLISH_PRODUCTS. The path segment is spelled unPublish with a capital P, and
     * that spelling has to be kept exactly when the path is copied.
     */
    public static String UNPUBLISH_PRODUCTS = DOMAIN + "mall/product/unPublish";
    // 博主提交和获取产品推荐理由
    public static String POST_PRODUCT_RECOMMEND = DOMAIN + "mall/recommend/description";

    //主播获取商城推广链接
    public static String GET_RECOMMEND_URL = DOMAIN + "mall/recommend/url";

    /**
     * home/getBannerByLocation is a separate endpoint, not a variant of BANNER_LIST's home/banner/
     * prefix.
     */
    public static String BANNER_BY_LOCATION = DOMAIN + "home/getBannerByLocation";

    //判断是否需要阅读协议
    public static String CHECK_USER_EXAM_STATUS = DOMAIN + "agreement/isAgree";

    //领取优惠券
    public static String GET_TICKET_BONUS = DOMAIN + "ticket/take";

    //获取优惠券详情
    public static String GET_TICKET_DETAIL = DOMAIN + "ticket/detail";

    /**
     * ========== 商家系统 ===========
     */
    public static String POST_PRODUCT_DETAIL = DOMAIN + "mall/product/add";

    /**
     * mall/product/listByUser. Together with POST_PRODUCT_DETAIL, DELETE_PRODUCT_LIST and
     * SHOP_ALL_PRODUCT, these merchant fields all use the mall/product/ prefix.
     */
    public static String POST_PRODUCT_LIST = DOMAIN + "mall/product/listByUser";

    public static String DELETE_PRODUCT_LIST = DOMAIN + "mall/product/delete";

    public static String SHOP_ALL_PRODUCT = DOMAIN + "mall/product/pageByShop";
    /**
     * 本地商铺列表
     */
    public static String GOODS_LIST = DOMAIN + "mall/product/list";

    /**
     * 商品详情
     */
    public static String GOODS_PRODUCT_DETAIL = DOMAIN + "mall/product/detail";

    /**
     * There are two detail endpoints: GOODS_PRODUCT_DETAIL reads mall/product/detail, and this one
     * reads advert/detail. Check which path a screen needs rather than choosing by name.
     */
    public static String GOODS_DETAIL = DOMAIN + "advert/detail";

    /**
     * =====获取本地礼物码 、 积分 、 购物币、收入余额等支付信息======
     */
    public static String PRE_ORDER = DOMAIN + "mall/order/preOrder";

    /**
     * ======本地盟总商店订单列表======
     */
    public static String ORDER_LIST = DOMAIN + "mall/order/list";

    /**
     * ======本地盟总商店订单详情======
     */
    public static String ORDER_DETAIL = DOMAIN + "mall/order/orderDetail";

    /**
     * ======本地盟总商店订单申请退换货======
     */
    public static String ORDER_REFUND = DOMAIN + "mall/refund/apply";

    /**
     * ======本地盟总商店生成预订单======
     */
    public static String ORDER_GEN_NEW = DOMAIN + "mall/order/newOrder";

    /**
     * ========确认实收（门店押金支付）===========
     */
    public static String ORDER_CONFIRM_DEPOSIT = DOMAIN + "mall/order/deposit";

    /**
     * ======收银台现金付款成功、同步收银台现金支付结果======
     */
    public static String ORDER_CASH_SYCN_RESULT = DOMAIN + "mall/order/offlinePay";

    /**
     * ======h5支付成功 、同步收银台支付结果=======
     */
    public static String ORDER_H5_SYCN_RESULT = DOMAIN + "mall/order/orderPayInfo";

    /**
     * ======仙贝兑换======
     */
    public static String ORDER_XIANBEI_EXCHANGE = DOMAIN + "mall/order/exchange";

    /**
     * =========收银密码登录=====
     */
    public static String CASHIER_PASSWORD_LOGIN = DOMAIN + "user/pwdLogin";

    /**
     * =======收银台搜索===
     */
    public static String CASHIER_PRODUCT_SEARCH = DOMAIN + "mall/product/searchProduct";

    /**
     * =========模拟用户登录=====
     */
    public static String USER_UPDATE_LAST_LOGIN = DOMAIN + "user/updateLastLogin";

    /**
     * ===========订单==========
     */
    //GET 获取订单列表
    //POST 递交商品订单
    public static String GOODS_ORDER = DOMAIN + "mall/order";

    //POST 调用三方支付
    public static String GOODS_ORDER_3PAY = DOMAIN + "pay/toPay";

    //POST 确认订单是否支付
    public static String GOODS_ORDER_CONFIRM = DOMAIN + "mall/order/confirmPay";


    //POST 虚拟类商品（商品id） 订单支付
    public static String VIRTUAL_ORDER_PAY = DOMAIN + "mall/order/lvbPay";

    /**
     * =======用戶收藏======
     **/

    public static String ADD_SHOPPING_ITEM = DOMAIN + "favorite/";

    /**
     * Textually ADD_SHOPPING_ITEM + "delete", since ADD_SHOPPING_ITEM ends in "favorite/".
     */
    public static String REMOVE_SHOPPING_ITEM = DOMAIN + "favorite/delete";

    /**
     * Likewise equals ADD_SHOPPING_ITEM + "list". The three favorite/ entries only stay consistent
     * if each is edited, both here and in setDOMAIN.
     */
    public static String SHOPPING_LIST = DOMAIN + "favorite/list";

    /**
     * stream/feed belongs to the stream group, while HOME_FEED_LIST on the next field is
     * home/feed. The two feeds are different paths.
     */
    public static String FOLLOW_STREAM_LIST = DOMAIN + "stream/feed";

    public static String HOME_FEED_LIST = DOMAIN + "home/feed";

    /**
     * content/all shares the content/ prefix with the music, experience and label endpoints.
     */
    public static String IMAGE_CONTENT_LIST = DOMAIN + "content/all";

    public static String SEARCH_STREAM = DOMAIN + "stream/search";

    public static String SEARCH_STREAM_PRODUCT = DOMAIN + "home/search";

    /**
     * The segment is recommendlist in lower case, unlike recommendList in FEED_RECOMMEND_LIST.
     * They are separate URLs under different prefixes.
     */
    public static String RECOMMEND_STREAM_PRODUCT = DOMAIN + "home/recommendlist";

    public static String ADD_STREAM_PRAISE = DOMAIN + "stream/praise";

    /**
     * ENTER_STREAM_ROOM and EXIT_STREAM_ROOM form a pair, stream/inroom and stream/outroom.
     */
    public static String ENTER_STREAM_ROOM = DOMAIN + "stream/inroom";

    public static String EXIT_STREAM_ROOM = DOMAIN + "stream/outroom";

    public static String GET_VIEWER_LIST = DOMAIN + "stream/audience";

    /**
     * user/log/save sits under user/, whereas UPLOAD_LOG uses the top-level log/ prefix.
     */
    public static String USER_SAVE_ACTION = DOMAIN + "user/log/save";

    public static String USER_SIGN = DOMAIN + "user/sign";

    /**
     * ==========VIP ===========
     */
    public static String GET_VIP_LIST = DOMAIN + "user/pagelist";

    public static String ADD_NEW_VIP = DOMAIN + "user/add";

    /**
     * UPDATE_VIP_INFO and UPDATE_SUPER_VIP_INFO differ in path: user/updateStatus versus
     * user/updateVipStatus.
     */
    public static String UPDATE_VIP_INFO = DOMAIN + "user/updateStatus";

    public static String UPDATE_SUPER_VIP_INFO = DOMAIN + "user/updateVipStatus";

    /**
     * The path is user/checkAccountAndCreate, and the constant name does not reflect the create
     * part.
     */
    public static String FIND_VIP_BY_TEL = DOMAIN + "user/checkAccountAndCreate";

    /**
     * =========二维分类树============
     **/

    public static String USER_LABEL_LIST = DOMAIN + "user/profile/labelList";

    public static String USER_LABEL_UPDATE = DOMAIN + "user/profile/updateLabel";

    /**
     * USER_DADA_LIST and USER_DADA_UPDATE address the like-label paths (likeLabelList,
     * updateLikeLabel) under user/profile/, beside the plain label pair above.
     */
    public static String USER_DADA_LIST = DOMAIN + "user/profile/likeLabelList";

    public static String USER_DADA_UPDATE = DOMAIN + "user/profile/updateLikeLabel";


    /**
     * Both tree endpoints share the category/ prefix with MAIN_CATEGORIES and GET_CATEGORY_LIST.
     */
    public static String CATEGORY_TREE_LIST = DOMAIN + "category/getCategoryTree";

    public static String CATEGORY_PRODUCT_LIST = DOMAIN + "category/getTreeByTag";

    /**
     * ==========任务============
     **/
    public static String PUBLISHED_TASK_LIST = DOMAIN + "task/listByStream";

    /**
     * PUBLISHED_TASK_LIST, PUBLISH_TASK and ROB_TASK are the only fields under task/. The H5 task
     * pages use h5/task/ instead.
     */
    public static String PUBLISH_TASK = DOMAIN + "task/publish";

    public static String ROB_TASK = DOMAIN + "task/rob";

    /**
     * ===========日志 文件==========
     */
    public static String UPLOAD_IMAGE = DOMAIN + "img/upload";
    /**
     * UPLOAD_FILE and UPLOAD_PICTOVIDEO share the file/ prefix, while UPLOAD_IMAGE uses img/ and
     * UPLOAD_LOG uses log/.
     */
    public static String UPLOAD_FILE = DOMAIN + "file/upload";
    public static String UPLOAD_PICTOVIDEO = DOMAIN + "file/picToVideo";
    /**
     * Both UPLOAD_LOG and UPLOAD_SHARE_SUCCESS use an add segment, under log/ and event/
     * respectively.
     */
    public static String UPLOAD_LOG = DOMAIN + "log/add";
    //分享成功调用该接口
    public static String UPLOAD_SHARE_SUCCESS = DOMAIN + "event/add";

    /**
     * ===========登录 更新配置数据==========
     */
    public static String GET_CONFIGS = DOMAIN + "config";
    public static String SEND_SMS_CODE = DOMAIN + "user/sendVerifyCode";
    /**
     * LOGIN, LOGIN_3RD, LOGOUT and CASHIER_PASSWORD_LOGIN all live under user/. They differ only
     * in the last segment.
     */
    public static String LOGIN = DOMAIN + "user/login";
    // 第三方登录
    public static String LOGIN_3RD = DOMAIN + "user/thirdpartyLogin";
    /**
     * The path segment is spelled loginOut.
     */
    public static String LOGOUT = DOMAIN + "user/loginOut";
    public static String START_DATA = DOMAIN + "user/start";


    /**
     * ========支付===========
     */
    public static String PAY_WEXIN_APPLY = DOMAIN + "pay/wechat/unifiedorder";
    /**
     * Pairs with PAY_WEXIN_APPLY: the apply step uses pay/wechat/unifiedorder, and the result
     * query uses pay/wechat/orderquery.
     */
    public static String PAY_WEXIN_RESULT = DOMAIN + "pay/wechat/orderquery";

    /**
     * ========绑定商城用户Token===========
     */
    public static String BIND_SHOP_TOKEN = DOMAIN + "user/bindMallUserToken";

    /**
     * ========联系人好友=========
     */
    public static String GET_FOLLOWED_USERS = DOMAIN + "user/relation/userFollow";

    /**
     * GET_FOLLOWED_USERS and GET_MY_FOLLOWED_USERS differ only in userFollow versus myFollow under
     * user/relation/.
     */
    public static String GET_MY_FOLLOWED_USERS = DOMAIN + "user/relation/myFollow";

    /**
     * The path keeps the spelling bachCheckExist, matching the constant name.
     */
    public static String BACH_CHECK_EXIST = DOMAIN + "user/bachCheckExist";

    /**
     * ========邀请和好友====
     */
    public static String INVITE_CONTACT_FRIEND = DOMAIN + "user/sendSms";


    /**
     * =========判断是否关注过=========
     */
    public static String FOLLOW_STATUS = DOMAIN + "user/relation/isFollow";

    /**
     * ========身份证实名认证===========
     */
    public static String POST_ID_CARD_INFO = DOMAIN + "user/updateID";
    /**
     * POST_ID_CARD_INFO and VALIDATE_ID_CARD_INFO are separate paths, user/updateID and
     * user/idCertification.
     */
    public static String VALIDATE_ID_CARD_INFO = DOMAIN + "user/idCertification";


    /**
     * ========升级=========
     */
    public static String UPDATE = DOMAIN + "user/version/newVersion";

    /**
     * ========气泡收藏=====
     **/

    public static String USER_FAVOR = DOMAIN + "user/favorite";

    /**
     * user/unfavorite is separate from REMOVE_SHOPPING_ITEM's favorite/delete. The two favourite
     * systems use different prefixes.
     */
    public static String USER_UNFAVOR = DOMAIN + "user/unfavorite";

    public static String USER_FAVOR_LIST = DOMAIN + "user/userFavorites";

    /**
     * The red-packet fields from here to RED_PACKET_DETAIL all use user/redPacket/.
     */
    public static String HOST_SEND_RED_PACKET = DOMAIN + "user/redPacket/create";

    public static String USER_ROB_RED_PACKET = DOMAIN + "user/redPacket/robRedPacket";

    public static String RED_PACKET_DETAIL = DOMAIN + "user/redPacket/detail";

    /**
     * STORE_LIST and STORE_DETAIL use the top-level store/ prefix, not mall/.
     */
    public static String STORE_LIST = DOMAIN + "store/list";

    public static String STORE_DETAIL = DOMAIN + "store/detail";

    /**
     * ====个人信息======
     **/

    public static String EDIT_PROFILE = DOMAIN + "user/editProfile";

    // 他人空间信息
    public static String SPACE = DOMAIN + "user/space";

    // 关注
    public static String FOLLOW = DOMAIN + "user/relation/follow";
    //获取我喜欢的人在线列表
    public static String USER_MY_LIKE_LIST = DOMAIN + "user/relation/listMyLike";
    //获取喜欢我的人在线列表
    public static String USER_LIKE_ME_LIST = DOMAIN + "user/relation/listLikeMe";

    // 聊天栏目
    public static String USER_CHAT_MARK = DOMAIN + "user/relation/chatMark";

    /**
     * Paired with USER_CHAT_MARK above. The unmark path is user/relation/unMark, not chatUnMark.
     */
    public static String USER_CHAT_UNMARK = DOMAIN + "user/relation/unMark";

    public static String USER_CHAT_MSG_COUNT = DOMAIN + "user/chat/messageCount";

    /**
     * USER_CHAT_BURN_SET and GET_USER_CHAT_SETTING call the generic user/setting/setValue and
     * user/setting/getValue paths.
     */
    public static String USER_CHAT_BURN_SET = DOMAIN + "user/setting/setValue";

    public static String GET_USER_CHAT_SETTING = DOMAIN + "user/setting/getValue";

    /**
     * BLACK, UN_BLACK and USER_BLACK_LIST share user/relation/ with FOLLOW and UNFOLLOW. The list
     * path is relationList.
     */
    public static String BLACK = DOMAIN + "user/relation/black";

    public static String UN_BLACK = DOMAIN + "user/relation/unBlack";

    public static String USER_BLACK_LIST = DOMAIN + "user/relation/relationList";

    public static String UNFOLLOW = DOMAIN + "user/relation/unFollow";

    //获取余额 （商家）
    public static String GETBALANCE = DOMAIN + "user/account/getBalance";

    //申请直播主播或商家
    public static String APPLYROLE = DOMAIN + "user/applyRole";

    //获取直播主播或商家申请的状态
    public static String APPLYROLESTATUS = DOMAIN + "user/applyRoleStatus";

    //举报
    public static String USER_REPORT_SEND = DOMAIN + "report/send";

    //绑定手机号
    public static String BINDMOBILE = DOMAIN + "user/bindMobile";

    //个人信息保存接口
    public static String EDIT_SAVE = DOMAIN + "user/editProfile";

    /**
     * user/profile is a textual prefix of USER_LABEL_LIST's user/profile/labelList, so compare
     * whole URLs when matching.
     */
    public static String PROFILE = DOMAIN + "user/profile";
    // 个人直播录播
    public static String PERSONAL_LIVE = DOMAIN + "stream/user";
    //个人直播录播删除
    public static String DELETE_PERSONAL_LIVE = DOMAIN + "stream/delete";
    //图文动删除
    public static String DELETE_MULTIPLE_CONTENT = DOMAIN + "multipleContent/delete";
    /**
     * 送礼物
     */
    public static String GIVE_GIFT = DOMAIN + "user/product/giveGift";
    /**
     * GIFTS_LIST is user/gifts, while GIVE_GIFT is nested deeper at user/product/giveGift.
     */
    public static String GIFTS_LIST = DOMAIN + "user/gifts";

    /**
     * ===== M端 搜索 =====
     */

    public static String SEARCH_USER = DOMAIN + "user/search";

    /**
     * 云女郎列表
     */
    public static String YUN_NV_LIST = DOMAIN + "user/topByFollowed";

    /**
     * 交易明细
     */
    public static String TRANSACTION_LIST = DOMAIN + "user/account/transaction";

    // 银行卡
    public static String USER_BANK = DOMAIN + "user/bank";
    //提交编辑保存
    public static String USER_BANK_SAVE = DOMAIN + "user/bank/saveOrUpdate";
    //银行卡列表
    public static String USER_BANK_LIST = DOMAIN + "user/bank/userBank";
    //银行卡删除
    public static String USER_BANK_DELETE = DOMAIN + "user/bank/delete";
    //银行卡设为默认
    public static String USER_BANK_DEFAULT = DOMAIN + "user/bank/setDefaultCard";

    /**
     * SET_TRADE_PASSWORD and APPLY_CASH sit directly under user/, not under user/bank/ like the
     * card entries.
     */
    public static String SET_TRADE_PASSWORD = DOMAIN + "user/setTradePassword";
    //申请提现
    public static String APPLY_CASH = DOMAIN + "user/withdrawCash";

    // 推广商品
    public static String PRODUCT_REBATE_APPLY = DOMAIN + "mall/product/rebateApply";
    public static String PRODUCT_REBATE_CLOSE = DOMAIN + "mall/product/closeRebate";
    /**
     * PRODUCT_REBATE_CLOSE's closeRebate is a textual prefix of this closeRebateApply path.
     */
    public static String PRODUCT_REBATE_CANCEL = DOMAIN + "mall/product/closeRebateApply";

    // 群管理 禁言、解除禁言、退群
    public static String SHUTUPMEMBER = DOMAIN + "group/shutUpMember";
    public static String CANCELSHUTUPMEMBER = DOMAIN + "group/cancelShutUpMember";
    /**
     * Completes the group-management set of shutUpMember, cancelShutUpMember and getOut under
     * group/.
     */
    public static String GETOUT = DOMAIN + "group/getOut";

    /**
     * The only field under message/.
     */
    public static String SEND_GROUP_MESSAGE = DOMAIN + "message/sendGroupMsg";

    // 文字和照片正文达人
    public static String PUBLISH_CONTENT = DOMAIN + "skill/publishContent";

    /**
     * multipleContent/save, with multipleContent/list on the next field. DELETE_MULTIPLE_CONTENT,
     * declared earlier, completes the set under the same prefix.
     */
    public static String PUBLISH_MULTIPLE_CONTENT = DOMAIN + "multipleContent/save";
    public static String MULTIPLE_CONTENT_LIST = DOMAIN + "multipleContent/list";
    /**
     * =================H5页面======
     */
    public static String H5_FOLLOW_LIST = DOMAIN + "h5/followList";
    //粉丝
    public static String H5_FANS_LIST = DOMAIN + "h5/fansList";
    //等级介绍
    public static String H5_GRADE_INTRODUCTION = DOMAIN + "h5/grade";

    /**
     * Like H5_USER_AGREEMENT, this page path has no .html suffix, unlike the later pages that name
     * .html files.
     */
    public static String H5_REPORT = DOMAIN + "h5/report";

    public static String H5_USER_AGREEMENT = DOMAIN + "h5/userAgreement";
    /**
     * 排行榜
     */
    public static String H5_RANKING = DOMAIN + "h5/rankList";

    /**
     * 热销商品
     */
    public static String H5_RANKING_PRODUCT = DOMAIN + "h5/ranking/hot.html";

    /**
     * 推广收益
     */
    public static String H5_RANKING_PROMOTION = DOMAIN + "h5/ranking/income.html";

    /**
     * 任务
     */

    //已发布的任务
    public static String H5_SEND_TASK = DOMAIN + "h5/task/publishList";

    //抢到的任务
    public static String H5_GRAB_TASK = DOMAIN + "h5/task/robList";

    // 互动
    public static String INTERACTION_PUBLISHED = DOMAIN + "interaction/list";

    /**
     * Same URL as INTERACTION_PUBLISHED (interaction/list). Nothing in the path separates received
     * from published.
     */
    public static String INTERACTION_RECEIVED = DOMAIN + "interaction/list";

    /**
     * interaction/listByStream extends the interaction/list text, so a startsWith match on
     * INTERACTION_PUBLISHED would also catch it.
     */
    public static String INTERACTION_LIST_BY_STREAM = DOMAIN + "interaction/listByStream";

    public static String INTERACTION_ACCEPT = DOMAIN + "interaction/confirmFinish";

    public static String INTERACTION_REJECT = DOMAIN + "interaction/reject";

    public static String INTERACTION_SUBMIT = DOMAIN + "interaction/publish";

    /**
     * The path segment is del, not delete.
     */
    public static String INTERACTION_DELETE = DOMAIN + "interaction/del";


    //我的礼物
    public static String H5_SHARE_GIFTS = DOMAIN + "h5/myGiftsShare";
    //视频分享链接
    public static String H5_SHARE_STREAM = DOMAIN + "h5/share";
    //视频分享链接
    public static String H5_SHARE_PRIVATE_STREAM = DOMAIN + "h5/share";

    // 预告url
    public static String H5_SHARE_TRAILER_URL = DOMAIN + "h5/trailer?id=";
    //用户分享
    public static String H5_SHARE_USER_PROFILE = DOMAIN + "h5/profile?userId=";

    // 主播/商家空场预约
    public static String H5_HOME_EMPTY_URL = DOMAIN + "h5/appointment?type=yunnvjia&userId=";
    /**
     * Ends with "&userId=" after a fixed type value, so the caller appends the id. For example, id
     * 7 gives DOMAIN + "h5/appointment?type=huiketing&userId=7".
     */
    public static String H5_HOUSE_EMPTY_URL = DOMAIN + "h5/appointment?type=huiketing&userId=";

    /**
     * Ends with "type=", so whatever the caller appends becomes the type query value.
     */
    public static String H5_INTERACTION_RULE = DOMAIN + "h5/ruleForInteraction?type=";

    /**
     * Absolute address that does not use DOMAIN. setDOMAIN does not reassign it.
     */
    public static String H5_LVSHANG_SHOPPING = "http://mall.example/oauth/resource.php";
    /**
     * Host-only form of the same site, with no path, and likewise left alone by setDOMAIN.
     */
    public static String H5_LVSHANG_SHOPPING_URL = "http://mall.example";

    /**
     * The agreement pages from here to H5_RANGLI_AGGREMENT live under html/, not h5/.
     */
    public static String H5_USER_CASH_AGGREMENT = DOMAIN + "html/tixian.html";

    public static String H5_MERCHANT_APPLY_AGGREMENT = DOMAIN + "html/shangjia.html";

    public static String H5_MULTICONTENT_APPLY_AGGREMENT = DOMAIN + "html/xuexihao.html";

    public static String H5_RANGLI_AGGREMENT = DOMAIN + "html/tuiguang.html";

    public static String H5_PRMOTOR_APPLY_AGGREMENT = DOMAIN + "h5/recommend/recommender/agreement.html";

    public static String H5_ACCOUNT_CHANGE_LIST = DOMAIN + "h5/income/list.html";

    /**
     * Ends in "userId=", so the id is appended directly. For example, "12" gives DOMAIN +
     * "h5/report/details.html?userId=12".
     */
    public static String H5_REPORT_DETAIL = DOMAIN + "h5/report/details.html?userId=";

    public static String H5_PRODUCT_DETAIL = DOMAIN + "h5/goods/details.html";

    /**
     * Ends in "orderNo=", and the order number is appended right after it.
     */
    public static String H5_PAY_RESULT_DETAIL = DOMAIN + "h5/order/pay/ment.html?orderNo=";

    public static String H5_MERCHANT_ORDER_LIST = DOMAIN + "h5/my/seller/list.html";

    public static String H5_CONTENT_DETAIL = DOMAIN + "h5/my/dynamic/detail.html";

    public static String H5_PAY_CONFIRM = DOMAIN + "h5/order/confirm/confirm.html";

    /**
     * The manage pages from here to H5_CLERKS_MANAGE_PAGE use the manage/h5/ prefix rather than
     * h5/.
     */
    public static String H5_MANAGE_PAGE = DOMAIN + "manage/h5/product/shop/list.html";

    public static String H5_DEPOSIT_PAGE = DOMAIN + "manage/h5/bond/bond.html";

    public static String H5_SHOP_ORDER_LIST_PAGE = DOMAIN + "manage/h5/order/list.html";

    public static String H5_CLERKS_MANAGE_PAGE = DOMAIN + "manage/h5/store/shopUser/list.html";

    public static String H5_TRANSFER_ACCOUNT = DOMAIN + "h5/my/account/transfer.html";

    /**
     * H5_DREAM_RELEASE, H5_DREAM_DETAIL and H5_DREAM_LIST share h5/dream/. Only the file name
     * differs.
     */
    public static String H5_DREAM_RELEASE = DOMAIN + "h5/dream/release.html";

    public static String H5_DREAM_DETAIL = DOMAIN + "h5/dream/detail.html";

    public static String H5_DREAM_LIST = DOMAIN + "h5/dream/list.html";

    public static String H5_ZHAOPIN_URL = DOMAIN + "h5/position/details.html";

    public static String H5_FEEDBACK_URL = DOMAIN + "h5/feedback/feedback.html";

    public static String H5_ABOUT_US_URL = DOMAIN + "h5/about/us.html";

    public static String H5_AGREEMENT_URL = DOMAIN + "h5/about/Agreement.html";

    /**
     * Ends in "streamId=", for the caller to append the stream id.
     */
    public static String H5_VIDEO_DETAIL_URL = DOMAIN + "h5/details/index.html?streamId=";

    /**
     * download has no .html suffix and no trailing slash.
     */
    public static String H5_APP_DOWNLOAD_URL = DOMAIN + "download";

    /**
     * Switches the base address at run time. It stores the new base, then reassigns each
     * DOMAIN-derived field from it, in an order that differs from the declaration order. Each line
     * reads only the parameter, so that order has no effect on the results.
     */
    public static void setDOMAIN(String DOMAIN) {
        // The parameter shadows the static field, so the qualified name is the only way to write
        // the field here. Every bare DOMAIN below reads the parameter.
        IBaseNetUrl.DOMAIN = DOMAIN;
        BANNER_LIST = DOMAIN + "home/banner/";
        TRAILER_LIST = DOMAIN + "trailer/list";
        TRAILER_TOGGLE = DOMAIN + "trailer/";
        FIND_STREAMS = DOMAIN + "stream/findStreams";
        STREAM_AND_PLAYBACK_LIST = DOMAIN + "stream/listByCategory";
        STREAM_LIST = DOMAIN + "stream/list";
        FEED_RECOMMEND_LIST = DOMAIN + "stream/recommendList";
        FEED_RECOMMEND_BY_PAGE_LIST = DOMAIN + "stream/recommendByPage";
        FEED_NEAYBY_LIST = DOMAIN + "stream/nearbyList";
        FEED_CONTENT_TAG_LIST = DOMAIN + "content/label/list";
        STREAM_USER_LIST = DOMAIN + "home/streamsAndHosts";
        STREAM_PRODUCT_LIST = DOMAIN + "home/list";
        HOME_PAGE_FIRST = DOMAIN + "home/first";
        HOME_ALL_LIST = DOMAIN + "home/all";
        LIST_PRODUCT = DOMAIN + "mall/product/listProduct";
        MAIN_CATEGORIES = DOMAIN + "category/";
        GET_CATEGORY_LIST = DOMAIN + "category/list";
        GET_SECRET_URL = DOMAIN + "stream/get";
        ADVERT_DETAIL = DOMAIN + "home/bannerGet";
        MUSIC_HOT = DOMAIN + "content/music/hot";
        MUSIC_LIST = DOMAIN + "content/music/list";
        MUSIC_DETAIL = DOMAIN + "content/music/detail";
        TAOLU_LIST = DOMAIN + "content/experience/list";
        TAOLU_UPLOAD = DOMAIN + "content/experience/save";
        CONTENT_UN_INTERESTED = DOMAIN + "stream/uninterested";
        CONTENT_SHARE = DOMAIN + "stream/share";
        CREATE_FEED = DOMAIN + "stream/create";
        CREATE_STREAM = DOMAIN + "stream/createStream";
        GET_STREAM_ROOM_INFO = DOMAIN + "stream/room";
        REQUEST_CONNECT = DOMAIN + "stream/requestConnect";
        FIND_REQUESTS = DOMAIN + "stream/findRequests";
        ACCEPT_REQUEST = DOMAIN + "stream/acceptConnect";
        FIND_CONNECTINGS = DOMAIN + "stream/findConnectings";
        CANCEL_REQUEST = DOMAIN + "stream/closeRequest";
        CLOSE_CONNECT = DOMAIN + "stream/closeConnect";
        // A field added to the declarations above also needs a line in this method. Without one,
        // it keeps the base it was built with when the class loaded.
        PUBLISH_PRODUCTS = DOMAIN + "mall/product/publish";
        UNPUBLISH_PRODUCTS = DOMAIN + "mall/product/unPublish";
        POST_PRODUCT_RECOMMEND = DOMAIN + "mall/recommend/description";
        GET_RECOMMEND_URL = DOMAIN + "mall/recommend/url";
        BANNER_BY_LOCATION = DOMAIN + "home/getBannerByLocation";
        CHECK_USER_EXAM_STATUS = DOMAIN + "agreement/isAgree";
        GET_TICKET_BONUS = DOMAIN + "ticket/take";
        GET_TICKET_DETAIL = DOMAIN + "ticket/detail";
        POST_PRODUCT_DETAIL = DOMAIN + "mall/product/add";
        POST_PRODUCT_LIST = DOMAIN + "mall/product/listByUser";
        DELETE_PRODUCT_LIST = DOMAIN + "mall/product/delete";
        SHOP_ALL_PRODUCT = DOMAIN + "mall/product/pageByShop";

        // The grouping here does not follow the declaration sections, and any order within the
        // method gives the same result.
        SHOP_ALL_LIST = DOMAIN + "advert/list";
        SHOP_PUBLISH = DOMAIN + "advert/publish";
        PROMOTION_PUBLISH = DOMAIN + "promotion/release";
        PROMOTION_LIST = DOMAIN + "promotion/list";
        PROMOTION_LIST_WITH_RECOMMEND_ID = DOMAIN + "promotion/listByPage";
        SHOP_RELEASE_LIST = DOMAIN + "advert/releaseList";
        USER_BUYED_PRODUCT_LIST = DOMAIN + "mall/order/products";
        GET_GOODS_IDS = DOMAIN + "advert/goodsIds";

        GOODS_LIST = DOMAIN + "mall/product/list";
        GOODS_PRODUCT_DETAIL = DOMAIN + "mall/product/detail";
        GOODS_DETAIL = DOMAIN + "advert/detail";
        PRE_ORDER = DOMAIN + "mall/order/preOrder";
        ORDER_LIST = DOMAIN + "mall/order/list";
        ORDER_DETAIL = DOMAIN + "mall/order/orderDetail";
        ORDER_REFUND = DOMAIN + "mall/refund/apply";
        ORDER_GEN_NEW = DOMAIN + "mall/order/newOrder";
        ORDER_CONFIRM_DEPOSIT = DOMAIN + "mall/order/deposit";
        ORDER_CASH_SYCN_RESULT = DOMAIN + "mall/order/offlinePay";
        ORDER_H5_SYCN_RESULT = DOMAIN + "mall/order/orderPayInfo";
        ORDER_XIANBEI_EXCHANGE = DOMAIN + "mall/order/exchange";
        CASHIER_PASSWORD_LOGIN = DOMAIN + "user/pwdLogin";
        CASHIER_PRODUCT_SEARCH = DOMAIN + "mall/product/searchProduct";
        USER_UPDATE_LAST_LOGIN = DOMAIN + "user/updateLastLogin";


        // mall/order is a textual prefix of every mall/order/ path, so match URLs by equality.
        GOODS_ORDER = DOMAIN + "mall/order";
        GOODS_ORDER_3PAY = DOMAIN + "pay/toPay";
        GOODS_ORDER_CONFIRM = DOMAIN + "mall/order/confirmPay";

        VIRTUAL_ORDER_PAY = DOMAIN + "mall/order/lvbPay";

        ADD_SHOPPING_ITEM = DOMAIN + "favorite/";
        REMOVE_SHOPPING_ITEM = DOMAIN + "favorite/delete";
        SHOPPING_LIST = DOMAIN + "favorite/list";
        FOLLOW_STREAM_LIST = DOMAIN + "stream/feed";
        HOME_FEED_LIST = DOMAIN + "home/feed";
        IMAGE_CONTENT_LIST = DOMAIN + "content/all";
        SEARCH_STREAM = DOMAIN + "stream/search";
        SEARCH_STREAM_PRODUCT = DOMAIN + "home/search";
        RECOMMEND_STREAM_PRODUCT = DOMAIN + "home/recommendlist";
        ADD_STREAM_PRAISE = DOMAIN + "stream/praise";
        ENTER_STREAM_ROOM = DOMAIN + "stream/inroom";
        EXIT_STREAM_ROOM = DOMAIN + "stream/outroom";
        GET_VIEWER_LIST = DOMAIN + "stream/audience";
        USER_SAVE_ACTION = DOMAIN + "user/log/save";
        USER_SIGN = DOMAIN + "user/sign";
        GET_VIP_LIST = DOMAIN + "user/pagelist";
        ADD_NEW_VIP = DOMAIN + "user/add";
        UPDATE_VIP_INFO = DOMAIN + "user/updateStatus";
        UPDATE_SUPER_VIP_INFO = DOMAIN + "user/updateVipStatus";
        FIND_VIP_BY_TEL = DOMAIN + "user/checkAccountAndCreate";
        USER_LABEL_LIST = DOMAIN + "user/profile/labelList";
        USER_LABEL_UPDATE = DOMAIN + "user/profile/updateLabel";
        USER_DADA_LIST = DOMAIN + "user/profile/likeLabelList";
        USER_DADA_UPDATE = DOMAIN + "user/profile/updateLikeLabel";
        CATEGORY_TREE_LIST = DOMAIN + "category/getCategoryTree";
        CATEGORY_PRODUCT_LIST = DOMAIN + "category/getTreeByTag";
        PUBLISHED_TASK_LIST = DOMAIN + "task/listByStream";
        PUBLISH_TASK = DOMAIN + "task/publish";
        ROB_TASK = DOMAIN + "task/rob";
        UPLOAD_IMAGE = DOMAIN + "img/upload";
        UPLOAD_FILE = DOMAIN + "file/upload";
        UPLOAD_PICTOVIDEO = DOMAIN + "file/picToVideo";
        UPLOAD_LOG = DOMAIN + "log/add";
        UPLOAD_SHARE_SUCCESS = DOMAIN + "event/add";
        GET_CONFIGS = DOMAIN + "config";
        SEND_SMS_CODE = DOMAIN + "user/sendVerifyCode";
        LOGIN = DOMAIN + "user/login";
        LOGIN_3RD = DOMAIN + "user/thirdpartyLogin";
        LOGOUT = DOMAIN + "user/loginOut";
        START_DATA = DOMAIN + "user/start";

        PAY_WEXIN_APPLY = DOMAIN + "pay/wechat/unifiedorder";
        PAY_WEXIN_RESULT = DOMAIN + "pay/wechat/orderquery";

        BIND_SHOP_TOKEN = DOMAIN + "user/bindMallUserToken";

        GET_FOLLOWED_USERS = DOMAIN + "user/relation/userFollow";

        GET_MY_FOLLOWED_USERS = DOMAIN + "user/relation/myFollow";

        BACH_CHECK_EXIST = DOMAIN + "user/bachCheckExist";

        INVITE_CONTACT_FRIEND = DOMAIN + "user/sendSms";


        FOLLOW_STATUS = DOMAIN + "user/relation/isFollow";

        POST_ID_CARD_INFO = DOMAIN + "user/updateID";

        VALIDATE_ID_CARD_INFO = DOMAIN + "user/idCertification";

        UPDATE = DOMAIN + "user/version/newVersion";

        USER_FAVOR = DOMAIN + "user/favorite";

        USER_UNFAVOR = DOMAIN + "user/unfavorite";

        USER_FAVOR_LIST = DOMAIN + "user/userFavorites";

        HOST_SEND_RED_PACKET = DOMAIN + "user/redPacket/create";

        USER_ROB_RED_PACKET = DOMAIN + "user/redPacket/robRedPacket";

        RED_PACKET_DETAIL = DOMAIN + "user/redPacket/detail";

        STORE_LIST = DOMAIN + "store/list";

        STORE_DETAIL = DOMAIN + "store/detail";

        // EDIT_SAVE below is rebuilt from the same path, so the two fields stay equal after each
        // call.
        EDIT_PROFILE = DOMAIN + "user/editProfile";

        SPACE = DOMAIN + "user/space";

        FOLLOW = DOMAIN + "user/relation/follow";
        //获取我喜欢的人在线列表
        USER_MY_LIKE_LIST = DOMAIN + "user/relation/listMyLike";
        USER_LIKE_ME_LIST = DOMAIN + "user/relation/listLikeMe";

        USER_CHAT_MARK = DOMAIN + "user/relation/chatMark";

        USER_CHAT_UNMARK = DOMAIN + "user/relation/unMark";

        USER_CHAT_MSG_COUNT = DOMAIN + "user/chat/messageCount";

        USER_CHAT_BURN_SET = DOMAIN + "user/setting/setValue";

        GET_USER_CHAT_SETTING = DOMAIN + "user/setting/getValue";

        BLACK = DOMAIN + "user/relation/black";

        UN_BLACK = DOMAIN + "user/relation/unBlack";

        USER_BLACK_LIST = DOMAIN + "user/relation/relationList";

        UNFOLLOW = DOMAIN + "user/relation/unFollow";

        GETBALANCE = DOMAIN + "user/account/getBalance";

        APPLYROLE = DOMAIN + "user/applyRole";

        APPLYROLESTATUS = DOMAIN + "user/applyRoleStatus";

        USER_REPORT_SEND = DOMAIN + "report/send";

        BINDMOBILE = DOMAIN + "user/bindMobile";

        EDIT_SAVE = DOMAIN + "user/editProfile";

        PROFILE = DOMAIN + "user/profile";

        PERSONAL_LIVE = DOMAIN + "stream/user";

        DELETE_PERSONAL_LIVE = DOMAIN + "stream/delete";

        DELETE_MULTIPLE_CONTENT = DOMAIN + "multipleContent/delete";

        GIVE_GIFT = DOMAIN + "user/product/giveGift";

        GIFTS_LIST = DOMAIN + "user/gifts";


        SEARCH_USER = DOMAIN + "user/search";

        YUN_NV_LIST = DOMAIN + "user/topByFollowed";

        TRANSACTION_LIST = DOMAIN + "user/account/transaction";

        // 银行卡
        USER_BANK = DOMAIN + "user/bank";

        USER_BANK_SAVE = DOMAIN + "user/bank/saveOrUpdate";

        USER_BANK_LIST = DOMAIN + "user/bank/userBank";

        USER_BANK_DELETE = DOMAIN + "user/bank/delete";

        USER_BANK_DEFAULT = DOMAIN + "user/bank/setDefaultCard";

        SET_TRADE_PASSWORD = DOMAIN + "user/setTradePassword";

        APPLY_CASH = DOMAIN + "user/withdrawCash";

        PRODUCT_REBATE_APPLY = DOMAIN + "mall/product/rebateApply";
        PRODUCT_REBATE_CLOSE = DOMAIN + "mall/product/closeRebate";
        PRODUCT_REBATE_CANCEL = DOMAIN + "mall/product/closeRebateApply";

        SHUTUPMEMBER = DOMAIN + "group/shutUpMember";

        CANCELSHUTUPMEMBER = DOMAIN + "group/cancelShutUpMember";

        GETOUT = DOMAIN + "group/getOut";

        SEND_GROUP_MESSAGE = DOMAIN + "message/sendGroupMsg";

        PUBLISH_CONTENT = DOMAIN + "skill/publishContent";


        PUBLISH_MULTIPLE_CONTENT = DOMAIN + "multipleContent/save";
        MULTIPLE_CONTENT_LIST = DOMAIN + "multipleContent/list";
        /**
         * =================H5页面======
         */
        H5_FOLLOW_LIST = DOMAIN + "h5/followList";
        //粉丝
        H5_FANS_LIST = DOMAIN + "h5/fansList";
        //等级介绍
        H5_GRADE_INTRODUCTION = DOMAIN + "h5/grade";

        H5_REPORT = DOMAIN + "h5/report";

        H5_USER_AGREEMENT = DOMAIN + "h5/userAgreement";

        /**
         * 排行榜
         */
        H5_RANKING = DOMAIN + "h5/rankList";

        /**
         * 热销商品
         */
        H5_RANKING_PRODUCT = DOMAIN + "h5/ranking/hot.html";

        /**
         * 推广收益
         */
        H5_RANKING_PROMOTION = DOMAIN + "h5/ranking/income.html";

        H5_SEND_TASK = DOMAIN + "h5/task/publishList";

        //抢到的任务
        H5_GRAB_TASK = DOMAIN + "h5/task/robList";

        // 互动
        INTERACTION_PUBLISHED = DOMAIN + "interaction/list";

        // Stays equal to INTERACTION_PUBLISHED after this method, as it was at class
        // initialization.
        INTERACTION_RECEIVED = DOMAIN + "interaction/list";

        INTERACTION_LIST_BY_STREAM = DOMAIN + "interaction/listByStream";

        INTERACTION_ACCEPT = DOMAIN + "interaction/confirmFinish";

        INTERACTION_REJECT = DOMAIN + "interaction/reject";

        INTERACTION_SUBMIT = DOMAIN + "interaction/publish";

        INTERACTION_DELETE = DOMAIN + "interaction/del";

        //我的礼物
        H5_SHARE_GIFTS = DOMAIN + "h5/myGiftsShare";
        //视频分享链接
        H5_SHARE_STREAM = DOMAIN + "h5/share";
        //视频分享链接
        H5_SHARE_PRIVATE_STREAM = DOMAIN + "h5/share";
        // 预告url
        H5_SHARE_TRAILER_URL = DOMAIN + "h5/trailer?id=";
        //用户分享
        H5_SHARE_USER_PROFILE =DOMAIN+ "h5/profile?userId=";
        // 主播/商家空场预约
        H5_HOME_EMPTY_URL =DOMAIN +"h5/appointment?type=yunnvjia&userId=";
        // Rebuilt with the same "&userId=" ending as in its declaration, so appended ids still
        // land in the query after a base switch.
        H5_HOUSE_EMPTY_URL = DOMAIN + "h5/appointment?type=huiketing&userId=";

        H5_INTERACTION_RULE = DOMAIN + "h5/ruleForInteraction?type=";

        H5_USER_CASH_AGGREMENT = DOMAIN + "html/tixian.html";

        H5_MERCHANT_APPLY_AGGREMENT = DOMAIN + "html/shangjia.html";

        H5_MULTICONTENT_APPLY_AGGREMENT = DOMAIN + "html/xuexihao.html";

        H5_RANGLI_AGGREMENT = DOMAIN + "html/tuiguang.html";

        H5_PRMOTOR_APPLY_AGGREMENT = DOMAIN + "h5/recommend/recommender/agreement.html";

        H5_ACCOUNT_CHANGE_LIST = DOMAIN + "h5/income/list.html";

        H5_REPORT_DETAIL = DOMAIN + "h5/report/details.html?userId=";

        H5_PRODUCT_DETAIL = DOMAIN + "h5/goods/details.html";

        H5_PAY_RESULT_DETAIL = DOMAIN + "h5/order/pay/ment.html?orderNo=";

        H5_MERCHANT_ORDER_LIST = DOMAIN + "h5/my/seller/list.html";

        H5_CONTENT_DETAIL = DOMAIN + "h5/my/dynamic/detail.html";

        H5_PAY_CONFIRM = DOMAIN + "h5/order/confirm/confirm.html";

        H5_MANAGE_PAGE = DOMAIN + "manage/h5/product/shop/list.html";

        H5_DEPOSIT_PAGE = DOMAIN + "manage/h5/bond/bond.html";

        H5_SHOP_ORDER_LIST_PAGE = DOMAIN + "manage/h5/order/list.html";

        H5_CLERKS_MANAGE_PAGE = DOMAIN + "manage/h5/store/shopUser/list.html";

        H5_TRANSFER_ACCOUNT = DOMAIN + "h5/my/account/transfer.html";

        H5_DREAM_RELEASE = DOMAIN + "h5/dream/release.html";

        H5_DREAM_DETAIL = DOMAIN + "h5/dream/detail.html";

        H5_DREAM_LIST = DOMAIN + "h5/dream/list.html";

        H5_ZHAOPIN_URL = DOMAIN + "h5/position/details.html";

        H5_FEEDBACK_URL = DOMAIN + "h5/feedback/feedback.html";

        H5_ABOUT_US_URL = DOMAIN + "h5/about/us.html";

        H5_AGREEMENT_URL = DOMAIN + "h5/about/Agreement.html";

        H5_VIDEO_DETAIL_URL = DOMAIN + "h5/details/index.html?streamId=";

        // Last rebuilt field. H5_LVSHANG_SHOPPING, H5_LVSHANG_SHOPPING_URL and H5_AUTH_SHOP are
        // not reassigned anywhere in this method.
        H5_APP_DOWNLOAD_URL = DOMAIN + "download";
    }

    /**
     * Absolute OAuth 2.0 authorization request asking for a code (response_type=code). It does not
     * use DOMAIN, so setDOMAIN leaves it unchanged. Its place after the method has no effect,
     * because static field initialization follows only the order of the field declarations.
     */
    public static String H5_AUTH_SHOP = "http://mall.example/oauth/auth.php?response_type=code&client_id=YOUR_CLIENT_ID&state=xy";

}
