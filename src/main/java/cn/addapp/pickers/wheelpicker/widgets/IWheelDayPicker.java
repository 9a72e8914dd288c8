/*
 * Contract for a day picker: year and month can be set one at a time or together, and it reports
 * both the current day and the selected day.
 */
package cn.addapp.pickers.wheelpicker.widgets;

/**
 * 日选择器的公共接口
 */
public interface IWheelDayPicker {
    void setYear(int year);

    void setMonth(int month);

    void setYearAndMonth(int year, int month);

    int getYear();

    int getMonth();

    int getCurrentDay();

    int getSelectedDay();

    void setSelectedDay(int selectedDay);
}
