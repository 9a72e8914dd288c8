package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

/**
 * Description:互动列表
 */
public class InteractionList extends BaseBeanList<Interaction> {
}
