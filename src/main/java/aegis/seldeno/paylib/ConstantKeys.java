package aegis.seldeno.paylib;

/**
 * 支付相关的常量
 */
public class ConstantKeys {

    /**
     * 微信开放平台的应用信息
     */
    public static class WxPay {
        /** 微信开放平台 AppID（真实值不在代码里，这里是占位） */
        public static final String APP_ID = "wx0000000000000000";
    }
}
