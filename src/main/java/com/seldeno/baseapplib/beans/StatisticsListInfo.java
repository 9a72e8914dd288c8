/*
 * Wraps StatisticsInfo entries; list is null until set, so check before adding to it.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

/**
 * 本地暂存、尚未上传的统计日志。
 */
public class StatisticsListInfo {
    private List<StatisticsInfo> list;

    public List<StatisticsInfo> getList() {
        return list;
    }

    public void setList(List<StatisticsInfo> list) {
        this.list = list;
    }
}
