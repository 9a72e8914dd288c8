/*
 * Callback pair that is told when dragging of a view holder starts and when it ends.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces;

public interface IOnDragVHListener {
    /**拖拽状态开始*/
    void onItemSelected();
    /**拖拽状态结束*/
    void onItemFinish();
}
