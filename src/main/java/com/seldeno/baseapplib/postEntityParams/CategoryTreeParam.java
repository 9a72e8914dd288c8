/*
 * Request for a category tree below a parent id, filtered by tags and rank; it is set only by the
 * constructor.
 */
package com.seldeno.baseapplib.postEntityParams;

public class CategoryTreeParam {

    /**
     * 父类ID
     */
    private String parentId;

    /**
     * 标签列表
     */
    private String tags;

    /**
     * 标签排名
     */
    private int rank;

    public CategoryTreeParam(String parentId, String tags, int rank) {
        this.parentId = parentId;
        this.tags = tags;
        this.rank = rank;
    }
}
