/*
 * String constants naming message types; every value is distinct, so an equals or switch over them
 * has no ambiguous match. As compile-time constants they are inlined into classes that use them,
 * so changing a value means recompiling those classes too. Values mix case styles, so any
 * case-sensitive comparison depends on each exact spelling.
 */
package com.seldeno.baseapplib.common.events.cons;

public class MessageType {
    public static final String STREAM_SUMMARY = "StreamSummary";//直播结算
    public static final String ROOM_INFO_UPDATE = "RoomInfo";
    public static final String STREAM_START_PUSH = "StreamCreate";//直播开始推送
    public static final String STREAM_TRAILER_PUSH = "AppointmentReminder";//预告直播开播提醒
    public static final String STREAM_POST_ENDING = "StreamEnded";        //直播意外终止
    /**
     * These four values share the spelling GroupMemmber, and equals matches only that exact
     * spelling.
     */
    public static final String SHUT_USER_MESSAGE = "ShutUpGroupMemmber";        //禁言
    public static final String CANCEL_SHUT_USER_MESSAGE = "CancelShutUpGroupMemmber";        //取消禁言
    public static final String ENTER_ROOM = "AddGroupMemmber";        //连接者开始推流
    public static final String REMOVE_GROUP_MEMBER = "GetOutGroupMemmber";        //踢出群
    public static final String PARTNER_STATUS_CHANGE = "ApplyForPartner";        //状态发生改变
    public static final String PROMOTOR_STATUS_CHANGE = "ApplyForPromotioner";
    public static final String VIP_STATUS_CHANGE = "ApplyForAddV";
    /**
     * This value is a prefix of the JUMP_2_LIKE_ME_PAGE value, so only an exact comparison tells
     * them apart; a startsWith test would match both.
     */
    public static final String FOLLOW = "Follow";        //关注推送
    public static final String SEND_GIFT = "SendGift";        //收到礼物
    public static final String HOST_LEAVE = "HostLeft";        //推流者离开
    public static final String HOST_COMEBACK = "HostComeback";        //推流者回来了
    /**
     * Message is also contained in GroupSystemMessage, so endsWith or contains checks would
     * confuse them while equals does not.
     */
    public static final String MESSAGE = "Message";        //广播消息
    public static final String BARRAGE = "Barrage";        //点赞
    public static final String CONNECTING_REQUEST = "ConnectingRequest";        //连麦申请
    public static final String CONNECTING_ACCEPTED = "ConnectingConfirm";        //连麦确认
    public static final String CONNECTING_DISCONNECT = "ConnectingCancel";        //连麦取消
    public static final String BONUS = "Bonus";        //送积分
    public static final String NEW_ORDER = "NewOrder";//新订单产生
    public static final String USER_LOGOUT = "UserLogout";        //被顶号
    public static final String USER_DISABLE = "UserDisable";        //账号被禁用
    public static final String USER_RELOGIN = "UserReLogin";        //重新登录
    public static final String NEW_ADVERTISEMENT = "Advertisement";        //收到广告

    public static final String GROUP_SYSTEM_MESSAGE = "GroupSystemMessage";        //系统广播
    /**
     * TASK_ROBBED_TIP holds TaskResponse and NEW_TASK_INFO holds TaskRequest, so look these up by
     * value rather than inferring from the name.
     */
    public static final String TASK_ROBBED_TIP = "TaskResponse";        //收到一个串点任务被抢走了
    public static final String NEW_TASK_INFO = "TaskRequest";        //收到一个串点任务
    public static final String SINGLE_SIGNON = "SingleSignOn";        //异地登陆
    public static final String REFRESH_DATA = "DataPageRefresh";        //刷新数据页
    public static final String REFRESH_HOME = "HomeRefresh";        //刷新首页
    public static final String REFRESH_HOT_PAGE = "HotPageRefresh";        //刷新热门Tab页
    public static final String REFRESH_FEED_RECOMMEND = "FeedRecommend";        //刷新推荐feed
    public static final String REFRESH_FEED_NEARBY = "NearbyRecommend";
    public static final String JUPM_2_CHAT_PAGE = "ChatEntrance";        //跳转到聊天页面
    public static final String JUMP_2_LIKE_ME_PAGE = "FollowMeList";        //跳转到喜欢我的人
    public static final String JUPM_2_USER_SPACE_PAGE = "UserSpace";        //跳转到其他用户详情
    public static final String EDITOR_APPLY_CHANGE = "ApplyEditor";        //移动编辑申请状态改变
    public static final String CASTOR_HUNG_UP_PHONE = "CastorHungUpPhone";
    public static final String CASTOR_HOOK_PHONE = "CastorHookPhone";
    public static final String VIEWER_HUNG_UP_PHONE = "ViewerHungUpPhone";
    public static final String VIEWER_HOOK_PHONE = "ViewerHookPhone";
    public static final String CASTOR_NET_WEAK = "CastorNetWeak";
    public static final String VIEWER_NET_WEAK = "ViewerNetWeak";
    /**
     * Unlike most values, this one is upper case with an underscore, the same text as the constant
     * name.
     */
    public static final String EXIT_APP = "EXIT_APP";

    /**
     * Starts with a lower-case letter, as do the three red-packet values below; keep that case
     * when comparing.
     */
    public static final String RECEIVE_REBATE = "receiveRebate";


    public static final String CUSTOM_SEND_PRODUCT = "Product";
    public static final String INTERACTION_ACCEPT = "InteractionAccept";
    public static final String INTERACTION_REJECT = "InteractionReject";


    /**
     * Group is a prefix of GroupSystemMessage, another case where only exact equality separates
     * values.
     */
    public static final String GROUP = "Group";
    public static final String CHAT_RED_PACKET = "redPacket";
    public static final String GROUP_RED_PACKET = "groupRedPacket";
    public static final String GET_GROUP_RED_PACKET = "getGroupRedPacket";
}
