/*
 * Generic page of results: list holds the items of one page while totalCount is a separate number;
 * both are set separately and nothing keeps them in step.
 */
package com.seldeno.baseapplib.beans.base;

import java.io.Serializable;
import java.util.List;

/**
 * Description:列表数据基类
 */
public class BaseBeanList<T> implements Serializable {

    private int totalCount;
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
