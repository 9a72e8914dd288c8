// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by com.tencent.imsdk.ImLocalStore; no network.
package com.tencent.imsdk.ext.message;

/**
 * 会话草稿：若干元素和保存时间
 */
public class TIMMessageDraft {
}
