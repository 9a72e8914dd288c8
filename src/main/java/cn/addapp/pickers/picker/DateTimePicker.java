/*
 * Bottom-sheet picker for a date and an optional time. Range, selection and mode are stored by
 * setters and read only when makeCenterView runs inside show(), so they must be set before
 * showing. makeCenterView clamps the starting date into the range, fills the year wheel, and
 * chains fillMonths into fillDays. Turning the year wheel refills the months, and turning the
 * month wheel refills the days, each keeping the old value clamped into the new bounds. onSubmit
 * reports the wheels' displayed text, not the int fields.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.addapp.pickers.widget.WheelView;

/**
 * 日期时间选择器：年、月、日、时、分几列滚轮，月和日的范围随所选年月变化。
 * 回调的月、日、时、分都补足两位，如 "05"。
 */
public class DateTimePicker extends WheelPicker {

    /** 日期模式：年月日 */
    public static final int YEAR_MONTH_DAY = 0;
    /** 日期模式：年月 */
    public static final int YEAR_MONTH = 1;
    /** 日期模式：月日 */
    public static final int MONTH_DAY = 2;
    /** 时间模式：不选时间 */
    public static final int NONE = -1;
    /** 时间模式：24 小时制 */
    public static final int HOUR_24 = 3;
    /** 时间模式：12 小时制 */
    public static final int HOUR_12 = 4;

    /**
     * 选好日期和时间后回调
     */
    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final int dateMode;
    private final int timeMode;

    /**
     * The default range is 2010-01-01 to 2020-12-31, inclusive at both ends.
     */
    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2020, endMonth = 12, endDay = 31;
    private int startHour, startMinute;
    private int endHour = 23, endMinute = 59;
    private int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;

    private WheelView yearView, monthView, dayView, hourView, minuteView;
    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();
    private final List<String> days = new ArrayList<>();
    private final List<String> hours = new ArrayList<>();
    private final List<String> minutes = new ArrayList<>();

    private OnYearMonthDayTimePickListener onDateTimePickListener;

    /** 年月日加 timeMode 指定的时间 */
    public DateTimePicker(Activity activity, int timeMode) {
        this(activity, YEAR_MONTH_DAY, timeMode);
    }

