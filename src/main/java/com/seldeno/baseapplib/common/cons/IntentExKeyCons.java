package com.seldeno.baseapplib.common.cons;

/**
 * 用于Context传递的key
 */
public class IntentExKeyCons {
    //用于传递type，类型
    public static final String TYPE_KEY = "type";
    //用于传递用户Id
    public static final String USER_ID_KEY = "userId";
    //用于传递客服id
    public static final String USER_SERVICE_KEY = "customerServiceId";
    //用于传递客服名称
    public static final String USER_NAME_KEY = "userName";
}
