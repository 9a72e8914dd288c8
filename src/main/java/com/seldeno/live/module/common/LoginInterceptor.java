/*
 * Guards actions that need a login: when UserConfig reports no login it opens DadaGenderChooseAct,
 * passing the package name and MainVpAct's canonical class name, and returns true so the caller
 * stops; otherwise it returns false and starts nothing.
 */
package com.seldeno.live.module.common;

import android.app.Activity;

import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaGenderChooseAct;
import com.seldeno.live.MainVpAct;

/**
 * 登录拦截检查
 */

public class LoginInterceptor {

    public static boolean intercept(Activity activity) {
        if (!UserConfig.isLogin()) {
            activity.startActivity(DadaGenderChooseAct.newIntent(activity, activity.getPackageName(), MainVpAct.class.getCanonicalName()));
            return true;
        }
        return false;
    }
}
