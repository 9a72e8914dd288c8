/*
 * Lowest level of the area tree; it points back to its city only through cityId.
 */
package cn.addapp.pickers.entity;

/**
 * 区县
 */
public class County extends Area {
    private String cityId;

    public County() {
    }

    public County(String areaId, String areaName) {
        super(areaId, areaName);
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
