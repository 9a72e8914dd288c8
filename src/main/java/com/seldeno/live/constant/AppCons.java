/*
 * Holds app-wide constants, here the tab list for the main screen's bottom bar.
 */
package com.seldeno.live.constant;

import com.seldeno.commonlib.widget.tablayout.TabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.live.R;

import java.util.ArrayList;

/**
 * 应用常量
 */
public class AppCons {

    /**
     * 趣哒哒首页底部的三个标签：首页、中间的发布按钮(只有图标)、我的
     */
    public static ArrayList<CustomTabEntity> getMainTabs() {
        // Each call builds a new list, so callers may change it. The first and third tabs pass 0
        // for both icons, and the middle tab passes the publish drawable twice.
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabEntity("首页", 0, 0));
        tabs.add(new TabEntity("发布", R.drawable.app_ic_tab_publish, R.drawable.app_ic_tab_publish));
        tabs.add(new TabEntity("我的", 0, 0));
        return tabs;
    }
}
