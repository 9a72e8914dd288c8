package com.seldeno.baseapplib.module.usercenter.login.third;

import java.util.HashMap;

public interface OnLoginListener {
    /**
     * 处理登录
     *
     * @param platform 登录的平台
     * @param res      登录用户的信息
     * @return true 成功处理该登录请求
     */
    boolean onLogin(String platform, HashMap<String, Object> res);


    /**
     * LoginApi calls this only after onLogin returns false, and ignores the result.
     */
    boolean onRegister(String platform, HashMap<String, Object> res);

    void onError(String error);
}
