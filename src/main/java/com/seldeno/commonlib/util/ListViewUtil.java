/*
 * Small ListView helpers: one removes the divider, the other attaches an empty-state view to the
 * list's parent so that ListView shows it whenever the adapter is empty.
 */
package com.seldeno.commonlib.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ListViewUtil {

    /**
     * 隐藏分割线
     *
     * @param listView
     */
    public static void hideDivider(ListView listView) {
        listView.setDividerHeight(0);
    }

    /**
     * 设置空界面
     *
     * @param listView
     * @param emptyView
     */
    public static void setEmptyView(ListView listView, View emptyView) {
        // The list must already have a parent ViewGroup, and emptyView must not already have a
        // parent, or addView throws. The view starts GONE and fills the parent; setEmptyView then
        // switches visibility between it and the list.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

}
