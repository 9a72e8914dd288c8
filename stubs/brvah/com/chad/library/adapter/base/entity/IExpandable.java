// Stands in for com.chad.library.adapter.base.entity.IExpandable (BaseRecyclerViewAdapterHelper
// 2.x), which is not served here. BaseQuickAdapter.expand / collapse / expandAll work on items of
// this type.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * 可展开的条目：展开时它的子条目插在它后面，收起时移除。
 */
public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** 层级，最外层为 0 */
    int getLevel();
}
