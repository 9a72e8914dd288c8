/*
 * Typed list of Product entries that adds nothing to BaseBeanList.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class GoodsList extends BaseBeanList< Product > {


}
