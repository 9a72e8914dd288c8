/*
 * Typed BaseBeanList of ShopInfo items, adding no members of its own.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class ShopInfoList extends BaseBeanList<ShopInfo> {
}
