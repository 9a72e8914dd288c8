/*
 * Pairs a display name with a hardware video filter from the streaming library so both travel
 * together; the constructor and setters store whatever they are given, null included.
 */
package com.seldeno.zhiboapplib.bean;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class FilterItem {

    String filterName;
    BaseHardVideoFilter hardFilter;

    public FilterItem(String filterName, BaseHardVideoFilter hardFilter) {
        this.filterName = filterName;
        this.hardFilter = hardFilter;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public BaseHardVideoFilter getHardFilter() {
        return hardFilter;
    }

    public void setHardFilter(BaseHardVideoFilter hardFilter) {
        this.hardFilter = hardFilter;
    }
}
