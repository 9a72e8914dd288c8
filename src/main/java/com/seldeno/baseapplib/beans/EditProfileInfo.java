/*
 * Wraps the updated User; with no setter, user stays null unless filled reflectively.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.user.User;

/**
 * Description:修改资料结果
 */
public class EditProfileInfo {

    private User user;

    public User getUser() {
        return user;
    }
}
