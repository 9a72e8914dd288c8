/*
 * Holds process-wide static state for the library: the application context, a debug flag and fixed
 * name constants, all filled in once by init. Other classes read sAppContext and sIsDebug
 * directly, so init must run before any of them are used.
 */
package com.seldeno.commonlib;

import android.content.Context;
import android.text.TextUtils;

import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.NetWorkUtil;

public class UtilApp {

    public static Context sAppContext;
    /** app的调试开关 */
    public static boolean sIsDebug = false;

    public static final String LOG_TAG = "Global_Log";

    public static final String SP_NAME = "seldeno_sp";

    public static final String STATISTICS_SP_NAME = "seldeno_statistics_sp";

    public static final String CATEGORY_SP_NAME = "seldeno_category_sp";

    public static final String CACHE_SP_NAME = "seldeno_cache_sp";

    public static final String CASHIER_SP_NAME = "cashier_cache_sp";

    public static final String APP_CONFIG_SP_NAME = "app_config_sp";

    public static boolean IS_SHUANGCHUANG = false;//判断应用名是否为双创大会

    public static int mEditorApplyStatus;


    /**
     * Stores the flag and context first because NetWorkUtil and LogUtil are set up from these
     * fields; the last step compares the application name against a fixed name.
     */
    public static void init(Context context, boolean isDebug) {
        UtilApp.sIsDebug = isDebug;
        sAppContext = context;

        NetWorkUtil.getInstance().init(sAppContext);
        LogUtil.init(sIsDebug, LOG_TAG);

        IS_SHUANGCHUANG = TextUtils.equals(AppInfoUtil.getApplicationName(), "双创大会");
    }

}
