package com.seldeno.commonlib.widget.bottomtab;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

/**
 * Describes one bottom bar tab: icons and name colours for the selected and unselected states, its
 * name, and whether the name is hidden.
 */
public interface BottomTab {
    /**
     * 底bar tab 未选中图标
     *
     * @return
     */
    @DrawableRes
    int getTabUnSelectIcon();

    /**
     * 底bar tab 选中图标
     *
     * @return
     */
    @DrawableRes
    int getTabSelectIcon();

    /**
     * 底bar tab 未选中颜色
     *
     * @return
     */
    @ColorRes
    int getTabNameUnSelectColor();

    /**
     * 底bar tab 选中颜色
     *
     * @return
     */
    @ColorRes
    int getTabNameSelectColor();

    /**
     * 底bar tab 名称
     *
     * @return
     */
    String getTabName();

    /**
     * 是否隐藏文字 true 隐藏  false 显示
     *
     * @return
     */
    boolean hideText();

    /**
     * String image sources for the unselected and selected states.
     */
    String getTabUnSelectUrl();

    String getTabSelectUrl();
}
