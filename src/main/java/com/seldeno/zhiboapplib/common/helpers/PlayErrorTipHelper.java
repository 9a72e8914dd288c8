/*
 * Maps a player error code to a Chinese tip. isStream chooses live-stream wording over playback
 * wording where the two differ.
 */
package com.seldeno.zhiboapplib.common.helpers;

public class PlayErrorTipHelper {

    public static String getErrorTipString(int errorCode, boolean isStream) {
        String errorTip;
        // Unlisted codes fall to the default: for example, 42 gives 直播已结束 when isStream is true
        // and 回放不存在 when it is false. -11 and -111 ignore isStream.
        switch (errorCode) {
            case -11:
                errorTip = "直播已结束";
                break;
            case -2:
            case -541478725:
                errorTip = isStream ? "直播已结束" : "回放不存在";
                break;
            case -111:
            case -825242872:
                errorTip = "认证失败";
                break;
            case -110:
                errorTip = "网络连接超时, 正在重试";
                break;
            case -2001:
            case -2002:
                errorTip = isStream ? "直播连接超时, 正在重试" : "回放不存在";
                break;
            case -5:
                errorTip = "网络不稳定";
                break;
            default:
                errorTip = isStream ? "直播已结束" : "回放不存在";
                break;
        }
        return errorTip;
    }
}
