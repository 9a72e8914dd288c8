/*
 * Inline three-column date wheel (year, month, day) for use inside a layout. State lives in
 * mSelectedYear, mSelectedMonth and mSelectedDay. fillYears and fillDays rebuild the year and day
 * wheels from that state and clamp it into range, while the month wheel always holds 1 through 12.
 * When a wheel stops, it updates the matching field and refills the days where the month length
 * may change; notifySelected then builds a Date and calls the listener. The setters change the
 * same fields and wheels but never call the listener.
 */
package cn.addapp.pickers.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.addapp.pickers.wheelpicker.IDebug;
import cn.addapp.pickers.widget.WheelView;

/**
 * 嵌在布局里的日期滚轮：年、月、日三列，停稳后回调所选日期。
 * “当前”指滚轮中间正显示的值，“选中”指最近一次停稳或代码设定的值。
 */
public class WheelDatePicker extends LinearLayout implements IDebug, IWheelYearPicker,
        IWheelMonthPicker, IWheelDayPicker {

    private static final String TAG = "WheelDatePicker";

    /**
     * 年月日任一列停稳后回调
     */
    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    /**
     * Final; created once in the constructor and reused by every setter.
     */
    private final WheelView mYearView;
    private final WheelView mMonthView;
    private final WheelView mDayView;

    /**
     * Inclusive year range, 1900 to 2100 until setYearFrame changes it.
     */
    private int mYearStart = 1900;
    private int mYearEnd = 2100;
    private int mSelectedYear;
    private int mSelectedMonth;
    private int mSelectedDay;
    private boolean mDebug;
    private OnDateSelectedListener mListener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearView = new WheelView(context);
        mMonthView = new WheelView(context);
        mDayView = new WheelView(context);
        // Three equal columns: width 0 and weight 1 each.
        addView(mYearView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mMonthView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mDayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        Calendar now = Calendar.getInstance();
        mSelectedYear = now.get(Calendar.YEAR);
        mSelectedMonth = now.get(Calendar.MONTH) + 1;
        mSelectedDay = now.get(Calendar.DAY_OF_MONTH);

        // Month texts are fixed as 1月 to 12月, so index + 1 is the month.
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m + "月");
        }
        mMonthView.setItems(months);
        // fillYears runs first, so fillDays sees the clamped year; the month index is set from the
        // 1-based month.
        fillYears();
        mMonthView.setSelectedIndex(mSelectedMonth - 1);
        fillDays();

        // Listeners are attached after the initial fill, and only wheel stops reach
        // notifySelected.
        mYearView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                mSelectedYear = mYearStart + index;
                // A year change can alter February, e.g. day 29 in 2012 becomes 28 in 2013, so the
                // days are refilled before notifying.
                fillDays();
                notifySelected();
            }
        });
        mMonthView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                // Wheel index 0 is January.
                mSelectedMonth = index + 1;
                fillDays();
                notifySelected();
            }
        });
        mDayView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                // Day items always start at 1, so the index plus one is the day.
                mSelectedDay = index + 1;
                notifySelected();
            }
        });
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    /** 年一列的对齐，取值见 WheelView.ALIGN_* */
    public void setItemAlignYear(int align) {
        mYearView.setAlign(align);
    }

    public void setItemAlignMonth(int align) {
        mMonthView.setAlign(align);
    }

    public void setItemAlignDay(int align) {
        mDayView.setAlign(align);
    }

    public void setCurved(boolean curved) {
        mYearView.setCurved(curved);
        mMonthView.setCurved(curved);
        mDayView.setCurved(curved);
    }

    public void setItemTextColor(int color) {
        mYearView.setTextColor(color);
        mMonthView.setTextColor(color);
        mDayView.setTextColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        mYearView.setSelectedTextColor(color);
        mMonthView.setSelectedTextColor(color);
        mDayView.setSelectedTextColor(color);
    }

    /** 文字大小，单位像素 */
    public void setItemTextSize(int size) {
        mYearView.setTextSize(size);
        mMonthView.setTextSize(size);
        mDayView.setTextSize(size);
    }

    public void setVisibleItemCount(int count) {
        mYearView.setVisibleItemCount(count);
        mMonthView.setVisibleItemCount(count);
        mDayView.setVisibleItemCount(count);
    }

    /** 打开后每次停稳都打印所选日期 */
    @Override
    public void setDebug(boolean isDebug) {
        mDebug = isDebug;
    }

    @Override
    public int getYearStart() {
        return mYearStart;
    }

    @Override
    public void setYearStart(int year) {
        // Both ends go through setYearFrame, which refills the years and the days.
        setYearFrame(year, mYearEnd);
    }

    @Override
    public int getYearEnd() {
        return mYearEnd;
    }

    @Override
    public void setYearEnd(int year) {
        setYearFrame(mYearStart, year);
    }

    @Override
    public void setYearFrame(int yearStart, int yearEnd) {
        mYearStart = yearStart;
        mYearEnd = yearEnd;
        // fillYears clamps the selected year into the new range; fillDays then recomputes the
        // days, since the year may have moved.
        fillYears();
        fillDays();
    }

    @Override
    public int getCurrentYear() {
        // The current value comes from the wheel position and may differ from mSelectedYear while
        // the wheel is scrolling.
        return mYearStart + mYearView.getSelectedIndex();
    }

    @Override
    public void setSelectedYear(int selectedYear) {
        mSelectedYear = selectedYear;
        fillYears();
        fillDays();
    }

    @Override
    public int getSelectedYear() {
        return mSelectedYear;
    }

    @Override
    public int getCurrentMonth() {
        return mMonthView.getSelectedIndex() + 1;
    }

    @Override
    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    @Override
    public void setSelectedMonth(int selectedMonth) {
        mSelectedMonth = selectedMonth;
        // The month is not clamped here; the index is month - 1 on the fixed 12-item wheel.
        mMonthView.setSelectedIndex(selectedMonth - 1);
        fillDays();
    }

    @Override
    public void setYear(int year) {
        // setYear and setMonth are aliases of setSelectedYear and setSelectedMonth; getYear and
        // getMonth return the selected fields.
        setSelectedYear(year);
    }

    @Override
    public void setMonth(int month) {
        setSelectedMonth(month);
    }

    @Override
    public void setYearAndMonth(int year, int month) {
        // Both fields change before any refill, so the days are built once for the new pair
        // instead of for an intermediate year and month.
        mSelectedYear = year;
        mSelectedMonth = month;
        fillYears();
        mMonthView.setSelectedIndex(month - 1);
        fillDays();
    }

    @Override
    public int getYear() {
        return mSelectedYear;
    }

    @Override
    public int getMonth() {
        return mSelectedMonth;
    }

    @Override
    public int getCurrentDay() {
        return mDayView.getSelectedIndex() + 1;
    }

    @Override
    public int getSelectedDay() {
        return mSelectedDay;
    }

    @Override
    public void setSelectedDay(int selectedDay) {
        mSelectedDay = selectedDay;
        // fillDays clamps the day into the current month, e.g. 31 in April becomes 30.
        fillDays();
    }

    /** 按年份范围填年份，选中年夹到范围内 */
    private void fillYears() {
        // Clamping first keeps the wheel index, selected year minus start, inside the list; e.g. a
        // range of 1900 to 2100 with 2150 gives 2100 at index 200.
        mSelectedYear = Math.max(mYearStart, Math.min(mYearEnd, mSelectedYear));
        List<String> years = new ArrayList<>();
        for (int y = mYearStart; y <= mYearEnd; y++) {
            years.add(y + "年");
        }
        mYearView.setItems(years);
        mYearView.setSelectedIndex(mSelectedYear - mYearStart);
    }

    /** 按所选年月填当月的天数，选中日夹到当月内 */
    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        // clear removes the current time fields, so only the year, month and day 1 decide the
        // month.
        calendar.clear();
        calendar.set(mSelectedYear, mSelectedMonth - 1, 1);
        // The actual length of the month, e.g. 28 for February 2100, which is not a leap year.
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mSelectedDay = Math.max(1, Math.min(max, mSelectedDay));
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= max; d++) {
            days.add(d + "日");
        }
        mDayView.setItems(days);
        mDayView.setSelectedIndex(mSelectedDay - 1);
    }

    private void notifySelected() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // After clear, the Date is midnight of that day in the default time zone.
        calendar.set(mSelectedYear, mSelectedMonth - 1, mSelectedDay);
        Date date = calendar.getTime();
        // The log shows the 1-based month, unpadded.
        if (mDebug) {
            Log.d(TAG, "selected " + mSelectedYear + "-" + mSelectedMonth + "-" + mSelectedDay);
        }
        if (mListener != null) {
            mListener.onDateSelected(this, date);
        }
    }
}
