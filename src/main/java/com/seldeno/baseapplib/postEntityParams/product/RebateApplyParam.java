/*
 * Holds a rebate application: the target object id, the rebate amount, and string rebate and apply
 * types.
 */
package com.seldeno.baseapplib.postEntityParams.product;

public class RebateApplyParam {

    private String objectId;
    /**
     * The amount is a long, so it holds only whole units.
     */
    private long rebates;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public long getRebates() {
        return rebates;
    }

    public void setRebates(long rebates) {
        this.rebates = rebates;
    }

    public String getRebateType() {
        return rebateType;
    }

    public void setRebateType(String rebateType) {
        this.rebateType = rebateType;
    }

    private String rebateType;

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    private String applyType;




}
