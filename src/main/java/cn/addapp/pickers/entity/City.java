/*
 * City that names its province by id and owns its list of counties.
 */
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市，包含下属的区县
 */
public class City extends Area {
    private String provinceId;
    /**
     * Starts as an empty list, so getCounties is non-null unless setCounties is given null; the
     * setter keeps the caller's list by reference.
     */
    private List<County> counties = new ArrayList<>();

    public City() {
    }

    public City(String areaId, String areaName) {
        super(areaId, areaName);
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }
}
