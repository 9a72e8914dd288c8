package com.seldeno.commonlib.util;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * 判断 TextView / EditText 中的文字（去掉首尾空格后）
 */
public class TextValidateUtils {

    private TextValidateUtils() {
    }

    /**
     * True when the view's text is empty or only spaces.
     */
    public static boolean isEmpty(TextView textView) {
        return TextUtils.isEmpty(textView.getText().toString().trim());
    }

    /**
     * Compares the view's trimmed text with the given string.
     */
    public static boolean equals(TextView textView, String text) {
        return TextUtils.equals(textView.getText().toString().trim(), text);
    }
}
