/*
 * Contract for a year picker bounded by a start and an end year, set one at a time or together
 * through setYearFrame, that reports the current and the selected year.
 */
package cn.addapp.pickers.wheelpicker.widgets;

/**
 * 年份选择器的公共接口
 */
public interface IWheelYearPicker {
    int getYearStart();

    void setYearStart(int year);

    int getYearEnd();

    void setYearEnd(int year);

    void setYearFrame(int yearStart, int yearEnd);

    int getCurrentYear();

    void setSelectedYear(int selectedYear);

    int getSelectedYear();
}
