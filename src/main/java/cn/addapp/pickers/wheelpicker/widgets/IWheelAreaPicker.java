/*
 * Contract for a picker that reports the chosen province, city and area, and can hide the area.
 */
package cn.addapp.pickers.wheelpicker.widgets;

public interface IWheelAreaPicker {
    String getProvince();

    String getCity();

    String getArea();

    void hideArea();
}
