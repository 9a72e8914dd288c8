/*
 * Contract for a month picker that reports the current and the selected month.
 */
package cn.addapp.pickers.wheelpicker.widgets;

/**
 * 月份选择器的公共接口
 */
public interface IWheelMonthPicker {
    int getCurrentMonth();

    int getSelectedMonth();

    void setSelectedMonth(int selectedMonth);
}
