package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

/**
 * Description:账户记录
 */
public class AccountHistoryList extends BaseBeanList< AccountHistory > {
}
