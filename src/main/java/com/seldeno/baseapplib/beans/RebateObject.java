/*
 * Holds one rebate application entry for display: cover, title, original price, rebate amount,
 * apply status and rebate type, all through plain accessors. getRebateTypeStr turns the rebate
 * type into a display label by the same rule ProductNew uses.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

import java.io.Serializable;

public class RebateObject implements Serializable {
    private String uuid;
    private String applyType;//申请类型
    private String cover;//封面图
    private String title;//标题
    /**
     * Price and rebates are longs, so any fractional amount cannot be represented here.
     */
    private long virtualCoinPrice;//原价
    private long rebates;//返利
    private int rebateApplyStatus;//返利申请状态 -3 还未提交申请 -1 :代表审核通过，暂时可以下架商品 -2：有正在审核中的申请 0：暂时不能下架 3：可以下架
    private String rebateType;//返利类型,ALL 多级返利，其他 二级返利

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getVirtualCoinPrice() {
        return virtualCoinPrice;
    }

    public void setVirtualCoinPrice(long virtualCoinPrice) {
        this.virtualCoinPrice = virtualCoinPrice;
    }

    public long getRebates() {
        return rebates;
    }

    public void setRebates(long rebates) {
        this.rebates = rebates;
    }

    public int getRebateApplyStatus() {
        return rebateApplyStatus;
    }

    public void setRebateApplyStatus(int rebateApplyStatus) {
        this.rebateApplyStatus = rebateApplyStatus;
    }

    public String getRebateType() {
        return rebateType;
    }

    public void setRebateType(String rebateType) {
        this.rebateType = rebateType;
    }

    /**
     * Only the exact string "ALL" yields the multi-level label; null, an empty string or any other
     * value yields the two-level one, and TextUtils.equals keeps a null type from throwing.
     */
    public String getRebateTypeStr() {
        return TextUtils.equals("ALL", this.rebateType) ? "多级返利" : "二级返利";
    }
}
