/*
 * Holds app-wide constants shared across modules. It has compile-time feature switches and brand
 * flags worked out once from the application name. It also has SDK settings, fully qualified
 * activity names, broadcast action ids, and the string and int codes for SMS purposes, content
 * types, product categories, interactions, labels, gender and bank card kinds.
 */
package com.seldeno.baseapplib.common.cons;

import android.text.TextUtils;

import com.seldeno.commonlib.util.AppInfoUtil;

public class BaseAppCons {

    /**
     * Compile-time constants, so code guarded by them is fixed when the app is built.
     */
    public static final boolean CAN_CHANGE_DOMAIN = false;
    public static final boolean SHOW_THIRD_LOGIN = true;

    public static final String DEFAULT_DOMAIN = "http://api.streamhost.example";

    /**
     * The brand flags are computed once when BaseAppCons is first initialised, by exact comparison
     * of AppInfoUtil.getApplicationName() with each literal. The name must be available by then,
     * and because the literals differ, at most one flag is true.
     */
    public static final boolean IS_SHUANGCHUANG = TextUtils.equals(AppInfoUtil.getApplicationName(),"双创大会");

    public static final boolean IS_ZHONGPIN = TextUtils.equals(AppInfoUtil.getApplicationName(),"众品");
    public static final boolean IS_IM_DADA = TextUtils.equals(AppInfoUtil.getApplicationName(),"趣哒哒");
    public static final boolean IS_GAME = TextUtils.equals(AppInfoUtil.getApplicationName(),"色色直播");

    /**
     * Unlike the brand flags, this one is a fixed false and does not depend on the application
     * name.
     */
    public static final boolean IS_CASHIER_POS = false;
    public static final boolean IS_LVSHANG = TextUtils.equals(AppInfoUtil.getApplicationName(),"绿梦星球");
    //IM SDK 配置
    public static final int IM_SDK_APPID = 0;
    public static final int IM_ACCOUNT_TYPE = 0;

    //小米推送
    public static final String MIPUSH_APPID = "YOUR_MIPUSH_APP_ID";
    public static final String MIPUSH_APPKEY = "YOUR_MIPUSH_APP_KEY";

    //用户标记类型
    public static final String USER_TYPE_CHAT_MARK = "CHAT_MARK";
    public static final String USER_TYPE_BLACK = "BLACK";

    /**
     * Activities are referenced only by fully qualified name strings, so moving or renaming those
     * classes breaks these values without any compile error.
     */
    public static final String CHILD_PRODUCT_STREAM_CLASS_NAME = "com.seldeno.live.module.home.main.product.child.ChildProductStreamListAct";
    public static final String MAIN_ACTIVITY_CLASS_NAME = "com.seldeno.live.MainAct";
    public static final String ORDER_LIST_ACTIVITY_CLASS_NAME = "com.seldeno.live.module.shuangchuang.store.OrderListActivity";
    public static final String SHOP_DETAIL_CLASS_NAME = "com.seldeno.live.module.home.subs.expo.ShopDetailAct";
    public static final String SEARCH_CLASS_NAME = "com.seldeno.live.module.other.SearchProductAct";
    public static final String PLAYER_ACTIVITY_CLASS_NAME = "com.seldeno.zhiboapplib.module.player.StreamingPlayerAct";
    public static final String PRODUCT_LIST_CLASS_NAME = "com.seldeno.live.module.home.main.product.ProductCategoryListAct";
    public static final String SHOP_GOODS_ACTIVITY_CLASS_NAME = "com.seldeno.zhiboapplib.module.shop.ShopGoodsContainerAct";
    public static final String VR_ACTIVITY_CLASS_NAME = "com.seldeno.zhiboapplib.module.player.VRPlayerAct";

    //广播Action所使用的ID
    public static final String SUB_SCREEN_CONNECTED = "sub_screen_connected";
    public static final String SHARE_STREAM = "ShareStream";
    public static final String SHARE_APP = "ShareApp";
    public static final String EXIT_APP = "EXIT_APP";//退出应用

    /*银行卡类型-----------------------------------------------------------------------------------*/
    public static final String BANK_CARD_TYPE_BANK = "Bank";
    public static final String BANK_CARD_TYPE_ALI = "Alipay";
    public static final String BANK_CARD_TYPE_WECHAT = "WeChat";

