/*
 * View contract: signals for the start and stop of loading, and whether the view is still active.
 */
package com.seldeno.commonlib.mvp;

/**
 * 显示层
 */
public interface BaseView {

    void onStartLoad();

    void onStopLoad();

    boolean isActive() ;
}
