/*
 * Tells whether the whole string matches Android's WEB_URL pattern.
 */
package com.seldeno.commonlib.util.validate;

import android.util.Patterns;

public class UrlValidateUtil {

    public static boolean checkUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }
}
