// Stands in for the Tencent IM demo UI layer (TIMChat demo module, com.tencent.qcloud.*), which is
// not served here. Small working version on top of the local com.tencent.imsdk stand-in.
package com.tencent.qcloud.presention.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * 登录、登出 IM
 */
public class LoginBusiness {

    private LoginBusiness() {
    }

    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
