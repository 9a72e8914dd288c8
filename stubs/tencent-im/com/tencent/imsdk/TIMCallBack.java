// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

/**
 * 无返回值的操作回调
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
