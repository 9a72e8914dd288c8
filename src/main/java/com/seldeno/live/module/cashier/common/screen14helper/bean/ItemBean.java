package com.seldeno.live.module.cashier.common.screen14helper.bean;

/**
 * 副屏列表的一行，param1..param6 与 HeadBean 的列对应。
 */
public class ItemBean {

    private String param1;
    private String param2;
    private String param3;
    private String param4;
    private String param5;
    private String param6;

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }

    public void setParam6(String param6) {
        this.param6 = param6;
    }
}
