/*
 * Generic callback that receives the confirmed item together with its list position.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces;

public interface IOnItemConfirmListener<T> {
    void onItemConfirm(T item, int position);
}
