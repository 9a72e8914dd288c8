package com.seldeno.commonlib.widget.tablayout.listener;

import android.support.annotation.DrawableRes;

/**
 * CommonTabLayout 的一个标签：标题和选中 / 未选中的图标(0 表示没有图标)。
 */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
