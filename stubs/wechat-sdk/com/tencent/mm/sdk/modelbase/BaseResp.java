// Stands in for com.tencent.mm.sdk.modelbase.BaseResp of the old WeChat SDK (libammsdk), which is
// not served here. Only what the app uses: the error codes.
package com.tencent.mm.sdk.modelbase;

/**
 * 微信返回的应答的父类
 */
public abstract class BaseResp {

    public interface ErrCode {
        /** 发送失败 */
        int ERR_SENT_FAILED = -3;
        /** 不支持（未安装微信） */
        int ERR_UNSUPPORT = -5;
    }
}
