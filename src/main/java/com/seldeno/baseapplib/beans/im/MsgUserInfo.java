/*
 * Eagerly created singleton holding the IM user id and signature string as plain fields with no
 * locking, shared by every caller of getInstance.
 */
package com.seldeno.baseapplib.beans.im;

/**
 * 当前登录 IM 的用户：id 和签名。退出登录时 id 置空。
 */
public class MsgUserInfo {

    private static MsgUserInfo ourInstance = new MsgUserInfo();

    private String id;
    private String userSig;

    private MsgUserInfo() {
    }

    public static MsgUserInfo getInstance() {
        return ourInstance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
