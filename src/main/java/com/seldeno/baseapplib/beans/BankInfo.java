/*
 * Read-only id and name of one bank that an account can be bound to.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:可绑定的银行
 */
public class BankInfo {

    private String uuid;
    private String name;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
