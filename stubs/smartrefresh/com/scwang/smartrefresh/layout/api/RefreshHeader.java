// Stands in for com.scwang.smartrefresh.layout.api.RefreshHeader (SmartRefreshLayout 1.x), which
// is not served here. Only what the stand-in layout needs.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constants.RefreshState;

/**
 * The view shown above the content while pulling down and refreshing.
 */
public interface RefreshHeader {

    View getView();

    /**
     * @param success only meaningful for {@link RefreshState#RefreshFinish}
     */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState newState, boolean success);
}
