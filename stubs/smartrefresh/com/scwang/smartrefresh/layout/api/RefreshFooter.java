// Stands in for com.scwang.smartrefresh.layout.api.RefreshFooter (SmartRefreshLayout 1.x), which
// is not served here. Only what the stand-in layout needs.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constants.RefreshState;

/**
 * The view shown below the content while pulling up and loading more.
 */
public interface RefreshFooter {

    View getView();

    /**
     * @param success only meaningful for {@link RefreshState#LoadFinish}
     */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState newState, boolean success);
}
