/*
 * Typed BaseBeanList of CashierOrder, with no fields or behaviour of its own.
 */
package com.seldeno.baseapplib.beans.cashier;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class CashierOrderList extends BaseBeanList<CashierOrder> {

}
