/*
 * Generic callback that receives a deleted item and its list position; DadaFavorUserListFrag uses
 * it to unfollow a user.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces;

public interface IOnItemDeleteListener<T> {
    void onItemDelete(T item, int position);

}
