package com.seldeno.commonlib.widget.tablayout.listener;

/**
 * 标签点击回调。
 */
public interface OnTabSelectListener {
    /**
     * 切换到了新的标签
     */
    void onTabSelect(int position);

    /**
     * 点击了当前已选中的标签
     */
    void onTabReselect(int position);

    /**
     * 点击标签时最先回调
     *
     * @return true 表示已处理，不切换标签，也不再回调 onTabSelect / onTabReselect
     */
    boolean onTabClick(int position);
}
