/*
 * Pairs a main CashierOrder with a list of sub-orders. Whether the whole detail counts as an
 * exchange depends only on the main order.
 */
package com.seldeno.baseapplib.beans.cashier;

import java.util.List;

public class CashierOrderDetail {

    private CashierOrder mainOrder;
    private List<CashierOrder> subOrderList;

    public CashierOrder getMainOrder() {
        return mainOrder;
    }

    public void setMainOrder(CashierOrder mainOrder) {
        this.mainOrder = mainOrder;
    }

    public List<CashierOrder> getSubOrderList() {
        return subOrderList;
    }

    public void setSubOrderList(List<CashierOrder> subOrderList) {
        this.subOrderList = subOrderList;
    }

    /**
     * Null-safe: with no main order this returns false without calling CashierOrder.isExchange.
     * Sub-orders are never checked.
     */
    public boolean isExchange() {
        return mainOrder != null && mainOrder.isExchange();
    }
}
