/*
 * Names BaseBeanList typed to Order elements; it adds no members of its own.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class OrderList extends BaseBeanList<Order> {
}
