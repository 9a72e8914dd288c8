/*
 * Stores two push preferences through SpUtil: an on/off switch that defaults to on, and a rebate
 * notification type, 0 (REBATE_ON_QUIET) or 1 (REBATE_ON_WITH_SOUND), that defaults to 1 when
 * unset.
 */
package com.seldeno.baseapplib.common.config;

import com.seldeno.commonlib.util.SpUtil;

public class PushConfig {

    private static final String PUSH_KEY = "push_on_off";
    private static final String PUSH_REBATE_KEY = "push_rebate_type";

    public static final int REBATE_ON_QUIET = 0;
    public static final int REBATE_ON_WITH_SOUND = 1;

    public static final String REBATE_ON_TEXT = "仅消息通知";
    public static final String REBATE_ON_SOUND_TEXT = "消息+声音通知";


    public static void setPushOn(boolean pushOn) {
        SpUtil.getInstance().setBoolean(PUSH_KEY, pushOn);
    }

    public static boolean isPushOn() {
        return SpUtil.getInstance().getBoolean(PUSH_KEY, true);
    }

    public static void setRebateType(int type) {
        SpUtil.getInstance().putInt(PUSH_REBATE_KEY, type);
    }

    public static int getRebateType() {
        // An unset preference reads as REBATE_ON_WITH_SOUND, that is 1.
        return SpUtil.getInstance().getInt(PUSH_REBATE_KEY, REBATE_ON_WITH_SOUND);
    }

}
