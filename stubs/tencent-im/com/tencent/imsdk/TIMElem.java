// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 消息元素基类
 */
public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }

    /**
     * 所在消息发出时调用：本地版在这里生成 uuid 和下载地址
     */
    void onSend() {
    }
}
