/*
 * Immutable notice pairing an order's new status string with its list position; neither value is
 * checked, so receivers must validate the position.
 */
package com.seldeno.live.bean.event;

/**
 * 订单状态改变通知：新状态(如 "PAYED")和订单在列表中的位置
 */
public class OrderStautsRefreshEvent {

    private final String status;

    private final int position;

    public OrderStautsRefreshEvent(String status, int position) {
        this.status = status;
        this.position = position;
    }

    public String getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }
}
