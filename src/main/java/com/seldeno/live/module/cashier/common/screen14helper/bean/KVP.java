/*
 * One name/value summary line, which Gson writes under the keys name and value.
 */
package com.seldeno.live.module.cashier.common.screen14helper.bean;

/**
 * 副屏列表下方的一条汇总（如 总计 / ¥ 12.0）。
 */
public class KVP {

    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
