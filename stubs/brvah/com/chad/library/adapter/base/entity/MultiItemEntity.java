// Stands in for com.chad.library.adapter.base.entity.MultiItemEntity (BaseRecyclerViewAdapterHelper
// 2.x), which is not served here.
package com.chad.library.adapter.base.entity;

/**
 * 多类型列表的条目：getItemType 决定用哪个布局（见 BaseMultiItemQuickAdapter.addItemType）。
 */
public interface MultiItemEntity {

    int getItemType();
}
