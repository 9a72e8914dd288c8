/*
 * Fixed value holder for one CustomTabEntity: a title plus selected and unselected icon resource
 * ids, returned exactly as passed to the constructor.
 */
package com.seldeno.commonlib.widget.tablayout;

import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;

/**
 * 简单的标签数据：标题、选中图标、未选中图标。
 */
public class TabEntity implements CustomTabEntity {
    private final String mTitle;
    private final int mSelectedIcon;
    private final int mUnSelectedIcon;

    /**
     * An icon id of 0 makes CommonTabLayout hide the icon for that state and show only the title.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        mTitle = title;
        mSelectedIcon = selectedIcon;
        mUnSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return mSelectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mUnSelectedIcon;
    }
}
