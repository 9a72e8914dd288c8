/*
 * Typed BaseBeanList of TaoLuInfo, with no fields or behaviour of its own.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class TaoLuList extends BaseBeanList<TaoLuInfo> {

}