    public DateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity);
        this.dateMode = dateMode;
        this.timeMode = timeMode;
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added to get a value from 1 to 12.
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    /** 打开时选中的日期，超出范围时取最近的边界 */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        onDateTimePickListener = listener;
    }

    @Override
    protected void makeCenterView(LinearLayout center) {
        yearView = createWheelView();
        monthView = createWheelView();
        dayView = createWheelView();
        // Every date wheel is created even when it is not added to the layout, so fillMonths and
        // fillDays can fill them in any date mode.
        if (dateMode != MONTH_DAY) {
            addWheel(center, yearView);
            addLabel(center, "年");
        }
        addWheel(center, monthView);
        addLabel(center, "月");
        if (dateMode != YEAR_MONTH) {
            addWheel(center, dayView);
            addLabel(center, "日");
        }
        if (timeMode != NONE) {
            hourView = createWheelView();
            minuteView = createWheelView();
            addWheel(center, hourView);
            addLabel(center, "时");
            addWheel(center, minuteView);
            addLabel(center, "分");
        }

        // 选中值先夹到范围内
        long selected = key(selectedYear, selectedMonth, selectedDay);
        // key turns a date into one comparable number, so a single comparison covers year, month
        // and day; e.g. 2009-12-31 gives 20091231, which is below the default start 20100101, so
        // the selection becomes 2010-01-01.
        if (selected < key(startYear, startMonth, startDay)) {
            selectedYear = startYear;
            selectedMonth = startMonth;
            selectedDay = startDay;
        } else if (selected > key(endYear, endMonth, endDay)) {
            selectedYear = endYear;
            selectedMonth = endMonth;
            selectedDay = endDay;
        }
        for (int y = startYear; y <= endYear; y++) {
            years.add(String.valueOf(y));
        }
        yearView.setItems(years);
        // The index is the offset from startYear; after clamping, it lies within the years list.
        yearView.setSelectedIndex(selectedYear - startYear);
        yearView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                // The wheel index maps back to a year by the same offset, then months and days are
                // refilled for the new year.
                selectedYear = startYear + index;
                fillMonths();
            }
        });
        monthView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                // Month items may start above 01, so the text is parsed instead of using index +
                // 1.
                selectedMonth = Integer.parseInt(months.get(index));
                fillDays();
            }
        });
        dayView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                // Day items may start at startDay, so the text is parsed here too.
                selectedDay = Integer.parseInt(days.get(index));
            }
        });
        fillMonths();

        if (timeMode != NONE) {
            // In HOUR_12 mode the hours are limited to 1 through 12 within the range; e.g. the
            // default 0 to 23 becomes 01 to 12.
            int firstHour = timeMode == HOUR_12 ? Math.max(1, startHour) : startHour;
            int lastHour = timeMode == HOUR_12 ? Math.min(12, endHour) : endHour;
            for (int h = firstHour; h <= lastHour; h++) {
                hours.add(twoDigits(h));
            }
            for (int m = startMinute; m <= endMinute; m++) {
                minutes.add(twoDigits(m));
            }
            // A 24-hour selection is folded into 12-hour form, e.g. 15 becomes 3; an index offset
            // below zero, such as hour 0 against a first hour of 1, becomes 0.
            if (timeMode == HOUR_12 && selectedHour > 12) {
                selectedHour -= 12;
            }
            hourView.setItems(hours);
            hourView.setSelectedIndex(Math.max(0, selectedHour - firstHour));
            minuteView.setItems(minutes);
            minuteView.setSelectedIndex(Math.max(0, selectedMinute - startMinute));
        }
    }

    /** 按所选年份重填月份，保留原来的月份（超出时取边界） */
    private void fillMonths() {
        // Only the start year is cut at startMonth, and only the end year at endMonth; e.g. with a
        // start of 2010-05, year 2010 gives 05 to 12, and a kept month of 3 moves to 5 at index 0.
        int first = selectedYear == startYear ? startMonth : 1;
        int last = selectedYear == endYear ? endMonth : 12;
        selectedMonth = Math.max(first, Math.min(last, selectedMonth));
        months.clear();
        for (int m = first; m <= last; m++) {
            months.add(twoDigits(m));
        }
        monthView.setItems(months);
        monthView.setSelectedIndex(selectedMonth - first);
        // The month may have changed, so the days are rebuilt afterwards.
        fillDays();
    }

    /** 按所选年月重填日期 */
    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time, so only the set year, month and day 1 count when the month
        // length is computed.
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int first = selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
        // The last day is the month length, e.g. 29 for February 2012, cut to endDay only in the
        // end month.
        int last = selectedYear == endYear && selectedMonth == endMonth
                ? Math.min(endDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the old day where possible: a day of 31 moving into a 30-day month becomes 30.
        selectedDay = Math.max(first, Math.min(last, selectedDay));
        days.clear();
        for (int d = first; d <= last; d++) {
            days.add(twoDigits(d));
        }
        dayView.setItems(days);
        dayView.setSelectedIndex(selectedDay - first);
    }

    @Override
    protected void onSubmit() {
        if (onDateTimePickListener != null) {
            // Hour and minute are null when timeMode is NONE, since those wheels were never
            // created.
            onDateTimePickListener.onDateTimePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay(),
                    timeMode == NONE ? null : hourView.getSelectedItem(),
                    timeMode == NONE ? null : minuteView.getSelectedItem());
        }
    }

    /**
     * Reads the year wheel's current text, so it reflects what is displayed rather than
     * selectedYear.
     */
    protected String getSelectedYear() {
        return yearView.getSelectedItem();
    }

    protected String getSelectedMonth() {
        return monthView.getSelectedItem();
    }

    protected String getSelectedDay() {
        return dayView.getSelectedItem();
    }

    private static long key(int year, int month, int day) {
        // E.g. 2015, 3, 7 gives 20150307; because month and day are below 100, the digits never
        // overlap and the order stays right.
        return year * 10000L + month * 100L + day;
    }

    private static String twoDigits(int value) {
        // E.g. 5 gives "05" and 12 gives "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
