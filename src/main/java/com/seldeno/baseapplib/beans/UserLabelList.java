/*
 * Plain holder pairing two Label lists, the chosen ones and the unchosen ones; it does not
 * implement Serializable, and each list is null until its setter runs.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

/**
 * 用户标签：已选中的和未选中的。
 */
public class UserLabelList {
    private List<Label> selectedLabels;
    private List<Label> unSelectedLabels;

    public List<Label> getSelectedLabels() {
        return selectedLabels;
    }

    public void setSelectedLabels(List<Label> selectedLabels) {
        this.selectedLabels = selectedLabels;
    }

    public List<Label> getUnSelectedLabels() {
        return unSelectedLabels;
    }

    public void setUnSelectedLabels(List<Label> unSelectedLabels) {
        this.unSelectedLabels = unSelectedLabels;
    }
}