    /*用户性别*/
    public static final int MALE = 0;
    public static final int FEMALE = 1;

    /*验证码类型*/
    public static final String SMS_REGISTER = "REGISTER";            //用户注册
    public static final String SMS_LOGIN = "LOGIN";                  //用户登录
    public static final String SMS_RESETPWD = "RESETPWD";            //重置密码
    public static final String SMS_BANK_CARD_BIND = "BANKCARD";       //绑定银行卡
    public static final String SMS_MOBILE_BIND = "MOBILE_BIND";           //绑定号码
    public static final String SMS_ID_CARD_BIND = "IDCARD";           //输入身份证
    public static final String SMS_ID_CARD_VALIDATE = "TRADEPASSWORD";   //交易密码校验
    /*----------------------------------------------------------------------------------------*/

    /*内容类型 uiStyleType---------------------------------------------------------------------*/
    public static final String CONTENT_TYPE_NORMAL = "Normal";//普通内容
    public static final String CONTENT_TYPE_PICTURE = "PICTURE";//图片内容
    public static final String CONTENT_TYPE_STREAM = "Stream";//直播内容
    public static final String CONTENT_TYPE_PRODUCT = "Product";//商品内容
    public static final String CONTENT_TYPE_MULTIPLE = "MultipleContent";//复合内容
    public static final String CONTENT_TYPE_RECRUITMENT = "Recruitment";//招聘
    /*----------------------------------------------------------------------------------------*/

    /*商品分类类型-----------------------------------------------------------------------------*/
    public static final String PRODUCT_CATEGORY_TYPE_NORMAL = "NORMAL";
    public static final String PRODUCT_CATEGORY_TYPE_VIRTUAL = "VIRTUAL";
    public static final String PRODUCT_CATEGORY_TYPE_NORMAL_NAME = "实体类";
    public static final String PRODUCT_CATEGORY_TYPE_VIRTUAL_NAME = "虚拟类";
    /*----------------------------------------------------------------------------------------*/

    /*互动信息类型-----------------------------------------------------------------------------*/
    public static final String INTERACTION_TYPE_BID = "Bid";//竞价信息
    public static final String INTERACTION_TYPE_TASK = "BonusTask";//任务信息
    /*----------------------------------------------------------------------------------------*/

    /*标签类型---------------------------------------------------------------------------------*/
    public static final String LABEL_TYPE_CONTENT = "CONTENT";//内容标签
    public static final String LABEL_TYPE_MUSIC = "MUSIC";//音乐标签
    public static final String LABEL_TYPE_DESC_SELF = "DESC_SELF";//自我描述
    public static final String LABEL_TYPE_DESC_OTHER = "DESC_OTHER";//他人描述
    /*----------------------------------------------------------------------------------------*/

    public static final String APP_NEW_GUIDE = "share1.8.0";

    /**
     * Key names for passing category index, name, child list and id between screens.
     */
    public static final String CATE_INDEX = "categoryIndex";//标准分类类型
    public static final String CATE_NAME = "categoryName";//标准分类名称
    public static final String CATE_CHILD_LIST = "categoryList";//标准分类子标签列表
    public static final String CATE_ID = "categoryId";//分类的id

    public static final String TAG_CREATE_CONTENT_CATEGORY = "ContentRoot";//内容分类标签
    public static final String TAG_CREATE_PRODUCT_CATEGORY = "ProductCreateRoot";//商品分类标签

    /**
     * Number of items requested per page when loading lists.
     */
    public static final int PAGE_SIZE = 20;//页面数据条数

    public static final String COLUMN_COUNT = "columnCount";

    public static final String POSITION_EMPTY_TIP = "中华人民共和国";

    public static final int STREAM_FROM_MESSAGE = 99;

    /**
     * How many category tags are shown at once: 10 for home categories, 8 for product categories.
     */
    public static final int HOME_CATEGORY_ALL_SHOW_NUMS = 10;//使用标签的时候展示的标签数量
    public static final int PRODUCT_CATEGORY_ALL_SHOW_NUMS = 8;//商品品类的时候展示的标签数量
}
