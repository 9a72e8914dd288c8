/*
 * Typed list of CashierVipUser items, built on the shared BaseBeanList base.
 */
package com.seldeno.baseapplib.beans.user;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class CashierVipList extends BaseBeanList<CashierVipUser> {
}
