/*
 * Public-field holder for a user profile: follow counts, income text, the user, and follow and ban
 * flags.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.user.User;

public class ProfileInfo {
    public int followCount;
    public int followByCount;
    public String totalIncome;
    public User user;
    public int isFollow;
    public int isShutUp;//0:正在使用 1: 被禁用, 被禁用的时候其他为空字段为空
}
