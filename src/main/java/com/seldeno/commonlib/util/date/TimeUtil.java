package com.seldeno.commonlib.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 友好时间、时长等格式化
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeUtil() {
    }

    /**
     * Minutes as "30分钟", "2小时", "1天"; mixed values keep the larger unit and the rest, e.g.
     * 90 gives "1小时30分钟". Zero or less gives "".
     */
    public static String formatMinute(int minutes) {
        if (minutes <= 0) {
            return "";
        }
        int days = minutes / (24 * 60);
        int hours = minutes % (24 * 60) / 60;
        int mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (mins > 0) {
            sb.append(mins).append("分钟");
        }
        return sb.toString();
    }

    /**
     * Relative to now: "刚刚" under a minute, "5分钟前", "3小时前", "2天前" up to a week, then
     * "yyyy-MM-dd". A time of 0 or less gives "".
     */
    public static String formatFriendly(long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        long diff = System.currentTimeMillis() - timeMillis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return formatDateTime(new Date(timeMillis), "yyyy-MM-dd");
    }

    /**
     * A duration in milliseconds in the pattern, e.g. 125000 with "mm:ss" gives "02:05".
     */
    public static String formatTimeMinutes(long durationMillis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(durationMillis));
    }

    public static String formatDateTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
