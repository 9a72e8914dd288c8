/*
 * Callback receiving the clicked position together with its model object.
 */
package com.seldeno.playerLib.interfaces;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T model);
}
