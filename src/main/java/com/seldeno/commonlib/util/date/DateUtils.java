package com.seldeno.commonlib.util.date;

import com.seldeno.commonlib.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间戳（毫秒）的转换和格式化
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * True while less than the given minutes have passed since the time in milliseconds.
     */
    public static boolean isInMinutes(long timeMillis, int minutes) {
        return System.currentTimeMillis() - timeMillis < minutes * 60 * 1000L;
    }

    /**
     * Chat style: "HH:mm" for today, "昨天 HH:mm" for yesterday, "M月d日 HH:mm" within this year,
     * otherwise "yyyy年M月d日 HH:mm". A time of 0 or less gives "".
     */
    public static String getChatFormmatString(long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        Calendar input = Calendar.getInstance();
        input.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DATE, 1);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DATE, -1);

        String pattern;
        if (!input.before(today) && input.before(tomorrow)) {
            pattern = "HH:mm";
        } else if (!input.before(yesterday) && input.before(today)) {
            pattern = "昨天 HH:mm";
        } else if (input.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "M月d日 HH:mm";
        } else {
            pattern = "yyyy年M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(input.getTime());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String stampToDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * "yyyy-MM-dd"
     */
    public static String stampToDateYMD(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String dateToStrLong(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /**
     * Picker parts (month 1-12) to milliseconds in the local time zone; 0 if they do not parse.
     */
    public static long dateToStamp(String year, String month, String day, String hour, String minute) {
        String text = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        try {
            return new SimpleDateFormat("yyyy-M-d H:m", Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Whole years from the birthday to today; one less while this year's birthday is still to
     * come. A birthday after today gives a negative or zero age.
     */
    public static int calcAge(Date birthDay) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDay);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int monthNow = now.get(Calendar.MONTH);
        int monthBirth = birth.get(Calendar.MONTH);
        if (monthNow < monthBirth
                || (monthNow == monthBirth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * The current year minus the age; an age that does not parse counts as 0.
     */
    public static int getBirthYear(String age) {
        return getCurrentYear() - StringUtil.str2int(age);
    }
}
