/*
 * Typed BaseBeanList of PromotionDetail items, adding no members of its own.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class PromotionList extends BaseBeanList<PromotionDetail> {
}
