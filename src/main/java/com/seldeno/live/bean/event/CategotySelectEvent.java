/*
 * Event object carrying one CategoryInfo, which can be read back or replaced through the setter
 * after construction.
 */
package com.seldeno.live.bean.event;

import com.seldeno.baseapplib.beans.CategoryList;

public class CategotySelectEvent {
    private CategoryList.CategoryInfo mCategoryInfo;

    public CategotySelectEvent(CategoryList.CategoryInfo categoryInfo) {
        mCategoryInfo = categoryInfo;
    }

    public CategoryList.CategoryInfo getCategoryInfo() {
        return mCategoryInfo;
    }

    public void setCategoryInfo(CategoryList.CategoryInfo categoryInfo) {
        mCategoryInfo = categoryInfo;
    }
}
