/*
 * Immutable carrier for printing one receipt: the pay result and the order's product rows, handed
 * to subscribers by reference.
 */
package com.seldeno.live.module.cashier.events;

import com.seldeno.baseapplib.beans.cashier.CashierUserPayResult;
import com.seldeno.baseapplib.postEntityParams.CashierOrderParam;

import java.util.List;

/**
 * 打印小票：支付结果和本单商品行。
 */
public class PrintEvent {

    private final CashierUserPayResult orderInfo;
    /**
     * The list reference is stored as given, not copied, so any change the sender makes after
     * posting is visible to receivers.
     */
    private final List<CashierOrderParam.ProductNum> products;

    public PrintEvent(CashierUserPayResult orderInfo, List<CashierOrderParam.ProductNum> products) {
        this.orderInfo = orderInfo;
        this.products = products;
    }

    public CashierUserPayResult getOrderInfo() {
        return orderInfo;
    }

    public List<CashierOrderParam.ProductNum> getProducts() {
        return products;
    }
}
