/*
 * Routes a payment to the SDK chosen by PayType and reports progress through OnPayListener. One
 * lazily created instance holds a debug flag plus the WeChat app id and partner id, so
 * initWxPayKeys should run before onPay, because wxPay builds and registers the WeChat API with
 * the stored app id. Failures found before the request leaves, such as WeChat not being installed
 * or the send being refused, are reported here. A request that was sent gets no further callback
 * from this class.
 */
package aegis.seldeno.paylib;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付入口：按支付方式把 PayInfo 交给对应的 SDK，结果通过 OnPayListener 回调。
 */
public class PayAgent {

    private static final String TAG = "PayAgent";

    /**
     * 支付方式
     */
    public enum PayType {
        WECHATPAY
    }

    private static PayAgent sInstance;

    private boolean mDebug;
    private String mWxAppId;
    private String mWxPartnerId;

    private PayAgent() {
    }

    /**
     * Synchronized, so two threads making the first call cannot create two instances.
     */
    public static synchronized PayAgent getInstance() {
        if (sInstance == null) {
            sInstance = new PayAgent();
        }
        return sInstance;
    }

    /** 打开后会输出支付日志 */
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * 微信支付的应用信息：AppID、商户号、API 密钥。签名由服务端给出，所以密钥不在客户端使用，
     * 调用方传空串。
     */
    public void initWxPayKeys(String appId, String partnerId, String apiKey) {
        mWxAppId = appId;
        mWxPartnerId = partnerId;
    }

    public void onPay(PayType payType, Activity activity, PayInfo payInfo, OnPayListener listener) {
        // onStartPay fires before the pay type is examined, so every call begins with it, even
        // when no branch matches.
        listener.onStartPay();
        switch (payType) {
            case WECHATPAY:
                wxPay(activity, payInfo, listener);
                break;
            default:
                break;
        }
    }

    /**
     * 调起微信支付：未安装微信或请求发不出去时直接回调失败；发出去后由微信客户端给出结果。
     */
    private void wxPay(Activity activity, PayInfo payInfo, OnPayListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, mWxAppId);
        api.registerApp(mWxAppId);
        if (!api.isWXAppInstalled()) {
            log("微信未安装");
            listener.onPayFail(String.valueOf(BaseResp.ErrCode.ERR_UNSUPPORT), "未安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = payInfo.getAppId();
        // A partner id carried in PayInfo wins; only a null one falls back to the id from
        // initWxPayKeys, and an empty string is kept as is.
        req.partnerId = payInfo.getPartnerId() != null ? payInfo.getPartnerId() : mWxPartnerId;
        req.prepayId = payInfo.getPrepayId();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimeStamp();
        req.packageValue = payInfo.getPackageValue();
        req.sign = payInfo.getSign();
        log("发送微信支付请求, orderNo=" + payInfo.getOrderNo());
        if (!api.sendReq(req)) {
            listener.onPayFail(String.valueOf(BaseResp.ErrCode.ERR_SENT_FAILED), "支付请求发送失败");
        }
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }
}
