/*
 * Date-only picker built on DateTimePicker with the time wheels turned off; its range setters just
 * forward to the date range.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;

/**
 * 日期选择器：年、月、日三列滚轮（按 mode 可只要年月或月日）。
 */
public class DatePicker extends DateTimePicker {

    /**
     * 选好年月日后回调，月和日补足两位
     */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private OnYearMonthDayPickListener onDatePickListener;

    /**
     * @param mode YEAR_MONTH_DAY、YEAR_MONTH 或 MONTH_DAY
     */
    public DatePicker(Activity activity, int mode) {
        // NONE keeps the hour and minute wheels out of the layout.
        super(activity, mode, NONE);
    }

    public void setRangeStart(int year, int month, int day) {
        setDateRangeStart(year, month, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        setDateRangeEnd(year, month, day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            // The values are the wheels' text; in MONTH_DAY or YEAR_MONTH mode the wheel left out
            // of the layout is still filled, so its value is passed as well.
            onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }
}
