/*
 * Request for one page of home products in a category. Paging is by cursor: cursorId names the
 * last item of the previous page.
 */
package com.seldeno.baseapplib.postEntityParams;

public class HomeAllParam {

    public HomeAllParam(String categoryId, int pageSize, int rank, String cursorId) {
        this.categoryId = categoryId;
        this.pageSize = pageSize;
        this.rank = rank;
        this.cursorId = cursorId;
    }

    /**
     * 商品类目Id
     */
    private String categoryId;

    /**
     * 分页大小
     */
    private int pageSize;

    /**
     * 排名
     */
    private int rank;

    /**
     * 上一页最后一条
     */
    private String cursorId;


}
