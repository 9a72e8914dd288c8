package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

/**
 * Description:银行卡信息列表
 */
public class BankList extends BaseBeanList< BankInfo > {
}
