/*
 * Validates and formats response text: checkResponse throws NullPointerException for null or empty
 * content, and formatErrorMsg returns the given message unless it is null or empty, in which case
 * it returns the default.
 */
package com.seldeno.commonlib.util;

import android.text.TextUtils;

/**
 * 响应数据校验
 */
public class ResponseUtil {

    public static void checkResponse(String content) throws NullPointerException{
        if (TextUtils.isEmpty(content)) {
            throw new NullPointerException("json格式错误！");
        }
    }

    /**
     * 根据需求处理错误时响应数据
     */
    public static String formatErrorMsg(String errorMessage,String defMsg) {
        if (!TextUtils.isEmpty(errorMessage)) {
            return errorMessage;
        } else {
            return defMsg;
        }
    }




}
