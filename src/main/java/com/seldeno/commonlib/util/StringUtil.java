/*
 * String helpers: numeric parsing with a 0 fallback, counter steps built on str2int, span-based
 * coloring and sizing of TextView segments, separators, zero padding, UUIDs, and swapping a URL
 * parameter's value. Each TextView helper writes its first non-empty segment with setText and
 * later segments with append, so an empty first segment leaves the view's old text in place and
 * the rest is appended to it. The @ColorRes overloads resolve colors through UtilApp.sAppContext;
 * the @ColorInt ones take ready ARGB values.
 */
package com.seldeno.commonlib.util;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.seldeno.commonlib.R;
import com.seldeno.commonlib.UtilApp;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 自增1
     * @param currentValue
     * @param maxValue 超出的最大值
     */
    public static String plusOne(String currentValue, int maxValue) {
        // Caps the result at maxValue: "9" with max 10 gives "10", "10" gives 11 and so "10".
        // Unparsable text counts as 0, giving "1".
        int result = str2int(currentValue) + 1;
        return result > maxValue ? String.valueOf(maxValue) : String.valueOf(result);
    }

    /**
     * 自增1
     *
     * @param currentValue
     */
    public static String plusOne(String currentValue) {
        // No cap; "3.7" parses to 3 and gives "4".
        return String.valueOf(str2int(currentValue) + 1);
    }

    public static String minusOne(String currentValue) {
        // Never goes below 1: "2" gives "1", "1" gives 0 and so "1", and "" gives -1 and so "1".
        int result = str2int(currentValue) - 1;
        return result <= 0 ? "1" : String.valueOf(result);
    }

    /**
     * AbsoluteSizeSpan is built with dip=true, so the sizes are in dp, not pixels.
     */
    public static void colorAndSizeString(TextView textView, String s1, @ColorInt int colorS1, int textSize1, String s2, @ColorInt int colorS2, int textSize2) {
        if (!TextUtils.isEmpty(s1)) {
            SpannableString spanText1 = new SpannableString(s1);
            spanText1.setSpan(new ForegroundColorSpan(colorS1), 0, spanText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText1.setSpan(new AbsoluteSizeSpan(textSize1, true), 0, spanText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanText1);
        }
        if (!TextUtils.isEmpty(s2)) {
            SpannableString spanText2 = new SpannableString(s2);
            spanText2.setSpan(new ForegroundColorSpan(colorS2), 0, spanText2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText2.setSpan(new AbsoluteSizeSpan(textSize2, true), 0, spanText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(spanText2);
        }
    }

    /**
     * Uses two fixed color resources from this library, one per segment.
     */
    public static void colorString(TextView textView, String s1, String s2) {
        if (!TextUtils.isEmpty(s1)) {
            SpannableString spanText1 = new SpannableString(s1);
            spanText1.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_divider_gray)), 0, spanText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanText1);
        }
        if (!TextUtils.isEmpty(s2)) {
            SpannableString spanText2 = new SpannableString(s2);
            spanText2.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_black_333333)), 0, spanText2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText2);
        }
    }

    public static void colorString(TextView textView, String s1, String s2, @ColorInt int colorS1, @ColorInt int colorS2) {
        if (!TextUtils.isEmpty(s1)) {
            SpannableString spanText1 = new SpannableString(s1);
            spanText1.setSpan(new ForegroundColorSpan(colorS1), 0, spanText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanText1);
        }
        if (!TextUtils.isEmpty(s2)) {
            SpannableString spanText2 = new SpannableString(s2);
            spanText2.setSpan(new ForegroundColorSpan(colorS2), 0, spanText2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText2);
        }
    }

    public static void colorString(TextView textView, String s1, @ColorRes int colorS1, String s2, @ColorRes int colorS2) {
        if (!TextUtils.isEmpty(s1)) {
            SpannableString spanText1 = new SpannableString(s1);
            spanText1.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(colorS1)), 0, spanText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanText1);
        }
        if (!TextUtils.isEmpty(s2)) {
            SpannableString spanText2 = new SpannableString(s2);
            spanText2.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(colorS2)), 0, spanText2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText2);
        }
    }

    /**
     * The first and third segments share one fixed gray resource; only the middle one takes the
     * highlight color.
     */
    public static void colorString(TextView textView, String s1, String s2, String s3, @ColorRes int colorHighLight) {
        if (!TextUtils.isEmpty(s1)) {
            SpannableString spanText1 = new SpannableString(s1);
            spanText1.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_gray_acacac)), 0, spanText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanText1);
        }
        if (!TextUtils.isEmpty(s2)) {
            SpannableString spanText2 = new SpannableString(s2);
            spanText2.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(colorHighLight)), 0, spanText2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText2);
        }
        if (!TextUtils.isEmpty(s3)) {
            SpannableString spanText3 = new SpannableString(s3);
            spanText3.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_gray_acacac)), 0, spanText3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText3);
        }
    }

    /**
     * colorNormal applies only to the first segment; the third always uses the fixed gray
     * resource.
     */
    public static void colorString(TextView textView, String s1, String s2, String s3, @ColorRes int colorNormal, @ColorRes int colorHighLight) {
        if (!TextUtils.isEmpty(s1)) {
            SpannableString spanText1 = new SpannableString(s1);
            spanText1.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(colorNormal)), 0, spanText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanText1);
        }
        if (!TextUtils.isEmpty(s2)) {
            SpannableString spanText2 = new SpannableString(s2);
            spanText2.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(colorHighLight)), 0, spanText2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText2);
        }
        if (!TextUtils.isEmpty(s3)) {
            SpannableString spanText3 = new SpannableString(s3);
            spanText3.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_gray_acacac)), 0, spanText3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText3);
        }
    }

    public static void colorString(TextView textView, String s1, @ColorRes int colorS1, String s2, @ColorRes int colorS2, String s3, @ColorRes int colorS3) {
        if (!TextUtils.isEmpty(s1)) {
            SpannableString spanText1 = new SpannableString(s1);
            spanText1.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(colorS1)), 0, spanText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanText1);
        }
        if (!TextUtils.isEmpty(s2)) {
            SpannableString spanText2 = new SpannableString(s2);
            spanText2.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(colorS2)), 0, spanText2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText2);
        }
        if (!TextUtils.isEmpty(s3)) {
            SpannableString spanText3 = new SpannableString(s3);
            spanText3.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(colorS3)), 0, spanText3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText3);
        }
    }

    /**
     * Returns the span for the caller to place; colorStr must be non-null since SpannableString
     * needs text.
     */
    public static SpannableString colorString(@NonNull String colorStr, @ColorInt int color) {
        SpannableString spannableString=new SpannableString(colorStr);
        spannableString.setSpan(new ForegroundColorSpan(color),0,spannableString.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * When s1 is present it is shown between a fixed prefix and a suffix ending in a newline, at
     * 20 dp in a fixed dark color; s2 follows at 14 dp. If s1 is empty the prefix and suffix are
     * skipped and s2 is appended to the old text.
     */
    public static void sizeString(TextView textView, String s1, String s2) {
        if (!TextUtils.isEmpty(s1)) {
            SpannableString spanText = new SpannableString(s1);
            spanText.setSpan(new ForegroundColorSpan(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_black_333333)), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new AbsoluteSizeSpan(20, true), 0, s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText("第 ");
            textView.append(spanText);
            textView.append(" 天\n");
        }
        if (!TextUtils.isEmpty(s2)) {
            SpannableString spanText = new SpannableString(s2);
            spanText.setSpan(new AbsoluteSizeSpan(14, true), 0, s2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText);
        }
    }

    public static void sizeString(TextView textView, String s1, String s2, int absSize1, int absSize2) {
        if (!TextUtils.isEmpty(s1)) {
            SpannableString spanText1 = new SpannableString(s1);
            spanText1.setSpan(new AbsoluteSizeSpan(absSize1, true), 0, s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanText1);
        }
        if (!TextUtils.isEmpty(s2)) {
            SpannableString spanText2 = new SpannableString(s2);
            spanText2.setSpan(new AbsoluteSizeSpan(absSize2, true), 0, s2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanText2);
        }
    }

    /**
     * Parsing goes through Double so decimals are accepted and truncated toward zero: "3.9" gives
     * 3, "-2.5" gives -2, "abc" gives 0. Values beyond int range saturate, e.g. "1e10" gives
     * Integer.MAX_VALUE.
     */
    public static int str2int(String str) {
        int value = 0;
        if (!TextUtils.isEmpty(str)) try {
            value = Double.valueOf(str).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Going through double loses precision above 2^53: "9007199254740993" comes back as
     * 9007199254740992.
     */
    public static long str2long(String str) {
        long value = 0;
        if (!TextUtils.isEmpty(str)) try {
            value = Double.valueOf(str).longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static double str2double(String str) {
        double value = 0;
        if (!TextUtils.isEmpty(str)) try {
            value = Double.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Adds the separator only once something is present, so appending "a" then "b" with a call
     * before each gives "a,b" without a leading comma.
     */
    public static void checkAddDivision(StringBuilder sb) {
        if (sb.length() > 0) sb.append(",");
    }

    public static void checkAddDivision(StringBuilder sb, String division) {
        if (sb.length() > 0) sb.append(division);
    }

    /**
     * Pads only 0 to 9: 5 gives "05", 12 gives "12", -3 gives "-3".
     */
    public static String insert0Before(int num) {
        if (num >= 0 && num < 10) return "0" + num;
        else return num + "";
    }

    public static String genUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Rewrites every key=value up to the next '&': "a?t=old&x=1" with key "t" and token "new"
     * becomes "a?t=new&x=1". A null or empty url or token returns url unchanged.
     */
    public static String replaceAccessTokenReg(String url, String key, String accessToken) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(accessToken)) {
            // key and token are literal text, not regex syntax
            return url.replaceAll("(" + Pattern.quote(key) + "=[^&]*)", Matcher.quoteReplacement(key + "=" + accessToken));
        } else {
            return url;
        }
    }

    /**
     * Replaces only the first key= found: "a?t=old&x=1" becomes "a?t=new&x=1", and with no later
     * '&' the rest is dropped, so "a?x=1&t=old" becomes "a?x=1&t=new". If key= is absent the url
     * is returned as given.
     */
    public static String replaceAccessToken(String url, String key, String accessToken) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(accessToken)) {
            int start = url.indexOf(key + "=");
            if (start != -1) {
                StringBuilder sb = new StringBuilder();
                sb.append(url.substring(0, start)).append(key + "=").append(accessToken);
                int end = url.indexOf("&", start);
                if (end != -1) sb.append(url.substring(end));
                url = sb.toString();
            }
        }
        return url;
    }

    /**
     * "6222001234" gives "1234", "123" is returned whole, and null or empty gives "".
     */
    public static String getBankCardLast4(String bankCardNo) {
        if (TextUtils.isEmpty(bankCardNo)) {
            return "";
        } else if (bankCardNo.length() > 4) return bankCardNo.substring(bankCardNo.length() - 4);
        else return bankCardNo;
    }
}
