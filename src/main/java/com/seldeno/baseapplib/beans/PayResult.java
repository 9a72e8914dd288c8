/*
 * Holds the balance as a string, so callers must parse it to compute with it.
 */
package com.seldeno.baseapplib.beans;

/**
 * 支付结果查询：balance 为支付后的账户余额。
 */
public class PayResult {
    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
