/*
 * Callback that receives the old and new list positions of a moved item.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces;

public interface IOnItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
