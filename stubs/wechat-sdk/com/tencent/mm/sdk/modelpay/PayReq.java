// Stands in for com.tencent.mm.sdk.modelpay.PayReq of the old WeChat SDK (libammsdk), which is not
// served here. Only what the app uses.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信支付请求，字段由服务端下单结果填入
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
