/*
 * Holds product codes: int rebate-application states 0 to 3, owner kinds, and sales channel
 * strings.
 */
package com.seldeno.baseapplib.common.cons;

public class ProductCons {
    /**
     * Rebate status runs 0 off, 1 checking, 2 passed, 3 rejected.
     */
    public static final int RebateApplyStatus_OFF = 0;//关闭
    public static final int RebateApplyStatus_CHECKING = 1;//审核中
    public static final int RebateApplyStatus_PASS = 2;//通过
    public static final int RebateApplyStatus_REJECT = 3;//拒绝

    //归属,platform-平台 partner-商户
    public static final String ProductOwnerType_PARTNER = "PARTNER";
    public static final String ProductOwnerType_PLATFORM = "PLATFORM";

    //销售渠道online-线上 offline-线下 offline_and_online-线上线下
    public static final String SalesChannel_ONLINE = "ONLINE";//线上
    public static final String SalesChannel_OFFLINE = "OFFLINE";//线下
    public static final String SalesChannel_OFFLINEANDONLINE = "OFFLINEANDONLINE";//线上线下

}
