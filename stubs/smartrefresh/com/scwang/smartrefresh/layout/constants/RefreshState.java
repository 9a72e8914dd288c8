// Stands in for com.scwang.smartrefresh.layout.constants.RefreshState (SmartRefreshLayout 1.x),
// which is not served here. Only the states the stand-in layout uses.
package com.scwang.smartrefresh.layout.constants;

/**
 * States of the refresh layout, passed to the header and the footer.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
