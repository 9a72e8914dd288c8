// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

import java.util.List;

/**
 * 新消息监听，在主线程回调
 */
public interface TIMMessageListener {
    /**
     * @return true 表示不再交给后面的监听者
     */
    boolean onNewMessages(List<TIMMessage> msgs);
}
