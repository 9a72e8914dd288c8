/*
 * Shared base of Province, City and County: an id and a name; being Serializable, every subclass
 * is too, provided its own fields are.
 */
package cn.addapp.pickers.entity;

import java.io.Serializable;

/**
 * 行政区的公共部分：编号和名称。显示时用名称。
 */
public abstract class Area implements Serializable {
    private String areaId;
    private String areaName;

    public Area() {
    }

    public Area(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        // SinglePicker shows items through String.valueOf, so this name is the text that appears
        // on the wheel.
        return areaName;
    }
}
