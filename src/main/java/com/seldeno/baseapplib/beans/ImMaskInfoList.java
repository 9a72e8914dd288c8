/*
 * Keeps a list of MaskInfo entries through BaseBeanList, plus two list-wide int settings, a
 * minimum reply count and a burn time, both 0 until set.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class ImMaskInfoList extends BaseBeanList<MaskInfo>{

    /**
     * 查看及点赞
     */
    private int minReplyCount;
    /**
     * 销毁时间
     */
    private int burnTime;

    public int getMinReplyCount() {
        return minReplyCount;
    }

    public void setMinReplyCount(int minReplyCount) {
        this.minReplyCount = minReplyCount;
    }

    public int getBurnTime() {
        return burnTime;
    }

    public void setBurnTime(int burnTime) {
        this.burnTime = burnTime;
    }

}
