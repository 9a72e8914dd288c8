/*
 * Holds the fields of one payment order; PayAgent copies the WeChat ones (app id, partner id,
 * prepay id, nonce, timestamp, package, sign) straight into a PayReq without checking them.
 */
package aegis.seldeno.paylib;

/**
 * 一次支付的参数，微信支付的字段取自服务端下单的结果
 */
public class PayInfo {
    /**
     * PayAgent uses this only in its debug log line.
     */
    private String orderNo;
    private String appId;
    /**
     * If left null, PayAgent substitutes the partner id given to initWxPayKeys.
     */
    private String partnerId;
    private String prepayId;
    private String noncestr;
    /**
     * Kept as text and copied unchanged into PayReq.
     */
    private String timeStamp;
    private String packageValue;
    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
