/*
 * Turns a Unix timestamp in seconds into a display string by comparing it with a Calendar that
 * starts at local midnight today and is moved back step by step: start of today, start of
 * yesterday, then January 1. The first boundary the timestamp lies strictly after picks the
 * format. The year, month, day and yesterday labels come from app string resources through
 * UtilApp.sAppContext, which must be set before either method runs. A zero timestamp yields an
 * empty string.
 */
package com.seldeno.baseapplib.utils;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.UtilApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IMTimeUtil {
    private IMTimeUtil(){}

    /**
     * Formats a timestamp in seconds relative to today: time for today, "yesterday",
     * month and day within this year, otherwise the full date.
     */
    public static String getTimeStr(long timeStamp) {
        String time = "";
        // Zero means no time; any other value, negative included, is formatted.
        if (0 == timeStamp) {
            return time;
        }
        Calendar inputTime = Calendar.getInstance();
        // Seconds are scaled to milliseconds, e.g. 1700000000 becomes 1700000000000.
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date date = inputTime.getTime();
        Calendar calendar = Calendar.getInstance();
        // Truncates now to 00:00:00.000 today in the default time zone; this Calendar is then
        // reused as the moving boundary.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf;
        // before is strict, so a timestamp exactly at midnight today fails here and the next test
        // labels it yesterday; any later time, future included, gives HH:mm.
        if (calendar.before(inputTime)) {
            sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(date);
        }
        calendar.add(Calendar.DATE, -1);
        if (calendar.before(inputTime)) {
            return UtilApp.sAppContext.getResources().getString(R.string.time_yesterday);
        }
        // Moves yesterday's midnight to January 1 of yesterday's year at 00:00, so older dates in
        // that year drop the year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0);
        if (calendar.before(inputTime)) {
            sdf = new SimpleDateFormat("M"+ UtilApp.sAppContext.getResources().getString(R.string.time_month)+
                    "d"+ UtilApp.sAppContext.getResources().getString(R.string.time_day));
            return sdf.format(date);
        }
        sdf = new SimpleDateFormat("yyyy" +UtilApp.sAppContext.getResources().getString(R.string.time_year)+
                "MM"+ UtilApp.sAppContext.getResources().getString(R.string.time_month)+
                "dd"+ UtilApp.sAppContext.getResources().getString(R.string.time_day));
        return sdf.format(date);
    }

    /**
     * Like {@link #getTimeStr(long)}, but includes the time of day; future timestamps
     * are shown as the full date.
     */
    public static String getChatTimeStr(long timeStamp){
        String time = "";
        if (0 == timeStamp) {
            return time;
        }
        SimpleDateFormat sdf;
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timeStamp *1000);
        Date date = inputTime.getTime();
        Calendar calendar = Calendar.getInstance();
        // Compared with the current instant, not midnight, so a timestamp even one second later
        // than now shows as the full date.
        if (calendar.before(inputTime)) {
            sdf = new SimpleDateFormat("yyyy" +UtilApp.sAppContext.getResources().getString(R.string.time_year)+
                    "MM"+ UtilApp.sAppContext.getResources().getString(R.string.time_month)+
                    "dd"+ UtilApp.sAppContext.getResources().getString(R.string.time_day));
            return sdf.format(date);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.before(inputTime)) {
            sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(date);
        }
        calendar.add(Calendar.DATE, -1);
        if (calendar.before(inputTime)) {
            sdf = new SimpleDateFormat("HH:mm");
            // Yesterday's label plus the time, joined by a space.
            return UtilApp.sAppContext.getResources().getString(R.string.time_yesterday)+" "+sdf.format(date);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0);
        if (calendar.before(inputTime)) {
            sdf = new SimpleDateFormat("M"+ UtilApp.sAppContext.getResources().getString(R.string.time_month)+
                    "d"+ UtilApp.sAppContext.getResources().getString(R.string.time_day)+" HH:mm");
            return sdf.format(date);
        }
        sdf = new SimpleDateFormat("yyyy" +UtilApp.sAppContext.getResources().getString(R.string.time_year)+
                "MM"+ UtilApp.sAppContext.getResources().getString(R.string.time_month)+
                "dd"+ UtilApp.sAppContext.getResources().getString(R.string.time_day)+" HH:mm");
        return sdf.format(date);
    }
}
