/*
 * Immutable option for a picker: the constructor sets name and value, there are no setters, and
 * toString returns name alone, so value never shows where the object is printed.
 */
package com.seldeno.baseapplib.beans;

/**
 * 推荐返利类型：name 为显示名（如 "二级返利"），value 为提交给服务端的值（如 "TWO"）。
 */
public class RecommendRebateType {
    private String name;
    private String value;

    public RecommendRebateType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * SinglePicker 显示条目的 toString()，所以返回名称。
     */
    @Override
    public String toString() {
        return name;
    }
}
