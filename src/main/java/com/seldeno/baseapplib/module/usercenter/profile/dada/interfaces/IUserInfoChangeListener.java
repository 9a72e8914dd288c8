/*
 * Callback that is handed a User object when user info is reported as changed.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces;

import com.seldeno.baseapplib.beans.user.User;

public interface IUserInfoChangeListener {
    void onUserInfoChange(User user);
}
