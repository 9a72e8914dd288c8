/*
 * Cashier menu entry pairing an Android resource id for the icon with a label, fixed once
 * constructed since there are no setters.
 */
package com.seldeno.baseapplib.beans.cashier;

/**
 * Description:收银台菜单项：图标和名称
 */
public class CashierMenuItem {

    private int resId;
    private String name;

    public CashierMenuItem(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}
