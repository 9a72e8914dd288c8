/*
 * Top level of the area tree; its city list starts empty, and setCities replaces it with the given
 * list by reference.
 */
package cn.addapp.pickers.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份，包含下属的城市
 */
public class Province extends Area {
    private List<City> cities = new ArrayList<>();

    public Province() {
    }

    public Province(String areaId, String areaName) {
        super(areaId, areaName);
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
