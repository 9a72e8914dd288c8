/*
 * Event pairing a list position with a paid flag, both fixed at construction; toString prints for
 * example PayStatusEvent{index=2, paid=true}.
 */
package com.seldeno.baseapplib.common.events;

/**
 * 支付状态变化：index 为列表中被点开条目的位置，paid 表示是否已支付。
 */
public class PayStatusEvent {
    private int index;
    private boolean paid;

    public PayStatusEvent(int index, boolean paid) {
        this.index = index;
        this.paid = paid;
    }

    public int getIndex() {
        return index;
    }

    public boolean isPaid() {
        return paid;
    }

    @Override
    public String toString() {
        return "PayStatusEvent{index=" + index + ", paid=" + paid + "}";
    }
}
