// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by com.tencent.imsdk.ImLocalStore; no network.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

/**
 * 消息相关的用户配置
 */
public class TIMUserConfigMsgExt extends TIMUserConfig {
    private boolean autoReport = true;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    /** 是否自动上报已读 */
    public TIMUserConfigMsgExt enableAutoReport(boolean enable) {
        autoReport = enable;
        return this;
    }

    public boolean isAutoReport() {
        return autoReport;
    }
}
