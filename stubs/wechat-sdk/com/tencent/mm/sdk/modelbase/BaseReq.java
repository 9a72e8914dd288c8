// Stands in for com.tencent.mm.sdk.modelbase.BaseReq of the old WeChat SDK (libammsdk), which is
// not served here. Only what the app uses.
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求的父类
 */
public abstract class BaseReq {
}
