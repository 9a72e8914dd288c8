// Stands in for the Tencent IM demo UI layer (TIMChat demo module, com.tencent.qcloud.*), which is
// not served here. Small working version on top of the local com.tencent.imsdk stand-in.
package com.tencent.qcloud.presention.viewfeatures;

/**
 * 界面接口的公共父接口
 */
public interface MvpView {
}
