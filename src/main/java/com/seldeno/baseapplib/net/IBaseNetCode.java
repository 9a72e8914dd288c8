package com.seldeno.baseapplib.net;

/**
 * Codes compared against BaseResponse.getErrorCode. HttpUtils implements this interface to use
 * the names without qualification.
 */
public interface IBaseNetCode {

    /**
     * 后台业务处理成功的错误码
     */
    int NET_SUCCESS = 0;

    /**
     * 屏蔽用户相关的错误码
     */
    int USER_DISABLE = 10112;

    /**
     * 交易密码错误
     */
    int TRADE_PASSWORD_ERROR = 10109;

    /**
     * 账户余额不足
     */
    int ACCOUNT_NOT_ENOUGH = 13006;

    /**
     * A local code, not from the server.
     */
    int CODE_NETWORK_CONNECTION_FAILED = -1;

    /**
     * Reported by get and post when there is no connectivity.
     */
    int NET_ERR_NOT_FOUND = 404;

    /** 网络异常 */
    String NET_ERROR_TIP = "网络异常, 请稍后重试";

    /**
     * 是否加密: 1为加密
     */
    int DATA_ENCRYPT = 1;


    /**
     * 角色编码 0001(VIP 用户)  0005(商户)
     */
    String ROLE_VIP_CODE = "0001";
    String ROLE_MERCHANT_CODE = "0005";

    /**
     * 单点登陆，用户在其他设备登陆
     */
    int USER_SINGLE_LOGIN = 10004;

}
