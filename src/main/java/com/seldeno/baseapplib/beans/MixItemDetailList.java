package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

/**
 * Description:混合内容列表
 */
public class MixItemDetailList extends BaseBeanList<MixItemDetail> {
}
