/*
 * Pairs the logged-in User with an int firsttime flag; plain getters and setters with no defaults,
 * so getUser can return null.
 */
package com.seldeno.baseapplib.beans.user;

public class LoginInfo {
    private int firsttime;
    private User user;

    public int getFirsttime() {
        return firsttime;
    }

    public void setFirsttime(int firsttime) {
        this.firsttime = firsttime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
