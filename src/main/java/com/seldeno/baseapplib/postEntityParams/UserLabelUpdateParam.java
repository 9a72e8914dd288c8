/*
 * Request body holding one list of label ids; the setter stores the caller's list without copying
 * it.
 */
package com.seldeno.baseapplib.postEntityParams;

import java.util.List;

/**
 * 用户标签更新请求实体：提交当前选中的全部标签 id。
 */
public class UserLabelUpdateParam {
    private List<String> labelIds;

    public List<String> getLabelIds() {
        return labelIds;
    }

    public void setLabelIds(List<String> labelIds) {
        this.labelIds = labelIds;
    }
}
