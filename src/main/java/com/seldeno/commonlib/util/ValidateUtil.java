package com.seldeno.commonlib.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 手机号、图片/视频地址校验
 */
public class ValidateUtil {

    /** 11 digits starting with 1 and a second digit 3-9, e.g. 13812345678 */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".flv", ".wmv", ".rmvb", ".m3u8", ".ts"};

    private ValidateUtil() {
    }

    public static boolean validatePhoneNum(String phoneNum) {
        return !TextUtils.isEmpty(phoneNum) && PHONE_PATTERN.matcher(phoneNum.trim()).matches();
    }

    /**
     * Judged by the file extension, ignoring case and any query string.
     */
    public static boolean isImageUrl(String url) {
        return endsWithAny(url, IMAGE_SUFFIXES);
    }

    /**
     * Judged by the file extension, ignoring case and any query string.
     */
    public static boolean isVideoUrl(String url) {
        return endsWithAny(url, VIDEO_SUFFIXES);
    }

    private static boolean endsWithAny(String url, String[] suffixes) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url.toLowerCase(Locale.ROOT);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        for (String suffix : suffixes) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
